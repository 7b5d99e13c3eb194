/*
 * Finds nearby places of one kind and routes to one of them. onCreate picks the keyword from the
 * type extra and asks for a single network fix. onLocationChanged stores that fix as the route
 * start, centres the map and starts an asynchronous search within 5000 m. onPoiSearched then drops
 * an orange marker for each result. The navigate row in the info window calculates a driving route
 * from that start to the marker, and a successful calculation opens MapnavigationActivity, which
 * navigates along it.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;
import com.example.map.MapnavigationActivity;

import java.util.ArrayList;

/**
 * 附近的道路救援、汽车美容或加油站（extra type：help、beauty、gas）：定位一次，在周边搜索这一类地点并标在地图上；
 * 点地点弹出信息窗，点“导航”算路后进入导航。
 */
public class BeautyGasActivity extends Activity implements AMapLocationListener,
		PoiSearch.OnPoiSearchListener, AMap.InfoWindowAdapter, AMapNaviListener {
	private MyActionBar bar;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Location client used for the single fix; it is destroyed in onDestroy.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private String keyword;
	/**
	 * Route start, null until the first location fix arrives.
	 */
	private NaviLatLng start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_gas);
		String type = getIntent().getStringExtra("type");
		// Any other type, including a missing extra, falls back to gas stations.
		keyword = "help".equals(type) ? "道路救援" : "beauty".equals(type) ? "汽车美容" : "加油站";
		bar = (MyActionBar) findViewById(R.id.beautygas_ab);
		bar.getTitle().setText(keyword);
		bar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// Only the first action bar button is handled; it closes the screen.
				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
		mapView = (MapView) findViewById(R.id.beauty_gas_map);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// This activity builds the marker info windows itself.
		aMap.setInfoWindowAdapter(this);
		mAMapLocationManager = LocationManagerProxy.getInstance(this);
		// 只定位一次
		mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 15, this);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		start = new NaviLatLng(location.getLatitude(), location.getLongitude());
		// Centres on the fix at zoom level 14 before the search returns.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 14));
		// Empty category and city arguments leave the area limit to the search bound below.
		PoiSearch search = new PoiSearch(this, new PoiSearch.Query(keyword, "", ""));
		// Search radius in metres around the fix.
		search.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 5000));
		search.setOnPoiSearchListener(this);
		search.searchPOIAsyn();
	}

	/**
	 * Only the AMapLocation overload drives the flow; this platform overload does nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A non-zero code or an empty result list shows a toast and adds no markers.
		if (rCode != 0 || result.getPois().isEmpty()) {
			Toast.makeText(getApplicationContext(), "附近没有找到" + keyword, Toast.LENGTH_SHORT).show();
			return;
		}
		for (PoiItem poi : result.getPois()) {
			// 坐标的文字形式是 "lat,lng"
			String[] point = poi.getLatLonPoint().toString().split(",");
			// Example: "31.2,121.4" yields latitude 31.2 and longitude 121.4.
			aMap.addMarker(new MarkerOptions().title(poi.getTitle())
					.position(new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1])))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.orange_marker)));
		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A fresh view is inflated on each call; because this method supplies the whole window,
		// getInfoContents returns null.
		View view = View.inflate(this, R.layout.layout_beautygas_ll, null);
		TextView name_tv = (TextView) view.findViewById(R.id.marker_title_tv);
		name_tv.setText(marker.getTitle());
		LinearLayout navi_ll = (LinearLayout) view.findViewById(R.id.marker_navi_ll);
		navi_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<NaviLatLng> from = new ArrayList<NaviLatLng>();
				from.add(start);
				ArrayList<NaviLatLng> to = new ArrayList<NaviLatLng>();
				to.add(new NaviLatLng(marker.getPosition().latitude, marker.getPosition().longitude));
				AMapNavi navi = AMapNavi.getInstance(BeautyGasActivity.this);
				// Makes this activity the listener, so the route result comes back to
				// onCalculateRouteSuccess or onCalculateRouteFailure here.
				navi.setAMapNaviListener(BeautyGasActivity.this);
				// One start, one end, no waypoints and the default driving strategy.
				navi.calculateDriveRoute(from, to, null, AMapNavi.DrivingDefault);
			}
		});
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public void onCalculateRouteSuccess() {
		// The new activity starts navigation on the route just calculated.
		startActivity(new Intent(this, MapnavigationActivity.class));
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
		Toast.makeText(getApplicationContext(), "路径计算失败", Toast.LENGTH_SHORT).show();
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
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Releases the location manager along with the activity.
		mAMapLocationManager.destroy();
	}

	/**
	 * The remaining navigation callbacks are required by the interface and do nothing here.
	 */
	public void onInitNaviFailure() {
	}

	public void onInitNaviSuccess() {
	}

	public void onStartNavi(int type) {
	}

	public void onTrafficStatusUpdate() {
	}

	public void onLocationChange(AMapNaviLocation location) {
	}

	public void onGetNavigationText(int type, String text) {
	}

	public void onEndEmulatorNavi() {
	}

	public void onArriveDestination() {
	}

	public void onReCalculateRouteForYaw() {
	}

	public void onReCalculateRouteForTrafficJam() {
	}

	public void onArrivedWayPoint(int wayPointIndex) {
	}

	public void onGpsOpenStatus(boolean enabled) {
	}

	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	public void onNaviInfoUpdate(NaviInfo info) {
	}
}
