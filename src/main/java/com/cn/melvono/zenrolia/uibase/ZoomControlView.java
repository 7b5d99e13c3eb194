/*
 * Two stacked buttons that change the attached MapView's zoom by one level per click, then enable
 * or disable themselves from the level the map reports.
 */
package com.cn.melvono.zenrolia.uibase;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapView;

/**
 * The map's zoom-in and zoom-out buttons; each is disabled at the map's last level.
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {
	private static final int MAX_LEVEL = 19;
	private static final int MIN_LEVEL = 3;
	private final Button zoomInButton;
	private final Button zoomOutButton;
	private MapView mapView;

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		zoomInButton = new Button(context);
		zoomInButton.setText("+");
		zoomInButton.setOnClickListener(this);
		addView(zoomInButton);
		zoomOutButton = new Button(context);
		zoomOutButton.setText("-");
		zoomOutButton.setOnClickListener(this);
		addView(zoomOutButton);
	}

	/**
	 * Until this is called, clicks do nothing.
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v) {
		if (mapView == null) {
			return;
		}
		// One level per click: level 18 plus the + button asks for 19.
		float level = mapView.getZoomLevel() + (v == zoomInButton ? 1 : -1);
		mapView.getController().setZoom(level);
		// The level is read back from the map after setting it and cut to a whole number; at 19
		// the + button is disabled, and at 3 the - button is.
		refreshZoomButtonStatus((int) mapView.getZoomLevel());
	}

	/**
	 * Both buttons stay enabled until this is first called.
	 */
	public void refreshZoomButtonStatus(int level) {
		zoomInButton.setEnabled(level < MAX_LEVEL);
		zoomOutButton.setEnabled(level > MIN_LEVEL);
	}
}
