/* Stand-in for the AMap SDK's LatLng: a position in degrees; toString is the SDK's "lat/lng: (lat,lng)", which the code parses. */
package com.amap.api.maps.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
