/*
 * Stand-in for the Baidu map SDK 2.x overlay base (no registry serves that SDK). Its subclasses put their views on
 * the MapView when it refreshes (show) and draw lines under them (draw).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

public abstract class Overlay {

	void show(MapView map) {
	}

	void draw(Canvas canvas, MapView map) {
	}

	/** A view showing the drawable, or a plain dot of the colour when there is none. */
	static ImageView marker(Context context, Drawable drawable, int colour) {
		if (drawable == null) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(colour);
			dot.setSize(24, 24);
			drawable = dot;
		}
		ImageView view = new ImageView(context);
		view.setImageDrawable(drawable);
		return view;
	}
}
