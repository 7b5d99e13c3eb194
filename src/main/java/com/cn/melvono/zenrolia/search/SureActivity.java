/*
 * Runs a city keyword search from the extras this screen is started with, and marks each result on
 * a map. onCreate reads the extras. initview makes sure the shared map manager exists before it
 * builds the map and the MKSearch that needs it, then searches in the city saved under "city" in
 * userInfo, or 上海 if none is saved. onGetPoiResult turns each result into a string map that
 * initPois shows as its own SearchOverlay. Tapping a marker opens a popup, and tapping its set
 * label sends that point to RoadLineActivity and closes this screen.
 */
package com.cn.melvono.zenrolia.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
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
import com.cn.melvono.zenrolia.loadline.RoadLineActivity;
import com.cn.melvono.zenrolia.uibase.MyMarker;

import java.util.HashMap;
import java.util.Map;

/**
 * 地图内的搜索结果页面
 */
public class SureActivity extends Activity {
	/**
	 * @ IvarMapView 地图内容
	 */
	private MapView mMapView;

	public MapController mMapController;

	private Intent intent;

	private Bundle bundle;

	/**
	 * Keyword from the "searchString" extra, passed unchanged to poiSearchInCity.
	 */
	private String mSearchString;

	/**
	 * Text from the "set" extra; it is copied into every result's detail map and is the clickable
	 * label in each popup.
	 */
	private String set;

	private MKSearch mMKSearch;

	private boolean tag = true;

	private Context mContext;

