/*
 * Stand-in for the Baidu map SDK 2.x screen projection (no registry serves that SDK): map view pixels to points.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
	GeoPoint fromPixels(int x, int y);
}
