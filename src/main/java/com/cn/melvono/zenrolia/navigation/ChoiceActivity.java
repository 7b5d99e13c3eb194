/*
 * Lets the user pick a destination by tapping the map. initview centres the map on the last fix
 * saved in BaseApplication.locData, starts periodic location updates and sends each tap's lift to
 * onTouchEvent. onTouchEvent turns the tap into a GeoPoint in geoPoint, marks it with a one-item
 * POI overlay and asks MKSearch to reverse-geocode it. MySearchListener stores the address in des.
 * Once geoPoint and des are both set, the confirm button returns them with result code 100. The
 * location listener also writes each fix back to the shared BaseApplication.locData.
 */
package com.cn.melvono.zenrolia.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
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

import java.util.ArrayList;

//地图选点活动
public class ChoiceActivity extends Activity {
	public MapView mMapView =null;
	public  MapController mMapController;
	public LocationClient mLocClient;
	public MyLocationOverlay mLocationOverlay ;
	public PoiOverlay mPoiOverlay ;
	public LocationData locData = null;
	public choiceLocationListenner myListener = new choiceLocationListenner();
	private Context mContext;
	/**
	 * Last tapped point, written by onTouchEvent and read by the confirm button; null until the
	 * first tap.
	 */
	public GeoPoint geoPoint = null;
	/**
	 * Address text from the latest reverse-geocode reply; it is set asynchronously, so it can lag
	 * behind geoPoint or stay null.
	 */
	public String des = null;
	private MKSearch mMKSearch; 
	private TextView title;
	private TextView titleRight;
	private ImageView backImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext =this;
		initview();
	}
     private void initview(){
    	BaseApplication app = (BaseApplication)this.getApplication();
 		// The map manager must exist before the map view is inflated and before MKSearch.init uses
 		// it; it lives on the application object so an existing one is reused.
 		if (app.mBMapManager == null) {
 			app.mBMapManager = new BMapManager(getApplicationContext());
 			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
 		}
 		setContentView(R.layout.choice_layout);
 		mMapView =(MapView)findViewById(R.id.choic_mapView); 
 		mMapView.setBuiltInZoomControls(false);  //不启用内置的缩放控件
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		// The map takes every touch, so the lifting of a tap is handed to onTouchEvent, in the map's coordinates.
		mMapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move events return false here, so the map still receives them for
				// panning and zooming.
				return event.getAction() == MotionEvent.ACTION_UP && onTouchEvent(event);
			}
		});
		mMapController.setZoom(14);
		// locData holds degrees but GeoPoint takes integer microdegrees, so 31.2304 degrees
		// becomes 31230400.
		GeoPoint mylocalGeoPoint = new GeoPoint((int) (BaseApplication.locData.latitude * 1E6),
		(int) (BaseApplication.locData.longitude * 1E6));
		mMapController.animateTo(mylocalGeoPoint);
		mMapController.setCompassMargin(60, 180);
		mLocClient =  new LocationClient(this);
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll matches the coordinate type NavigationActivity declares when it uses this fix as
		// the navigation start point.
		option.setCoorType("bd09ll");
		// The scan span is in milliseconds, so a new fix is requested about every 50 seconds.
		option.setScanSpan(50000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mLocationOverlay = new MyLocationOverlay(mMapView);
		// The overlay holds locData, which the listener updates in place on each fix.
		mLocationOverlay.setData(locData);
		mLocationOverlay.enableCompass();		
		mMapView.getOverlays().add(mLocationOverlay);		
		title =(TextView)findViewById(R.id.titleTextView);
		title.setText("地图选点");
		backImageView =(ImageView)findViewById(R.id.imageBack);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, NavigationActivity.class);
				ChoiceActivity.this.startActivity(intent);
			}
		});
		titleRight =(TextView)findViewById(R.id.titleRight_text);
		titleRight.setText("确定");
		titleRight.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Both the tap and its address are needed, so until the reverse-geocode reply
				// arrives the button does nothing.
				if (geoPoint != null && des!=null){	
				Intent intent = new Intent();
				intent.putExtra("lat", geoPoint.getLatitudeE6());
				intent.putExtra("lon", geoPoint.getLongitudeE6());
				intent.putExtra("des", des);
				// NavigationActivity.onActivityResult acts only on result code 100 for its request
				// code 20, and reads lat and lon in microdegrees and des.
				ChoiceActivity.this.setResult(100, intent);	
				ChoiceActivity.this.finish();		
				}
			}
		});
		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MySearchListener());// MKSearchListener接口来获取通知
     }
     @Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
    	int y = (int)event.getY();
    	geoPoint = mMapView.getProjection().fromPixels(x, y);     	
    	int lonE6 = geoPoint.getLongitudeE6();
    	int latE6 = geoPoint.getLatitudeE6();
    	mMKSearch.reverseGeocode(geoPoint); //由经纬度查详细地址
    	 // Removing the previous overlay keeps just one marker on the map.
    	 if (mPoiOverlay!=null){
        	mMapView.getOverlays().remove(mPoiOverlay);
        }       
         mPoiOverlay = new PoiOverlay(this, mMapView);
         ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
         MKPoiInfo mkPoiInfo = new MKPoiInfo();
         // The GeoPoint constructor takes latitude first, so latE6 comes before lonE6.
         mkPoiInfo.pt = new GeoPoint(latE6,lonE6);
         mMapController.animateTo(mkPoiInfo.pt);
         list.add(mkPoiInfo);
         mPoiOverlay.setData(list);
         mMapView.getOverlays().add(mPoiOverlay);
         // refresh redraws the map so the replaced overlay shows.
         mMapView.refresh();
		return true;
	}
	@Override
	protected void onDestroy() {
		mMapView.destroy();
		// Stopping the client ends location callbacks, which would otherwise keep refreshing the
		// destroyed map.
		mLocClient.stop();		 
		super.onDestroy();
	}
    
    @Override
	protected void onPause() {
		mMapView.onPause();
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		mLocClient.start();
		super.onResume();
	}
    public class choiceLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// Publishing the fix updates the shared location that this screen centres on at start
			// and that NavigationActivity uses as the navigation start.
			BaseApplication.locData= locData;
			mLocationOverlay.setData(locData);			
			mMapView.refresh();
			// Each fix recentres the map on the user's position.
			mMapController.animateTo(new GeoPoint((int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)));
			
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}

	}
    public class MySearchListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			 // A null reply leaves des unchanged.
			 if (res == null) { 
     			Log.e("1", "no address result");
     			return;
			} 
			MKGeocoderAddressComponent	component=	res.addressComponents;					
			// The address is built by joining city, district, province and street in that order.
			des = component.city+component.district+component.province+component.street;
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			
		}
    }
    
    
}
