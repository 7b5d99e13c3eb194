/* Stand-in for the AMap SDK's CameraUpdate: a change of the camera, applied by AMap.moveCamera/animateCamera. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;

	CameraUpdate(CameraPosition position, LatLng target, float zoom) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
	}

	CameraPosition applyTo(CameraPosition now) {
		if (position != null) {
			return position;
		}
		return new CameraPosition(target != null ? target : now.target, Float.isNaN(zoom) ? now.zoom : zoom, now.tilt,
				now.bearing);
	}
}
