/*
 * Shows client points as tappable markers on an osmdroid map and reports taps to a listener. The
 * constructor wraps each point with a category marker in a ClientItem, and populate() lets the
 * base overlay read them back through size() and createItem(). A single tap is hit-tested against
 * the items in list order until the listener accepts one, and the position of the item tried is
 * kept in index. Each later finger lift then hands that item to onHide.
 */
package mu.astek.kotsa.offlinemap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.R;
import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.utils.ImageUtilities;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IMapView;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlay;

public class SitesOverlay extends ItemizedOverlay<ClientItem> {
	private List<ClientItem> items = new ArrayList<ClientItem>();
	private List<RefCategoryDetailsDTO> categories;
	private SitesOverlaysEventsListener listener;
	/**
	 * Position in items of the last item the tap task ran for, or -1 until a tap first reaches an
	 * item; read by onTouchEvent.
	 */
	private int index = -1;

	public SitesOverlay(List<ClientPointDTO> clientPoints, List<RefCategoryDetailsDTO> categories,
			SitesOverlaysEventsListener listener, Context context, ResourceProxy mResourceProxy) {
		// The restaurant drawable becomes the base overlay's default marker, used by
		// activateSelectedItems for any item lacking a state-0 marker.
		super(context.getResources().getDrawable(R.drawable.marker_restaurant), mResourceProxy);
		try {
			this.listener = listener;
			this.setCategories(categories);
			for (ClientPointDTO clientPoint : clientPoints) {
				// Points for which no marker is found are dropped, so positions in items need not
				// match positions in clientPoints.
				Drawable marker = ImageUtilities.getMarker(categories, clientPoint, false);
				if (marker != null) {
					items.add(new ClientItem(clientPoint, marker));
				}
			}
			populate();
		} catch (Exception e) {
			e.printStackTrace();
			// The items added before the failure are still shown.
			populate();
		}
	}

	@Override
	protected ClientItem createItem(int i) {
		// Positions come straight from items, so items must be filled before populate() asks for
		// them.
		return items.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow flag is ignored; the base draw always runs with false.
		super.draw(canvas, mapView, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		// Returning false below leaves the event to other handlers even when onHide has been
		// called.
		if ((e.getAction() == MotionEvent.ACTION_UP)) {
			if (listener != null && index != -1) {
				listener.onHide(this.getItem(index));
			}
		}
		return false;
	}

	@Override
	public int size() {
		return items.size();
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public SitesOverlaysEventsListener getListener() {
		return listener;
	}

	public void setListener(SitesOverlaysEventsListener listener) {
		this.listener = listener;
	}

	public List<RefCategoryDetailsDTO> getCategories() {
		return categories;
	}

	public void setCategories(List<RefCategoryDetailsDTO> categories) {
		this.categories = categories;
	}

	@Override
	public boolean onSnapToItem(int x, int y, Point snapPoint, IMapView mapView) {
		// Returning false means the overlay never snaps to an item.
		return false;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent event, MapView mapView) {
		if (this.activateSelectedItems(event, mapView, new ItemizedIconOverlay.ActiveItem() {
			@Override
			public boolean run(int i) {
				// index is set before the listener answers, so a false answer still leaves this
				// item recorded until a later hit replaces it.
				index = i;
				return listener.onTapped(items.get(i));
			}
		})) {
			return true;
		} else {
			return super.onSingleTapUp(event, mapView);
		}

	}

	// ===========================================================
	// Instances Methods
	// ===========================================================
	private final Point mTouchScreenPoint = new Point();
	private final Point mItemPoint = new Point();

	/*
	 * Runs the task for the first item under the touch point until one
	 * handles it.
	 */
	private boolean activateSelectedItems(final MotionEvent event, final MapView mapView, final ItemizedIconOverlay.ActiveItem task) {
		final MapView.Projection pj = mapView.getProjection();
		final int eventX = (int) event.getX();
		final int eventY = (int) event.getY();
		/* These objects are created to avoid construct new ones every cycle. */
		pj.fromMapPixels(eventX, eventY, mTouchScreenPoint);

		for (int i = 0; i < items.size(); ++i) {
			final ClientItem item = this.getItem(i);

			Drawable marker = item.getMarker(0);
			// Falls back to the constructor's default marker so the hit test always has a drawable
			// to check against.
			marker = (marker == null) ? mDefaultMarker : item.getMarker(0);

			pj.toPixels(item.getPoint(), mItemPoint);

			// hitTest receives the touch relative to the item's pixel position, e.g. a touch at
			// (120, 80) over an item at (100, 100) gives (20, -20).
			if (hitTest(item, marker, mTouchScreenPoint.x - mItemPoint.x, mTouchScreenPoint.y - mItemPoint.y)) {
				if (task.run(i)) {
					return true;
				}
			}
		}
		return false;
	}

	public interface SitesOverlaysEventsListener {
		public boolean onTapped(ClientItem item);

		public void onHide(ClientItem item);
	}

}
