/*
 * Stand-in for the Baidu map SDK 2.x map controller (no registry serves that SDK): keeps the centre, the zoom level
 * (3 to 19, as the SDK allows), the click switch and the compass margin of its MapView, and moves the map's
 * views when the centre or zoom changes. Animation is instant.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView map;
	GeoPoint center = new GeoPoint(31230416, 121473701);
	float zoom = 12;
	boolean clickable = true;
	private int compassX;
	private int compassY;

	MapController(MapView map) {
		this.map = map;
	}

	public void setCenter(GeoPoint point) {
		center = point;
		map.requestLayout();
		map.invalidate();
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public float setZoom(float level) {
		zoom = Math.max(3, Math.min(19, level));
		map.requestLayout();
		map.invalidate();
		return zoom;
	}

	public void enableClick(boolean on) {
		clickable = on;
	}

	public void setCompassMargin(int x, int y) {
		compassX = x;
		compassY = y;
	}
}
