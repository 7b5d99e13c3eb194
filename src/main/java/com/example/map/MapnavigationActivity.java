/*
 * Starts GPS navigation on the route the shared AMapNavi instance already holds, so a route must
 * be calculated before this activity opens, as BeautyGasActivity does. Each lifecycle callback is
 * forwarded to the map view, and onDestroy stops both navigation and speech.
 */
package com.example.map;

import android.app.Activity;
import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.cn.melvono.zenrolia.R;

/**
 * 导航界面：在导航引擎已算好的路线上开始导航，播报交给 TTSController。
 */
public class MapnavigationActivity extends Activity {
	private AMapNaviView mAmapAMapNaviView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplenavi);
		mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		mAmapAMapNaviView.onCreate(savedInstanceState);
		AMapNavi navi = AMapNavi.getInstance(this);
		// The speech singleton becomes the listener, so guidance text is spoken.
		navi.setAMapNaviListener(TTSController.getInstance(this));
		navi.startNavi(AMapNavi.GPSNaviMode);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAmapAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAmapAMapNaviView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mAmapAMapNaviView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAmapAMapNaviView.onDestroy();
		// Stops guidance so it does not continue after this screen closes.
		AMapNavi.getInstance(this).stopNavi();
		TTSController.getInstance(this).stopSpeaking();
	}
}
