/*
 * Shows a driving route on a map, starting from the device's last known position, and lets the
 * user tap a new destination. fetchRoute runs the route lookup on a plain background thread. That
 * thread writes the shared route, description and error fields and then posts to a Handler. The
 * handler runs on the thread that called fetchRoute: it starts a reverse-geocoding task for the
 * heading text and replaces the map's overlays with a RouteOverlay. Each tap on that overlay
 * changes only the destination coordinates and calls fetchRoute again, so the origin stays where
 * it started.
 */
package mu.astek.kotsa.route;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import mu.astek.kotsa.KotsaMain;
import mu.astek.kotsa.R;
import mu.astek.kotsa.utils.Utilities;

public class RouteActivity extends KotsaMain {
	String from, to;
	MapView mapView;
	MapController mapController;
	/**
	 * These are plain degrees. Origin and destination both start at the current position, and only
	 * the destination changes when the map is tapped.
	 */
	double fromLon, fromLat, toLon, toLat;
	GeoPoint geoPoint;
	String description = "";
	/**
	 * Written by the fetch thread and read on the UI thread. The flag is reset before every fetch
	 * so the no-route toast appears once per route.
	 */
	boolean error = false;
	Geocoder geoCoder;
	LocationManager locationManager;
	Criteria criteria;
	Location myLocation;
	String provider;
	TextView textViewRoute;
	LinearLayout linearLayout;
	Route route;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		LinearLayout contentView = (LinearLayout) findViewById(R.id.contentView);

		// Inflates the route layout into the shared contentView container; the findViewById calls
		// below depend on this having happened first.
		contentView.addView(LayoutInflater.from(this).inflate(R.layout.route, null));

		RelativeLayout relativeLayoutRoute = (RelativeLayout) findViewById(R.id.relativeLayoutRoute);
		Utilities.applyTypeface(Utilities.getParentView(relativeLayoutRoute), Utilities.getTypeface(this));

		mapView = (MapView) findViewById(R.id.map);
		mapView.setBuiltInZoomControls(true);

		textViewRoute = (TextView) findViewById(R.id.textViewRoute);

		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		criteria = new Criteria();

		provider = locationManager.getBestProvider(criteria, true);

