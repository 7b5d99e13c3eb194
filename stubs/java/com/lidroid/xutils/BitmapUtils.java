/*
 * Stand-in for xUtils' BitmapUtils: display hands the picture on to universal-image-loader, initialised with its
 * default configuration when nothing has initialised it yet.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

	public BitmapUtils(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container);
	}
}
