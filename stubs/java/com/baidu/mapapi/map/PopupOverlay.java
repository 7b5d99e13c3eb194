/*
 * Stand-in for the Baidu map SDK 2.x popup (no registry serves that SDK): showPopup puts the view on the MapView
 * at the size it measures (the SDK draws the popup view whole, whatever layout size it was given), standing yOffset
 * pixels above the point, in place of any other popup shown there, until hidePop; it stays
 * through refreshes. A tap on the view (outside any child that takes its own clicks) reaches the listener's
 * onClickedPopup(0).
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class PopupOverlay extends Overlay {
	private final MapView map;
	private final PopupClickListener listener;
	private View view;
	private GeoPoint point;
	private int yOffset;

	public PopupOverlay(MapView mapView, PopupClickListener listener) {
		this.map = mapView;
		this.listener = listener;
	}

	public void showPopup(View view, GeoPoint point, int yOffset) {
		for (PopupOverlay shown : new ArrayList<PopupOverlay>(map.popups)) {
			shown.hidePop();
		}
		this.view = view;
		this.point = point;
		this.yOffset = yOffset;
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickedPopup(0);
			}
		});
		map.popups.add(this);
		show(map);
	}

	public void hidePop() {
		if (view != null) {
			map.removeView(view);
			map.popups.remove(this);
			view = null;
		}
	}

	@Override
	void show(MapView map) {
		map.pin(view, point, yOffset, false);
	}
}