		// May be null, as is the provider when none is enabled. The coordinates then stay 0.0, and
		// the lookup task skips reverse geocoding because it needs all four values to be non-zero.
		myLocation = provider == null ? null : locationManager.getLastKnownLocation(provider);
		if (myLocation != null) {

			// GeoPoint takes integer microdegrees, so a latitude of 57.5 becomes 57500000.
			geoPoint = new GeoPoint((int) (myLocation.getLatitude() * 1E6),
					(int) (myLocation.getLongitude() * 1E6));

			geoCoder = new Geocoder(this, Locale.getDefault());
			// Origin and destination start out equal, so the first fetch skips building the
			// turn-by-turn description.
			fromLat = myLocation.getLatitude();
			fromLon = myLocation.getLongitude();
			toLat = myLocation.getLatitude();
			toLon = myLocation.getLongitude();
		}
		// Called even without a location, in which case the first request is for 0,0 to 0,0.
		fetchRoute();

	}

	/**
	 * Returns null instead of throwing when the URL is malformed or the connection cannot be
	 * opened, so callers must check for null.
	 */
	InputStream getConnection(String url) {
		InputStream is = null;
		try {
			URLConnection conn = new URL(url).openConnection();
			is = conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void fetchRoute() {
		// The Handler is created here, so handleMessage runs on the caller's thread; both callers,
		// onCreate and map taps, run on the UI thread, which lets it touch views.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				textViewRoute = (TextView) findViewById(R.id.textViewRoute);
				ReverseGeocodeLookupTask task = new ReverseGeocodeLookupTask();
				task.context = RouteActivity.this;
				// These are the activity's coordinates as they stand when the message arrives; the
				// task copies them into its own fields of the same names.
				task.execute(fromLat, fromLon, toLat, toLon);

				RouteOverlay mapOverlay = new RouteOverlay(route, Color.parseColor("#9900CC"));
				List<Overlay> listOfOverlays = mapView.getOverlays();
				// Clearing first keeps exactly one route overlay on the map after repeated taps.
				listOfOverlays.clear();
				listOfOverlays.add(mapOverlay);
				// Forces a redraw so the new overlay's draw builds its path.
				mapView.invalidate();
			}
		};
		new Thread() {
			@Override
			public void run() {
				// Reset before fetching so redrawPath can show its toast once for this route.
				error = false;
				route = directions(new GeoPoint((int) (fromLat * 1E6), (int) (fromLon * 1E6)), new GeoPoint(
						(int) (toLat * 1E6), (int) (toLon * 1E6)));
				description = "";

				// When origin equals destination, as on the first fetch, the description stays
				// empty and the segments are never read.
				if (fromLat == toLat && fromLon == toLon) {
					description = "";
				} else {
					for (Segment segment : route.getSegments()) {
						// Instructions are joined into one string; for example "Turn left" and
						// "Continue" give "Turn left. Continue. ".
						description += segment.getInstruction() + ". ";
					}
				}
				// The message content is ignored. It only moves the remaining work to the
				// handler's thread after route and description have been set.
				mHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Builds a Directions query from two microdegree points, dividing each value back into degrees
	 * (a latitude of -20160000 is appended as -20.16). It then hands the URL to GoogleParser and
	 * returns whatever that parser produces.
	 */
	private Route directions(final GeoPoint start, final GeoPoint dest) {
		Route route = null;

		String jsonURL = "http://maps.google.com/maps/api/directions/json?";

		final StringBuffer sBuf = new StringBuffer(jsonURL);
		sBuf.append("origin=");
		sBuf.append(start.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(start.getLongitudeE6() / 1E6);
		sBuf.append("&destination=");
		sBuf.append(dest.getLatitudeE6() / 1E6);
		sBuf.append(',');
		sBuf.append(dest.getLongitudeE6() / 1E6);
		sBuf.append("&sensor=true&mode=driving");

		final Route.Parser parser = new GoogleParser(sBuf.toString());

		route = parser.parse();

		return route;
	}

	/**
	 * Turns the four coordinates into locality names off the UI thread and writes "from to to :
	 * description" into the route text view, showing a progress dialog while it runs.
	 */
	public class ReverseGeocodeLookupTask extends AsyncTask<Double, Void, String> {
		protected Context context;
		private ProgressDialog dialog;
		/**
		 * These shadow the activity's fields of the same names, so inside the task they always
		 * mean the task's own copies.
		 */
		Double fromLon, fromLat, toLon, toLat;

		public ReverseGeocodeLookupTask() {
			context = RouteActivity.this;
			fromLon = 0.0;
			fromLat = 0.0;
			toLon = 0.0;
			toLat = 0.0;
		}

		@Override
		protected void onPreExecute() {
			try {
				// If showing this indeterminate dialog fails, dialog is simply left null, which
				// onPostExecute checks before cancelling.
				dialog = ProgressDialog.show(context, getString(R.string.route_msg), getString(R.string.geocode_lookup), true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected String doInBackground(Double... values) {
			String fromLocalityName = "", toLocalityName = "";
			fromLat = values[0];
			fromLon = values[1];
			toLat = values[2];
			toLon = values[3];

			// A value of exactly 0.0 in any of the four slots skips both lookups, and the result
			// is then just ":".
			if (fromLat.doubleValue() != 0.0 && fromLon.doubleValue() != 0.0 && toLat.doubleValue() != 0.0
					&& toLon.doubleValue() != 0.0) {

				// get from locality and to locality name
				fromLocalityName = MyGeocoder.reverseGeocode(fromLat, fromLon);
				toLocalityName = MyGeocoder.reverseGeocode(toLat, toLon);
			}
			// Both names are packed into one string with ':' as the separator, then split apart
			// again in onPostExecute.
			return fromLocalityName + ":" + toLocalityName;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}

				// The limit -1 keeps empty names, so ":" splits into two empty parts and "A:" into
				// "A" and an empty part.
				String[] parts = result.split(":", -1);
				String fromLocalityName = parts[0];
				String toLocalityName = parts[1];
				// Html.fromHtml renders any markup inside the joined instructions instead of
				// showing the tags as text.
				textViewRoute.setText(fromLocalityName + " " + getString(R.string.to) + " " + toLocalityName
						+ " : " + Html.fromHtml(description));

				// The toast shows the raw packed string, colon included.
				Utilities.showToast(getString(R.string.locality_msg) + result, Toast.LENGTH_SHORT, context,
						RouteActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Draws the route's points as a semi-transparent stroked line and turns single taps into a new
	 * destination.
	 */
	class RouteOverlay extends Overlay {
		private final List<GeoPoint> routePoints;
		private int colour;
		private static final int ALPHA = 120;
		private static final float STROKE = 4.5F;
		private final Path path;
		private final Point p;
		private final Paint paint;
		/**
		 * Becomes true once a two-finger move is seen in the current gesture, which stops that
		 * gesture's tap from moving the destination.
		 */
		private boolean isPinch = false;
		ArrayList<GeoPoint> mPoints;

		public RouteOverlay(final Route route, final int defaultColour) {
			// Keeps the list object returned by getPoints; clear() empties that same object.
			routePoints = route.getPoints();
			colour = defaultColour;
			path = new Path();
			p = new Point();
			paint = new Paint();
		}

		public boolean onTap(final GeoPoint point, final MapView mapView) {
			final boolean consumed;
			if (isPinch) {
				consumed = false;
			} else {
				// These write the activity's destination fields while the origin stays unchanged.
				// For example, a tap at 57123456 microdegrees longitude sets toLon to 57.123456.
				toLat = point.getLatitudeE6() / 1E6;
				toLon = point.getLongitudeE6() / 1E6;

				fetchRoute();

				// Returning true marks the tap as handled.
				consumed = true;

			}

			return consumed;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e, MapView mapView) {

			int fingers = e.getPointerCount();

			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				// A new gesture starts with a single finger down, so any pinch state left from the
				// previous gesture is dropped.
				isPinch = false;
			}

			// getAction is compared without masking, which works because move events carry no
			// pointer index; this therefore matches any move with two fingers down.
			if (e.getAction() == MotionEvent.ACTION_MOVE && fingers == 2) {
				isPinch = true;
			}

			// Only detection happens here; the base overlay's result decides whether the event is
			// consumed.
			return super.onTouchEvent(e, mapView);
		}

		@Override
		public final void draw(final Canvas canvas, final MapView mapView, final boolean shadow) {
			super.draw(canvas, mapView, shadow);

			paint.setColor(colour);
			// An alpha of 120 out of 255 makes the line roughly half transparent.
			paint.setAlpha(ALPHA);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(STROKE);
			paint.setStyle(Paint.Style.STROKE);

			// The path is rebuilt on every draw because pixel positions change with each pan and
			// zoom.
			redrawPath(mapView);

			canvas.drawPath(path, paint);
		}

		public final void setColour(final int colourValue) {
			colour = colourValue;
		}

		public final void clear() {
			routePoints.clear();
		}

		private void redrawPath(final MapView mapView) {
			final Projection prj = mapView.getProjection();
			// rewind drops the old segments but keeps the path's allocated memory for reuse.
			path.rewind();
			final Iterator<GeoPoint> it = routePoints.iterator();

			try {
				// an empty route makes next() throw, which is reported as no route found
				prj.toPixels(it.next(), p);
				path.moveTo(p.x, p.y);
				while (it.hasNext()) {
					prj.toPixels(it.next(), p);
					path.lineTo(p.x, p.y);
				}

				path.setLastPoint(p.x, p.y);
			} catch (Exception e) {
				// draw runs many times for each route, so the error flag limits the toast to the
				// first failure after each fetch.
				if (!error) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.noSuchRoute), Toast.LENGTH_SHORT).show();
				}
				error = true;

			}

		}

	}

}
