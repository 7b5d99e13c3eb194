/*
 * Turns the marker layout into a drawable for map overlays: each method inflates R.layout.marker
 * off-screen, forces a fixed size with measure and layout, and captures the drawing cache as a
 * BitmapDrawable. The second variant also labels the button and picks its background from
 * SystemConst.PARK_SHOW_TYPE.
 */
package com.cn.melvono.zenrolia.uibase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.SystemConst;

public class MyMarker {
	private static LayoutInflater inflater = null;

	/**
	 * 默认的 marker 图标
	 */
	public static Drawable getMarker(Context context) {

		// The static inflater is replaced on every call, so it belongs to the latest context
		// passed in.
		inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.marker, null);

		view.setDrawingCacheEnabled(true);

		// The view is never attached to a window, so measure and layout must run before
		// buildDrawingCache, or the view would have no size to draw; here the size is fixed at 140
		// by 140 pixels.
		view.measure(View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();

		Bitmap bitmap = view.getDrawingCache();

		return new BitmapDrawable(bitmap);
	}
	
	/**
	 * 主页地图 marker
	 */	
	public static Drawable getMarker(Context context,int number,String depotState) {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.marker, null);
		Button imgMarkerBtn = (Button)view.findViewById(R.id.marker_img_button);
		// marker_b is loaded first, so a show type other than emptyNum or price still gets that
		// background, with the layout's own button text.
		Drawable markerDrawable = context.getResources().getDrawable(R.drawable.marker_b);
		if("emptyNum".equals(SystemConst.PARK_SHOW_TYPE)){			
			markerDrawable = context.getResources().getDrawable(R.drawable.marker_b);
			imgMarkerBtn.setText(number + "\n");
		}else if("price".equals(SystemConst.PARK_SHOW_TYPE)){
			markerDrawable = context.getResources().getDrawable(R.drawable.marker_g);
			imgMarkerBtn.setText("￥" + number + "\n");
		}
		
		imgMarkerBtn.setBackgroundDrawable(markerDrawable);
		view.setDrawingCacheEnabled(true);
		// The size follows the screen: on 1080x1920 the marker is 120 by 202 pixels, since
		// 1920/9.5 is truncated.
		view.measure(View.MeasureSpec.makeMeasureSpec(BaseApplication.width/9, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec((int)(BaseApplication.height/9.5), View.MeasureSpec.EXACTLY));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		view.buildDrawingCache();

		Bitmap bitmap = view.getDrawingCache();

		return new BitmapDrawable(bitmap);
	}

}
