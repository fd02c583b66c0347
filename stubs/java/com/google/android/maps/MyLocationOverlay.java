// Stand-in for the Google Maps v1 add-on's MyLocationOverlay: enableMyLocation reads the last
// known fix (GPS, then network) once, and the overlay draws it as a blue dot until
// disableMyLocation; no updates follow.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class MyLocationOverlay extends Overlay {

	private final Context context;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.context = context;
		paint.setColor(0xFF3366CC);
	}

	/** Returns whether the GPS or the network provider is enabled. */
	public boolean enableMyLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> enabled = manager.getProviders(true);
		myLocation = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (myLocation == null && enabled.contains(provider)) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null)
					myLocation = new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
			}
		}
		return enabled.contains(LocationManager.GPS_PROVIDER) || enabled.contains(LocationManager.NETWORK_PROVIDER);
	}

	/** Stops showing the fix until enableMyLocation is called again. */
	public void disableMyLocation() {
		myLocation = null;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation != null) {
			Point p = mapView.getProjection().toPixels(myLocation, null);
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
