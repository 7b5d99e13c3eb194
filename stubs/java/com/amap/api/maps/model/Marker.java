/*
 * Stand-in for the AMap SDK's Marker: a marker on the stand-in map, shown by the ImageView that AMap places for it
 * (the constructor is the stand-in map's own; the app gets markers from AMap.addMarker/addMarkers).
 */
package com.amap.api.maps.model;

import android.widget.ImageView;

public class Marker {
	private final LatLng position;
	private final String title;
	private final ImageView view;

	public Marker(MarkerOptions options, ImageView view) {
		this.position = options.getPosition();
		this.title = options.getTitle();
		this.view = view;
		setIcon(options.icon);
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(BitmapDescriptor icon) {
		if (icon != null) {
			icon.showIn(view);
		}
	}
}
