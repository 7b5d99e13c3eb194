/*
 * Stand-in for the Baidu map SDK 2.x listener of the map manager's network and key checks (no registry serves that SDK).
 */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
