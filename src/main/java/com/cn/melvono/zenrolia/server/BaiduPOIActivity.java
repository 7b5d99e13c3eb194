/*
 * Shows places that match a title keyword within 1000 metres of the last stored position, and
 * keeps a live own-location marker on the map. onCreate must call initmap before initview, because
 * initmap sets app, the shared map manager and mGeoPoint, which initview's search needs.
 * LocationClient reports fixes every 5 seconds to MyLocationListenner, which updates locData, the
 * overlay and BaseApplication.locData. The first fix while the static isfirstin is true pans the
 * map and asks for a reverse geocode. The locate button recentres on the latest fix at zoom 18.
 */
package com.cn.melvono.zenrolia.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.uibase.ZoomControlView;

public class BaiduPOIActivity extends Activity {
	private Context mContext;
	/**
	 * Keyword from the "titleName" extra, shown as the title and used as the nearby search
	 * keyword.
	 */
	private String titleName;
	TextView titleTv;
	ImageView imgBack;
	/**
	 * @IvarMapView 地图内容
	 */
	public MapView mMapView = null;

	protected SharedPreferences carInfo;
	private MKSearch mMKSearch;

	public MapController mMapController;
	public LocationData locData = null;

	/**
	 * Start position in E6 units, taken from BaseApplication.locData in initmap; it is the centre
	 * of the nearby search.
	 */
	private GeoPoint mGeoPoint;
	GeoPoint originGeoPoint;
	GeoPoint desGeoPoint;

	private ImageView localButton;
	/**
	 * Static, so it outlives each instance: true when the class loads, then cleared by the first
	 * fix or the first pause. After that, fixes no longer pan the map or reverse-geocode.
	 */
	private static boolean isfirstin = true;

	public ZoomControlView mZoomControlView;

	public LocationClientOption option;

	public LocationClient mLocClient;

	public MyLocationListenner myListener = new MyLocationListenner();

	public MyLocationOverlay mLocationOverlay;

	private BaseApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidu_poi);
		carInfo = getSharedPreferences("carInfo", Context.MODE_PRIVATE);
		mContext = this;
		titleName = getIntent().getStringExtra("titleName");
		// initmap has to run first because initview uses app and mGeoPoint, which only initmap
		// sets.
		initmap();
		initview();

	}

	private void initview() {
		imgBack = (ImageView) findViewById(R.id.imageBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back opens MainActivity and finishes this screen.
				Intent intent = new Intent(BaiduPOIActivity.this,
						MainActivity.class);
				BaiduPOIActivity.this.startActivity(intent);
				BaiduPOIActivity.this.finish();
			}
		});
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText(titleName);
		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {

				// The error code is checked before the null result; both cases show a toast and
				// leave the map unchanged.
				if (error != 0) {
					Toast.makeText(BaiduPOIActivity.this, "抱歉，未查找到结果",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (res == null) {
					Toast.makeText(BaiduPOIActivity.this, "抱歉，您填写的搜索条件，未查找到结果，换个条件试试！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				PoiOverlay poiOverlay = new PoiOverlay(BaiduPOIActivity.this,
						mMapView);
				// PoiOverlay draws every result at once; it is added to the overlays already there
				// without clearing them.
				poiOverlay.setData(res.getAllPoi());
				mMapView.getOverlays().add(poiOverlay);
				mMapView.refresh();

			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int iError) {

				if (iError != 0) {
					Toast.makeText(BaiduPOIActivity.this, "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BaiduPOIActivity.this, "成功，查看详情页面",
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

			}
		});
		// The radius is 1000 around mGeoPoint, which holds the stored position and not the later
		// fixes from the location client.
		mMKSearch.poiSearchNearBy(titleName, mGeoPoint, 1000); // 在当前坐标附近搜索

		localButton = (ImageView) findViewById(R.id.dingwei_imgbtn);
		localButton.setOnClickListener(new localOnClickListener());

	}

	private void initmap() {

		app = (BaseApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(
					new BaseApplication.MyGeneralListener());
		}

		mMapView = (MapView) findViewById(R.id.poiMapView);
		mMapView.setBuiltInZoomControls(false);
		// 获得地图控制器
		mMapController = mMapView.getController();
		mMapController.enableClick(true);

		// BaseApplication.locData must already be set. The int cast truncates degrees times 1e6:
		// 31.2304 becomes 31230400.
		mGeoPoint = new GeoPoint((int) (BaseApplication.locData.latitude * 1e6),
				(int) (BaseApplication.locData.longitude * 1e6));
		mMapController.setZoom(16.0f); // 设置地图zoom级别
		mMapController.animateTo(new GeoPoint(
				(int) (BaseApplication.locData.latitude * 1e6),
				(int) (BaseApplication.locData.longitude * 1e6)));

		mZoomControlView = (ZoomControlView) findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);
		refreshZoomControl();
		// 定位初始化
		mLocClient = new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 5000 ms asks for a fix about every five seconds, with GPS enabled and
		// bd09ll coordinates.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mLocationOverlay = new MyLocationOverlay(mMapView);
		mLocationOverlay.setData(locData);
		mLocationOverlay.enableCompass();
		mMapView.getOverlays().add(mLocationOverlay);
		// 更新图层数据执行刷新后生效
		mMapView.refresh();

	}

	/**
	 * 定位
	 */
	public void myLocal() {

		// Removing and re-adding moves the location overlay to the end of the overlay list.
		mMapView.getOverlays().remove(mLocationOverlay);
		mLocationOverlay.setData(locData);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		// 定位
		mMapController.setZoom(18);
		// locData holds the latest fix written by MyLocationListenner; before any fix it keeps
		// LocationData's initial values.
		mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
				(int) (locData.longitude * 1e6)));
		// 更新图层数据执行刷新后生效

		mMapView.refresh();
	}

	/* 更新ZoomControl状态 */
	private void refreshZoomControl() {
		// The float zoom level is rounded for the buttons, so 16.4 gives 16 and 16.5 gives 17.
		mZoomControlView.refreshZoomButtonStatus(Math.round(mMapView
				.getZoomLevel()));
	}

	@Override
	protected void onResume() {
		mMapView.onResume(); // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		// Restarts the location updates that onPause stops.
		mLocClient.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pausing also clears isfirstin, so a fix that comes after returning does not pan the map
		// again.
		mMapView.onPause();
		mMapView.onPause(); // MapView的生命周期与Activity同步，当activity挂起时需调用
							// MapView.onPause()
		isfirstin = false;
		// Location updates stop while paused; onResume starts them again.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.destroy(); // MapView的生命周期与Activity同步，当activity销毁时需调用
							// MapView.destroy()
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view saves its own state next to the activity's state.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * @2 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and changes nothing.
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// Assigns this activity's own LocationData object, so later fixes change the same
			// object that BaseApplication.locData refers to.
			BaseApplication.locData = locData;
			mLocationOverlay.setData(locData);
			mMapView.refresh();

			if (isfirstin) {
				isfirstin = false;
				mMapController.animateTo(new GeoPoint(
						(int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6)));

				// 更新地图当前位置
				mMKSearch.reverseGeocode(new GeoPoint(
						(int) (location.getLatitude() * 1e6),
						(int) (location.getLongitude() * 1e6)));
			}
			// Set after every fix that is not null.
			BaseApplication.refreshs = true;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	/**
	 * 点击事件
	 */
	class localOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Recentres on the latest fix held in locData.
			myLocal();
		}

	}

}
