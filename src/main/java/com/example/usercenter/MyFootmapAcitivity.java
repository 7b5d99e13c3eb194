/*
 * Shows the user's footprint entries as markers on an AMap map. onCreate passes the saved state to
 * mapView, configures the map with this activity as its location source and marker-click listener,
 * and starts one background request for the "footuserid" extra. It then animates the camera to the
 * fixed shLat/shLng point. The worker thread stores the reply in result and signals hd. On the
 * main thread, hd parses the reply into FootModel items and adds one marker per item. A menu
 * button opens MyFootAcitivity with the same user id. The activity's lifecycle callbacks are
 * passed on to mapView.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cn.melvono.zenrolia.R;
import com.example.Model.FootModel;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:我的足迹地图
 *
 */

public class MyFootmapAcitivity extends Activity implements AMap.OnMarkerClickListener,
LocationSource, AMapLocationListener, AMap.CancelableCallback{

	private MyActionBar invoiceinfobar;
	private ImageView menu;
	private MapView mapView;
	private AMap aMap;
	
	/**
	 * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
	 * non-null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	/**
	 * Created lazily in activate, so one manager serves repeated activations. deactivate destroys
	 * it and nulls it, so the next activate creates a fresh one.
	 */
	private LocationManagerProxy	mAMapLocationManager;
	
	double Lat=31.057929;
	double Lng=121.241770;
	
	double shLat=31.231706;
	double shLng=121.472644;
	
	/**
	 * Never changed here, so only the first page of entries is requested.
	 */
	private int pagenum = 1;
	private String result = null;
	private String failure = "加载失败";
	private String userid = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_footmap);
		
		userid=getIntent().getStringExtra("footuserid");
		
		mapView=(MapView)this.findViewById(R.id.footmap);
		// mapView gets the saved state before initmap calls getMap on it.
		mapView.onCreate(savedInstanceState);
		
		initmap();
		init();
		initbar();
		moveToShangHai();
	}
	private void moveToShangHai() {
		LatLng shanghai = new LatLng(shLat, shLng);
		// Builds a camera position with zoom 18, tilt 30 and bearing 0 around the fixed point.
		// changeCamera then animates to it with this activity as the callback.
		changeCamera(
				CameraUpdateFactory.newCameraPosition(new CameraPosition(
						shanghai, 18, 30, 0)), this);
		
	}
	private void initmap( ) {
		// aMap is fetched once and cached, but setUpMap runs on every call.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
		
	}
	private void init() {
		invoiceinfobar=(MyActionBar)this.findViewById(R.id.myfootmap_bar);
		menu=(ImageView)this.findViewById(R.id.myfootmap_menu);
		// The request starts before the listeners below are set; its reply is handled on the main
		// thread only after onCreate returns.
		footload();
		
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(getApplicationContext(),MyFootAcitivity.class);
				it.putExtra("userid", userid);
				startActivity(it);
			}
		});
		
	}
	private void initbar() {

		invoiceinfobar.getTitle().setText("我的足迹");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					MyFootmapAcitivity.this.finish();
					break;
				}
			}
		});
	}
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageNum", String.valueOf(pagenum));
			map.put("UserID",userid);
			map.put("Lat","" + Lat);
			map.put("Lng", "" + Lng);
			result = Posthttp.submitPostData(Loadurl.getGetMyRouteList, map, "UTF-8");
			hd.sendEmptyMessage(0);

		}
	};
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					NetResult ger = FastJsonUtil.parseObject(result,
							NetResult.class);
					failure = ger.getResult();

					List<FootModel> mlist = FastJsonUtil.parseArray(
							ger.getResult(), FootModel.class);
					
					Log.d("123", "fmodel:"+mlist.size());
					if(mlist.size()>0){
						for(int i=0;i<mlist.size();i++){
							 // The parking coordinates are parsed from strings. A null or
							 // non-numeric value throws, and the catch shows failure. Markers for
							 // the later entries are then skipped, but markers already added stay
							 // on the map.
							 LatLng parking = new LatLng(Double.parseDouble(mlist.get(i).getParkingLat()), Double.parseDouble(mlist.get(i).getParkingLng()));

							 MarkerOptions markerOption1 = new MarkerOptions().anchor(0.5f,
									    0.5f)
									    .position(parking)
									    .title(mlist.get(i).getParkingName())
									    .icon(BitmapDescriptorFactory
									      .fromBitmap(BitmapFactory.decodeResource(getResources(),
									        R.drawable.orangeannotation)));
									    
							 // Each pass wraps a single marker in its own list, so addMarkers is
							 // called once per entry.
							 ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
							 markerOptionlst.add(markerOption1);
								    
							 aMap.addMarkers(markerOptionlst, true);
							 
							 // Runs once per marker, so the camera animation to the fixed point
							 // restarts after every added marker.
							 moveToShangHai();
						}
					}

				} catch (Exception e) {
					// failure holds the default text if the envelope failed to parse, and the
					// server's result text otherwise.
					Toast.makeText(getApplicationContext(),  failure, Toast.LENGTH_SHORT).show();
				}
				break;
				
			}
		}
	};
	private void footload() {
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		} 
		
	}
	private void setUpMap() {
		
		aMap.setOnMarkerClickListener(this);
		// The built-in location button is hidden. The location layer is enabled in locate mode,
		// and its fixes come from this activity through activate and deactivate.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the map's default marker-click handling in place.
		return false;
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 网络定位，距离间隔10米
			mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10, this);
		}
		
	}
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	/**
	 * This overload and the provider callbacks below are empty; only the AMapLocation overload
	 * does work.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}
	@Override
	public void onProviderDisabled(String arg0) {
		
	}
	@Override
	public void onProviderEnabled(String arg0) {
		
	}
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Skips fixes that arrive after deactivate has cleared mListener, and null locations.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			
			// Every accepted fix sets the zoom to 17 again.
			aMap.moveCamera(CameraUpdateFactory
					.zoomTo(17));
			
			
		}
		
	}
	/**
	 * Both camera-animation callbacks are empty, so finishing or cancelling an animation has no
	 * effect.
	 */
	@Override
	public void onCancel() {
		
	}
	@Override
	public void onFinish() {
		
	}
	
	/**
	 * Used only by moveToShangHai, which passes this activity as the callback.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		aMap.animateCamera(update, 1000, callback);	//控制地图移动时加载时间
		aMap.moveCamera(CameraUpdateFactory.zoomTo(10));	//控制地图移动放大级别
	}

}
