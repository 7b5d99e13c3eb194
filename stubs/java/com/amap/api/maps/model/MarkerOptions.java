/*
 * Stand-in for the AMap SDK's MarkerOptions: the chained settings of a marker. Dragging and the frame period of an
 * animated marker are not rendered (the stand-in map shows the first icon of icons(...)).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;

public class MarkerOptions {
	private LatLng position;
	private String title;
	BitmapDescriptor icon;
	private float anchorU = 0.5f;
	private float anchorV = 1f;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icon = icons == null || icons.isEmpty() ? null : icons.get(0);
		return this;
	}

	public MarkerOptions period(int period) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}
}
