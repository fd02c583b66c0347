// Stand-in for the Google Maps v1 add-on's MapView, without tiles or map service. It draws a plain
// background, then each overlay, then its children. Points map linearly (equirectangular) around
// the centre at 360 / (256 * 2^zoom) degrees per pixel; children with MapView.LayoutParams sit
// bottom-centred on their point. Touches go to the overlays (topmost first) until one takes them;
// otherwise a one-finger drag pans, and a release without a drag is a tap handed to each
// overlay's onTap (topmost first) until one returns true. The apiKey is ignored and the built-in
// zoom controls flag is only kept.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final int BACKGROUND = 0xFFEDEAE2;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new LinearProjection();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = MIN_ZOOM;
	/** A span asked for before the view had a size; fitted once it has one. */
	private boolean spanPending;
	private int spanLatE6, spanLonE6;
	private boolean builtInZoomControls;
	private float downX, downY, lastX, lastY;
	private boolean dragged;

	public MapView(Context context, String apiKey) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	void setCenter(GeoPoint point) {
		center = point;
		requestLayout();
		invalidate();
	}

	void setZoom(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		spanPending = false;
		requestLayout();
		invalidate();
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		spanLatE6 = latSpanE6;
		spanLonE6 = lonSpanE6;
		spanPending = true;
		fitSpan();
	}

	/** Picks the largest zoom at which the pending span fits; waits while the view has no size. */
	private void fitSpan() {
		if (getWidth() == 0 || getHeight() == 0)
			return;
		zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM && (spanLatE6 > getHeight() * e6PerPixel() || spanLonE6 > getWidth() * e6PerPixel()))
			zoom--;
		spanPending = false;
		requestLayout();
		invalidate();
	}

	private double e6PerPixel() {
		return 360E6 / (256.0 * (1 << zoom));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (spanPending)
			fitSpan();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child.getLayoutParams() instanceof LayoutParams) {
				projection.toPixels(((LayoutParams) child.getLayoutParams()).point, p);
				child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
			} else {
				child.layout(0, 0, w, h);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A copy, since a handler may change the overlays.
		Overlay[] list = overlays.toArray(new Overlay[overlays.size()]);
		for (int i = list.length - 1; i >= 0; i--)
			if (list[i].onTouchEvent(event, this))
				return true;

		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragged && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				dragged = true;
			if (dragged) {
				setCenter(new GeoPoint(center.getLatitudeE6() + (int) ((y - lastY) * e6PerPixel()),
						center.getLongitudeE6() - (int) ((x - lastX) * e6PerPixel())));
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				GeoPoint point = projection.fromPixels((int) x, (int) y);
				for (int i = list.length - 1; i >= 0; i--)
					if (list[i].onTap(point, this))
						break;
			}
			break;
		}
		return true;
	}

	private class LinearProjection implements Projection {

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			out.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / e6PerPixel());
			out.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / e6PerPixel());
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			return new GeoPoint(center.getLatitudeE6() - (int) Math.round((y - getHeight() / 2) * e6PerPixel()),
					center.getLongitudeE6() + (int) Math.round((x - getWidth() / 2) * e6PerPixel()));
		}
	}

	/** Places a child with its bottom centre on a point (the alignment given is not read). */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
		}
	}
}
