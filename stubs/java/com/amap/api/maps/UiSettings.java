/* Stand-in for the AMap SDK's UiSettings: the map's own controls, which the stand-in map does not draw (cosmetic). */
package com.amap.api.maps;

public class UiSettings {

	UiSettings() {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
