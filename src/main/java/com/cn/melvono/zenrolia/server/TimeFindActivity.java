/*
 * Records the user's current location as the parked car's position and later plans a walking route
 * from the current location back to it. Coordinates come from the static BaseApplication.locData
 * in degrees and are stored as integer microdegrees under carLat and carLon in the private carInfo
 * preferences. onCreate opens the preferences, registers the button handlers in initview, and then
 * prepares the map in initmap. The handlers depend on the app, mMapView and mMapController fields
 * that initmap sets. Route results come back through MySearchListener, which draws the first route
 * on the map.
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

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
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

import java.util.ArrayList;

/**
 * @Description 功能块：计时寻车实现
 */

public class TimeFindActivity extends Activity {

	/**需要的View*/
	private TextView button_mylocation, button_carlocation;
    /**
     * Set in initmap, then used by the route button to reach the shared BMapManager.
     */
    private BaseApplication app;
    /**
     * A new search object is created and initialised for each route request.
     */
    private MKSearch mMKSearch;         	//搜索模块
    public MapView mMapView = null;        //地图View
    public MapController mMapController;   //地图的控制器
    GeoPoint originGeoPoint;//起点
	GeoPoint desGeoPoint;   //目的地
    public ZoomControlView mZoomControlView;
	private Context mContext;
	/**
	 * Holds the recorded car position as carLat and carLon in microdegrees, where 0 means nothing
	 * has been recorded.
	 */
	protected SharedPreferences carInfo;
	
    TextView   titleTv;
	ImageView imgBack;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timefindcar);
        carInfo = getSharedPreferences("carInfo", Activity.MODE_PRIVATE);
        mContext = this;
        // Clicks can only arrive after onCreate returns, so by then initmap has set the map and
        // app fields that the handlers use.
        initview();
        initmap();
    }
    /**
     * 作用：初始化页面控件
     * */
    private void initview() {
    	imgBack = (ImageView)findViewById(R.id.imageBack);
    	imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts MainActivity and then finishes this screen, so pressing back will not
				// return here.
				Intent intent = new Intent(TimeFindActivity.this,
						MainActivity.class);
				TimeFindActivity.this.startActivity(intent);
				TimeFindActivity.this.finish();
			}
		});
    	titleTv = (TextView)findViewById(R.id.titleTextView);
        titleTv.setText("计时寻车");
    	button_mylocation = (TextView)this.findViewById(R.id.button_mylocation);
    	button_mylocation.setOnClickListener(new View.OnClickListener() {
			
    		@Override
			public void onClick(View arg0) {
    			// A new overlay is created on each tap and earlier overlays are never removed, so
    			// repeated taps leave several markers on the map.
    			PoiOverlay poiOverlay = new PoiOverlay(TimeFindActivity.this, mMapView);   				
				ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
				MKPoiInfo pc = new MKPoiInfo();
				// Converts degrees to the integer microdegrees GeoPoint expects, for example
				// 31.2345678 × 1e6 = 31234567.8, which the cast truncates to 31234567.
				pc.pt = new GeoPoint((int)(BaseApplication.locData.latitude * 1e6),(int)(BaseApplication.locData.longitude * 1e6));
				mMapController.animateTo(pc.pt);
				list.add(pc);
				poiOverlay.setData(list);
				mMapView.getOverlays().add(poiOverlay);
				mMapView.refresh();
				// Saves the same microdegree values that were marked, so a later route search ends
				// at this exact point.
				SharedPreferences.Editor mInfo = carInfo.edit();
				mInfo.putInt("carLat", (int)(BaseApplication.locData.latitude * 1e6));
				mInfo.putInt("carLon", (int)(BaseApplication.locData.longitude * 1e6));
				mInfo.commit();
				Toast.makeText(TimeFindActivity.this, "已成功记录!", Toast.LENGTH_LONG).show();
			}
		});
    	button_carlocation = (TextView)this.findViewById(R.id.button_carlocation);
    	button_carlocation.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				MKPlanNode start = new MKPlanNode();
				start.pt = new GeoPoint((int)(BaseApplication.locData.latitude * 1e6),(int)(BaseApplication.locData.longitude * 1e6));
				MKPlanNode end = new MKPlanNode();
					// A stored coordinate of 0 on either axis is treated as not recorded.
					if(carInfo.getInt("carLat", 0) != 0 && carInfo.getInt("carLon", 0) != 0){
						 end.pt = new GeoPoint(carInfo.getInt("carLat", 0), carInfo.getInt("carLon", 0));
						 mMKSearch = new MKSearch();
						 // Binds the search to the application-wide map manager, and results
						 // arrive on a new MySearchListener.
						 mMKSearch.init(app.mBMapManager, new MySearchListener());
						 mMKSearch.walkingSearch(null, start, null,  end);
					}else{
						Toast.makeText(TimeFindActivity.this, "您尚未记录车的位置!", Toast.LENGTH_LONG).show();
					}
				
			}
		});
    }
    /**
     * 初始化Map
     * */
    private void initmap(){
    	app = (BaseApplication)this.getApplication();
		// Creates and initialises the map manager only if the application does not already hold
		// one, so all screens share a single instance.
		if(app.mBMapManager == null){
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
	    }
		mMapView = (MapView)findViewById(R.id.timemapView);
	    mMapView.setBuiltInZoomControls(false);
	    mMapController = mMapView.getController();
	    mMapController.enableClick(true);//设置地图支持点击事件
	    // Zoom level 19 is a close street-level view, with the map centred on the current
	    // location.
	    mMapController.setZoom(19);//设置地图zoom级别
	    mMapController.animateTo(new GeoPoint((int)(BaseApplication.locData.latitude * 1e6),(int)(BaseApplication.locData.longitude * 1e6)));
    }
    
    
	@Override
	protected void onResume() {
		// Passes lifecycle events to the MapView, which needs onResume, onPause and destroy to
		// manage its rendering.
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}
	/**
	 * 百度地图监听处理事件
	 */
    public class MySearchListener implements MKSearchListener {

        @Override
        public void onGetAddrResult(MKAddrInfo result, int arg1) {//根据经纬度获取地址信息
            
        }

        @Override
        public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {//获取公交车信息
            
        }

        @Override
        public void onGetDrivingRouteResult(MKDrivingRouteResult result, int arg1) {
            
        }

        @Override
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {//获取POI详情搜索结果
            
        }
        
        @Override
        public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {//获取兴趣点信息
            
        }

        @Override
        public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {//分享短串搜索结果
            
        }

        @Override
        public void onGetSuggestionResult(MKSuggestionResult res, int iError) {
        
		}

		@Override
        public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
        }

        @Override
        public void onGetWalkingRouteResult(MKWalkingRouteResult result, int arg1) {
        	// A nonzero error code or a null result is a failure.
        	if (arg1 != 0 || result == null) {
                Toast.makeText(TimeFindActivity.this, "抱歉，路线规划失败!",Toast.LENGTH_LONG).show();
            } else {
                RouteOverlay routeOverlay = new RouteOverlay(TimeFindActivity.this, mMapView);
                // Draws only the first route of the first plan.
                routeOverlay.setData(result.getPlan(0).getRoute(0));
                // The route overlay is added next to any markers and any earlier routes, none of
                // which are cleared.
                mMapView.getOverlays().add(routeOverlay);
                mMapView.refresh();
            }
		}
    }
    
}
