/*
 * Stand-in for the Baidu map SDK 2.x offline-map listener (no registry serves that SDK): type is
 * MKOfflineMap.TYPE_DOWNLOAD_UPDATE and state the city whose download changed.
 */
package com.baidu.mapapi.map;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
