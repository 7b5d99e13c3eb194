/*
 * Stand-in for the Baidu map SDK 2.x item overlay (no registry serves that SDK). Each item shows on the MapView as
 * a view of its marker (else the overlay's default marker, else a plain red dot); a tap on it calls onTap(index).
 * A tap on the map elsewhere calls onTap(GeoPoint, MapView). Both taps are left to subclasses: here they take
 * nothing and answer false.
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public void addItem(List<Item> list) {
		items.addAll(list);
	}

	public Item getItem(int index) {
		return items.get(index);
	}

	protected boolean onTap(int index) {
		return false;
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	@Override
	void show(MapView map) {
		for (int i = 0; i < items.size(); i++) {
			final int index = i;
			Item item = items.get(i);
			View view = marker(map.getContext(), item.marker != null ? item.marker : defaultMarker, 0xFFE53935);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTap(index);
				}
			});
			map.pin(view, item.getPoint(), 0, false);
		}
	}
}