	protected SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlayout);
		this.mContext = SureActivity.this;
		intent = getIntent();
		bundle = intent.getExtras();
		initview();
	}

	/**
	 * 初始化view
	 */
	private void initview() {
		BaseApplication app = (BaseApplication) this.getApplication();
		// The manager lives on the application and is created only when absent, so MKSearch.init
		// below never gets a null manager.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager
					.init(new BaseApplication.MyGeneralListener());
		}
		setContentView(R.layout.surelayout);
		userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mMapView = (MapView) findViewById(R.id.mMapView);
		mMapView.setLongClickable(true);
		mMapView.setBuiltInZoomControls(false);
		mMapController = mMapView.getController();
		mMapController.setZoom(14); // 设置地图zoom级别
		mMapController.enableClick(true);
		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MySearchListener());

		// bundle comes from getExtras and is read without a null check, so this screen must be
		// started with extras.
		mSearchString = bundle.getString("searchString");
		set = bundle.getString("set");
		mMKSearch.poiSearchInCity(userInfo.getString("city", "上海"),
				mSearchString);

	}

	@Override
	protected void onDestroy() {
		mMapView.destroy();
		super.onDestroy();
	}

	/**
	 *@param map 地图上面的poi
	 */
	private void initPois(Map<String, String> map) {
		// lat and lon arrive as decimal strings of degrees times 1,000,000; "31230000" parses to
		// 31230000, which is 31.23°. A string that does not parse throws NumberFormatException.
		// Each call adds one overlay and recentres on its point at zoom 16, so after the result
		// loop the last result is in view.
		String name = map.get("name");
		int lat = Integer.parseInt(map.get("lat"));
		int lon = Integer.parseInt(map.get("lon"));
		String address = map.get("address");
		// 当前位置
		GeoPoint point = new GeoPoint(lat, lon);
		Drawable mark = MyMarker.getMarker(this);
		OverlayItem item = new OverlayItem(point, name, address);
		// Each point gets its own overlay with its own detail map, so a marker's popup shows that
		// marker's data.
		SearchOverlay itemOverlay = new SearchOverlay(mContext, mark, mMapView,
				map);
		mMapView.getOverlays().add(itemOverlay);
		itemOverlay.addItem(item);
		mMapController.setZoom(16); // 设置地图zoom级别
		// 初始化中心点
		mMapController.setCenter(new GeoPoint(lat, lon));
		mMapView.refresh();
	}

	/**
	 * @ 地图搜索点的监听事件
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetPoiResult(MKPoiResult mapPoiresult, int index,
				int arg2) {
			if (mapPoiresult != null) {

				// Markers from the previous result are removed before the new ones are drawn.
				mMapView.getOverlays().clear();
				if (mapPoiresult.getNumPois() > 0) {
					MKPoiInfo info = mapPoiresult.getPoi(0);
					// Centres on the first result; each initPois call below then moves the centre
					// to its own point.
					mMapController.setCenter(info.pt);

				}
				Map<String, String> map;
				map = new HashMap<String, String>();
				for (MKPoiInfo info : mapPoiresult.getAllPoi()) {
					// 每个标注点使用自己的数据
					map = new HashMap<String, String>();
					map.put("name", info.name);
					map.put("address", info.address);
					map.put("lat", info.pt.getLatitudeE6() + "");
					map.put("lon", info.pt.getLongitudeE6() + "");
					map.put("set", set);
					// getInt returns 0 when the extra is absent; the value is stored as text
					// because the detail map holds only strings.
					map.put("resultCode", "" + bundle.getInt("resultCode"));
					initPois(map);
				}

			}
		}


		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
				int arg1) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
				int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetAddrResult(MKAddrInfo result, int type) {
			// Saves the reverse-geocoded city so that the next search runs in that city instead of
			// the default.
			MKGeocoderAddressComponent component = result.addressComponents;
			String city = component.city;
			SharedPreferences.Editor edit = userInfo.edit();
			edit.putString("city", city);
			edit.commit();
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			// Only a failed or null suggestion result is handled, with a toast.
			if (error != 0 || res == null) {
				Toast.makeText(SureActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG)
						.show();
				return;

			}

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {

		}

	}

	/**
	 * @ 地图内的搜索结果展示点
	 */


	class SearchOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * Shows marker items; a tap animates the map to the item and builds a popup from the
		 * detail map given here, which replaces the empty map set at field initialisation.
		 */
		public SearchOverlay(Context mContext, Drawable marker,
				MapView mapView, Map map) {
			super(marker, mapView);
			this.mContext = mContext;
			this.mapView = mapView;
			detailMap = map;
		}

		private Context mContext = null;
		public MapView mapView;
		private OverlayItem item = null;
		private GeoPoint point;
		private View mPopupView;
		private PopupOverlay mPopupOverlay = null;
		private Map<String, Object> detailMap = new HashMap<String, Object>();
		private Bitmap map;

		@Override
		protected boolean onTap(int index) {
			item = getItem(index);
			point = item.getPoint();
			MapController mMapController = mapView.getController();
			mMapController.animateTo(this.point);
			initPopView();
			return false;
		}

		private void initPopView() {
			// A new popup view and PopupOverlay are made on every tap. The keys name, set,
			// resultCode, lat and lon must be present, or toString throws NullPointerException.
			mPopupView = LayoutInflater.from(mContext).inflate(
					R.layout.pop_view, null);
			TextView tv1 = (TextView) mPopupView
					.findViewById(R.id.search_pop_name);
			tv1.setText(detailMap.get("name").toString());
			TextView tv2 = (TextView) mPopupView
					.findViewById(R.id.search_pop_set);
			tv2.setText(detailMap.get("set").toString());
			TextView tv3 = (TextView) mPopupView
					.findViewById(R.id.search_pop_more);
			tv3.setText("更多");

			tv2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 返回到线路界面
					Intent intent = new Intent(SureActivity.this,
							RoadLineActivity.class);

					// Sends the point back as strings, with lat and lon still in E6 form.
					intent.putExtra("back", true);
					intent.putExtra("resultCode",
							detailMap.get("resultCode").toString());
					intent.putExtra("name", detailMap.get("name").toString());
					intent.putExtra("lat", detailMap.get("lat").toString());
					intent.putExtra("lon", detailMap.get("lon").toString());

					Log.e("dianji", "dianji");
					startActivity(intent);
					// Finishing removes this screen from the back stack after RoadLineActivity
					// starts.
					SureActivity.this.finish();

				}
			});

			PopupClickListener popListener = new PopupClickListener() {
				@Override
				public void onClickedPopup(int index) {
					switch (index) {
					}
					// Index 0 hides the popup; index 1 builds an intent for RoadLineActivity with
					// the point's name and coordinates.
					if (index == 0) {
						mPopupOverlay.hidePop();
					} else if (index == 1) {
						Intent intent = new Intent(mContext,
								RoadLineActivity.class);
						intent.putExtra("name", detailMap.get("name")
								.toString());
						intent.putExtra("lat", detailMap.get("lat").toString());
						intent.putExtra("lon", detailMap.get("lon").toString());
					}
				}
			};
			mPopupOverlay = new PopupOverlay(mapView, popListener);
			// The popup is anchored at the tapped point with an offset of 100.
			mPopupOverlay.showPopup(mPopupView, this.point, 100);
		}
	}

}
