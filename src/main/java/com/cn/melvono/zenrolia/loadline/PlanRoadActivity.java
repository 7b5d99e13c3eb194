/*
 * Receives a start and an end point as integer latitude and longitude extras (degrees times one
 * million), centres a map on the start and asks the map search service for a driving route between
 * them. The search answers later, through the inner listener: a failure shows a toast, and a
 * success draws one route as an overlay on the map. The application-wide map manager is created in
 * initmap if it does not exist yet, and it must exist before the search is initialised with it.
 * The lifecycle methods pass resume, pause and destroy on to the MapView.
 */
package com.cn.melvono.zenrolia.loadline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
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
import com.cn.melvono.zenrolia.uibase.ZoomControlView;

public class PlanRoadActivity extends Activity {
	private Context mContext;
	ImageView imgBack;
	TextView titleTv;
	/**
	 * Built from the "start_lat" and "start_lon" extras; for example a latitude of 31.2304 degrees
	 * arrives as 31230400.
	 */
	GeoPoint originGeoPoint;
	GeoPoint desGeoPoint;
	private MKSearch mMKSearch;
	public BMapManager mBMapMan = null;
	public MapView mMapView = null;
	public MapController mMapController;
	public ZoomControlView mZoomControlView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planroad_layout);
		mContext = PlanRoadActivity.this;
		Bundle bundle = new Bundle();
		// The extras must be present: an intent without extras gives a null bundle, and the getInt
		// calls below then throw; a missing key gives 0.
		bundle = getIntent().getExtras();
		originGeoPoint = new GeoPoint(bundle.getInt("start_lat"),
				bundle.getInt("start_lon"));
		desGeoPoint = new GeoPoint(bundle.getInt("end_lat"),
				bundle.getInt("end_lon"));
		// Order matters: both points must be set before initmap reads them to centre the map and
		// build the search nodes.
		initview();
		initmap();
	}

	private void initview() {
		imgBack = (ImageView) findViewById(R.id.imageBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Back starts the route screen again and finishes this one, so this screen is not
				// left on the stack.
				Intent intent = new Intent(PlanRoadActivity.this,
						RoadLineActivity.class);
				startActivity(intent);
				finish();
			}
		});
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("线路规划");
		
	}

	private void initmap() {
		BaseApplication app = (BaseApplication) this.getApplication();
		// The manager is shared through the application object and is created only once, here or
		// elsewhere; MKSearch.init below depends on it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
		}
		mMapView = (MapView) findViewById(R.id.planmapView);
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		// Zoom level 14, then the map pans to the start point.
		mMapController.setZoom(14);
		mMapController.animateTo(new GeoPoint(originGeoPoint.getLatitudeE6(),
				originGeoPoint.getLongitudeE6()));
		MKPlanNode start = new MKPlanNode();
		start.pt = new GeoPoint(originGeoPoint.getLatitudeE6(),
				originGeoPoint.getLongitudeE6());
		MKPlanNode end = new MKPlanNode();
		end.pt = new GeoPoint(desGeoPoint.getLatitudeE6(),
				desGeoPoint.getLongitudeE6());
		// 实例化MKSearch

		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MySearchListener());
		// 设置驾车路线搜索策略，时间优先、费用最少或距离最短。
		mMKSearch.setDrivingPolicy(0);
		// Nothing is returned here; the outcome arrives in
		// MySearchListener.onGetDrivingRouteResult.
		mMKSearch.drivingSearch(null, start, null, end);
	}

	/**
	 * Only the driving-route callback does work; the other callbacks are required by the interface
	 * and left empty.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(
				com.baidu.mapapi.search.MKDrivingRouteResult result, int error) {
			// A nonzero error code or a null result is a failure.
			if (error != 0 || result == null) {
				Toast.makeText(PlanRoadActivity.this, "抱歉，路线规划失败!",
						Toast.LENGTH_LONG).show();
			} else {
				RouteOverlay routeOverlay = new RouteOverlay(
						PlanRoadActivity.this, mMapView);
				// 此处仅展示一个方案作为示例
				routeOverlay.setData(result.getPlan(0).getRoute(0));
				// The overlay is added next to any existing overlays, and refresh is needed for
				// the map to redraw with it.
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult shareUrlResult,
				int type, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {

		}
	}

	@Override
	protected void onResume() {
		// The MapView is told about resume before the activity's own onResume runs.
		mMapView.onResume();
		if (mBMapMan != null) {
			mBMapMan.start();
		}
		super.onResume();
	}

	/**
	 * [百度地图生命周期]
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroying the MapView here releases it along with the activity; the manager field is
		// destroyed only if it was set.
		mMapView.destroy();
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
		super.onDestroy();
	}

}
