/*
 * Shows client points as tappable markers on a Google map layer and reports taps and finger lifts
 * to a listener. The constructor builds one CustomItem for each client point that has a marker,
 * then calls populate, after which the base class reads the items through size and createItem.
 * onTap records the tapped position in index. A later finger lift anywhere on the map passes that
 * same item to onHide, so the listener can undo what the tap showed.
 */
package mu.astek.kotsa.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import mu.astek.kotsa.dto.ClientPointDTO;
import mu.astek.kotsa.dto.RefCategoryDetailsDTO;
import mu.astek.kotsa.utils.ImageUtilities;

class SitesOverlay extends ItemizedOverlay<CustomItem> {

	/**
	 * Backing list for createItem and size, filled only in the constructor before populate runs.
	 */
	private List<CustomItem> items = new ArrayList<CustomItem>();
	private SitesOverlaysEventsListener listener;
	private List<RefCategoryDetailsDTO> categories;
	/**
	 * Position of the last tapped item, or -1 before any tap. Nothing here sets it back to -1
	 * after onHide, so every later finger lift reports that item again.
	 */
	private int index = -1;

	public SitesOverlay(List<ClientPointDTO> clientPoints, List<RefCategoryDetailsDTO> categories, SitesOverlaysEventsListener listener) {

		// No default marker is given, because each item is built with its own marker drawable.
		super(null);

		try {
			this.listener = listener;

			setCategories(categories);

			for (ClientPointDTO clientPoint : clientPoints) {

				Drawable marker = ImageUtilities.getMarker(categories, clientPoint, false);

				// Points without a marker are skipped, so an item's index can differ from its
				// position in clientPoints.
				if (marker != null) {
					items.add(new CustomItem(clientPoint, marker));
				}
			}

			// Must come after items is complete, since populate reads size and createItem to build
			// the base class's item cache.
			populate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected CustomItem createItem(int i) {
		return (items.get(i));
	}

	@Override
	public void draw(Canvas canvas, MapView mapview, boolean shadow) {
		// The shadow flag is ignored and false is always passed, so no shadow pass is drawn.
		super.draw(canvas, mapview, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapview) {

		if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
			if (listener != null) {

				if (index != -1) {
					listener.onHide(getItem(index));
				}
			}
		}
		// Returning false leaves the event to the other overlays and the map, so panning and tap
		// detection keep working.
		return false;
	}

	@Override
	protected boolean onTap(int i) {
		CustomItem item = getItem(i);
		index = i;
		// The listener's answer goes back to the base class as whether the tap was handled.
		return listener.onTapped(item);
	}

	@Override
	public int size() {
		return (items.size());
	}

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

	public static interface SitesOverlaysEventsListener {
		public boolean onTapped(CustomItem item);

		public void onHide(CustomItem item);
	}

	/**
	 * Scales a bitmap to exactly newWidth by newHeight with a separate factor for each axis, so
	 * the aspect ratio is not kept. For example, a 40x60 bitmap resized to 20x20 gives factors 0.5
	 * and 0.333. The last createBitmap argument turns on filtering.
	 */
	public static BitmapDrawable resizeMarker(Bitmap bitmapOrg, int newWidth, int newHeight) {

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		// calculate the scale
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		// create a matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

		// make a Drawable from Bitmap
		return new BitmapDrawable(resizedBitmap);
	}

}
