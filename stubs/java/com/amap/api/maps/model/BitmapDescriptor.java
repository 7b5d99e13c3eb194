/* Stand-in for the AMap SDK's BitmapDescriptor: a marker icon, either a bitmap or a drawable resource of the app. */
package com.amap.api.maps.model;

import android.widget.ImageView;

public class BitmapDescriptor {
	private final android.graphics.Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(android.graphics.Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	void showIn(ImageView view) {
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(resId);
		}
	}
}
