/*
 * Stand-in for the Baidu map SDK 2.x popup listener (no registry serves that SDK).
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
	void onClickedPopup(int index);
}
