/*
 * Stand-in for the Baidu map SDK 2.x engine manager (no registry serves that SDK). There is no engine to start
 * here: the map, search and location stand-ins work without it, so every call succeeds and no check fails.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
