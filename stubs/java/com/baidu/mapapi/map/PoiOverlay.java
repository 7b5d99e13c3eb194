/*
 * Stand-in for the Baidu map SDK 2.x search result overlay (no registry serves that SDK): shows each place as a red
 * label with its name, standing on its point.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends Overlay {
	private final List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
	}

	public void setData(ArrayList<MKPoiInfo> data) {
		pois.clear();
		pois.addAll(data);
	}

	@Override
	void show(MapView map) {
		for (MKPoiInfo poi : pois) {
			TextView label = new TextView(map.getContext());
			label.setText(poi.name);
			label.setTextColor(Color.WHITE);
			label.setBackgroundColor(0xFFE53935);
			label.setPadding(8, 4, 8, 4);
			map.pin(label, poi.pt, 0, false);
		}
	}
}
