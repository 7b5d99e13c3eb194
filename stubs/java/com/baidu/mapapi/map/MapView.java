/*
 * Stand-in for the Baidu map SDK 2.x map view (no registry serves that SDK; the real one draws tiles natively).
 * A plain FrameLayout on a map-coloured ground: refresh() shows the overlays of getOverlays() as child views
 * (markers, labels, popups) placed around the centre by a simple Mercator scale of the zoom level, and draws the
 * route lines under them. A tap on an item's view reaches its overlay's onTap(int); a tap elsewhere on the map
 * goes to the item overlays' onTap(GeoPoint, MapView), topmost first, until one takes it. The MapController keeps
 * the centre and the zoom; the traffic and zoom-control switches are kept.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final List<Overlay> shown = new ArrayList<Overlay>();
	final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private boolean traffic;
	private boolean builtInZoomControls = true;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAE6DC);
	}

	public MapController getController() {
		return controller;
	}

	/** The live overlay list; changes show at the next refresh(). */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		removeAllViews();
		shown.clear();
		shown.addAll(overlays);
		for (Overlay overlay : shown) {
			overlay.show(this);
		}
		for (PopupOverlay popup : popups) {
			popup.show(this);
		}
		invalidate();
	}

	public float getZoomLevel() {
		return controller.zoom;
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	public Projection getProjection() {
		return new Projection() {
			@Override
			public GeoPoint fromPixels(int x, int y) {
				double lat = controller.center.getLatitudeE6() / 1e6;
				double lng = controller.center.getLongitudeE6() / 1e6;
				return new GeoPoint((int) ((lat - (y - getHeight() / 2.0) * Math.cos(Math.toRadians(lat)) / scale()) * 1e6),
						(int) ((lng + (x - getWidth() / 2.0) / scale()) * 1e6));
			}
		};
	}

	Point toPixels(GeoPoint p) {
		double lat = controller.center.getLatitudeE6() / 1e6;
		double lng = controller.center.getLongitudeE6() / 1e6;
		double dLat = p.getLatitudeE6() / 1e6 - lat;
		double dLng = p.getLongitudeE6() / 1e6 - lng;
		return new Point((int) Math.round(getWidth() / 2.0 + dLng * scale()),
				(int) Math.round(getHeight() / 2.0 - dLat * scale() / Math.cos(Math.toRadians(lat))));
	}

	/** Pixels per degree of longitude: 256 pixels round the world at zoom 0, doubling with each level. */
	private double scale() {
		return 256 * Math.pow(2, controller.zoom) / 360;
	}

	public void setTraffic(boolean on) {
		traffic = on;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	public void onSaveInstanceState(Bundle out) {
		out.putIntArray("mapview.center", new int[] { controller.center.getLatitudeE6(), controller.center.getLongitudeE6() });
		out.putFloat("mapview.zoom", controller.zoom);
	}

	public void onRestoreInstanceState(Bundle in) {
		int[] c = in.getIntArray("mapview.center");
		if (c != null) {
			controller.setCenter(new GeoPoint(c[0], c[1]));
			controller.setZoom(in.getFloat("mapview.zoom"));
		}
	}

	/** Adds v pinned to the point: centred on it, or standing on it raised by dy pixels. */
	void pin(View v, GeoPoint point, int dy, boolean centred) {
		ViewGroup.LayoutParams given = v.getLayoutParams();
		Pin lp = given == null ? new Pin(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) : new Pin(given.width, given.height);
		lp.point = point;
		lp.dy = dy;
		lp.centred = centred;
		addView(v, lp);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams() instanceof Pin) {
				Pin lp = (Pin) child.getLayoutParams();
				Point p = toPixels(lp.point);
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int y = lp.centred ? p.y - h / 2 : p.y - h - lp.dy;
				child.layout(p.x - w / 2, y, p.x - w / 2 + w, y + h);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : shown) {
			overlay.draw(canvas, this);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && controller.clickable) {
			GeoPoint pt = getProjection().fromPixels((int) event.getX(), (int) event.getY());
			List<Overlay> top = new ArrayList<Overlay>(shown);
			for (int i = top.size() - 1; i >= 0; i--) {
				if (top.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) top.get(i)).onTap(pt, this)) {
					break;
				}
			}
		}
		return true;
	}

	/** Where a child view stands on the map. */
	static class Pin extends FrameLayout.LayoutParams {
		GeoPoint point;
		int dy;
		boolean centred;

		Pin(int width, int height) {
			super(width, height);
		}
	}
}
