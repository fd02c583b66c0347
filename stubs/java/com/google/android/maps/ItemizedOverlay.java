// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: draws each item's marker (or the
// default marker) bottom-centred on its point, and turns a tap within 20 px of a marker into
// onTap(index), the topmost item first.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private static final int TAP_SLOP = 20;

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = new Point();
		for (Item item : items) {
			Drawable marker = markerOf(item);
			if (marker != null) {
				marker.setBounds(bounds(marker, mapView.getProjection().toPixels(item.getPoint(), p)));
				marker.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(point, null);
		Point p = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Rect area = bounds(markerOf(items.get(i)), mapView.getProjection().toPixels(items.get(i).getPoint(), p));
			area.inset(-TAP_SLOP, -TAP_SLOP);
			if (area.contains(tap.x, tap.y))
				return onTap(i);
		}
		return false;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

	/** The marker's rectangle with its bottom centre at p (an empty one at p without a marker). */
	private static Rect bounds(Drawable marker, Point p) {
		int w = marker == null ? 0 : Math.max(marker.getIntrinsicWidth(), 0);
		int h = marker == null ? 0 : Math.max(marker.getIntrinsicHeight(), 0);
		return new Rect(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}
}
