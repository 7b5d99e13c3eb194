/* Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with the province it lies in. */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final String province;

	AMapLocation(Location fix, String province) {
		super(fix);
		this.province = province;
	}

	public String getProvince() {
		return province;
	}

	public AMapLocException getAMapException() {
		return new AMapLocException();
	}
}
