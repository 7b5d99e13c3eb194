/*
 * Stand-in for the Baidu map SDK 2.x route overlay (no registry serves that SDK): draws its route as a blue line
 * with a green dot at the start and a red one at the end.
 */
package com.baidu.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	void show(MapView map) {
		if (route != null) {
			map.pin(marker(map.getContext(), null, 0xFF43A047), route.getStart(), 0, true);
			map.pin(marker(map.getContext(), null, 0xFFE53935), route.getEnd(), 0, true);
		}
	}

	@Override
	void draw(Canvas canvas, MapView map) {
		if (route != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xFF1E88E5);
			paint.setStrokeWidth(6);
			Point a = map.toPixels(route.getStart());
			Point b = map.toPixels(route.getEnd());
			canvas.drawLine(a.x, a.y, b.x, b.y, paint);
		}
	}
}
