/*
 * Stand-in for the Baidu navigation SDK's point (no registry serves that SDK): latitude and longitude in micro-degrees.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
	private int latitudeE6;
	private int longitudeE6;

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}
}
