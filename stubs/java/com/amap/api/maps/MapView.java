/*
 * Stand-in for the AMap SDK's MapView (a renderer): a plain FrameLayout in a map-like colour whose children are the
 * markers of its AMap, placed around the camera centre. Every touch goes to the map's touch listener, a tap on the map
 * itself to its click listener; onResume/onPause (de)activate the my-location source as the SDK's map does.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final AMap map = new AMap(this);
	private float downX = -1;
	private float downY = -1;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE9E5DC);
		setClickable(true);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		map.activateLocation(true);
	}

	public void onPause() {
		map.activateLocation(false);
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		}
		map.touched(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		super.performClick();
		map.clicked(downX < 0 ? getWidth() / 2f : downX, downY < 0 ? getHeight() / 2f : downY);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.placeMarkers(right - left, bottom - top);
	}
}
