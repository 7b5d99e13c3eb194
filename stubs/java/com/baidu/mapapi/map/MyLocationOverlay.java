/*
 * Stand-in for the Baidu map SDK 2.x "my location" overlay (no registry serves that SDK): shows a blue dot at its
 * location data, read when the MapView refreshes.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public boolean enableCompass() {
		return true;
	}

	@Override
	void show(MapView map) {
		if (data != null) {
			map.pin(marker(map.getContext(), null, 0xFF1E88E5),
					new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)), 0, true);
		}
	}
}
