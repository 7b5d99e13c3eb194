/*
 * Lets the user type a place name, pick one of the live suggestions, and look up parking lots
 * around it, handing the found lots back to the calling activity. The map's location layer asks
 * for one network fix, and that fix becomes the start point for driving navigation. Picking a
 * suggestion runs a single-result POI search and drops a marker at the hit. It then reads the
 * saved filter flags and starts a background POST for nearby lots. The handler parses the reply,
 * returns it through setResult(1011, ...) and finishes, so the map marker-click popup can match a
 * tapped marker only against whatever is in park at that moment.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.cn.melvono.zenrolia.R;
import com.example.Model.ParklotModel;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.map.MapnavigationActivity;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.example.utils.ToastUtil;
import com.jalrito.utils.json.FastJsonUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 停车地图列表页 SearchActivity.java
 */
public class SearchActivity extends Activity implements
		AMap.OnMarkerClickListener, LocationSource, AMapLocationListener,
		TextWatcher, PoiSearch.OnPoiSearchListener {

	private MapView mapView;
	private AutoCompleteTextView searchText;// 输入搜索关键字
	private AMap aMap;
	private int currentPage = 0;// 当前页面，从0开始计数
	private PoiResult poiResult; // poi返回的结果
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;
	private CheckBox back;// 返回按钮
	private String localName = "";
	private double geoLat;// 纬度
	private double geoLng;// 经度
	private View bottom;
	private MarkerOptions markerOption;
	/**
	 * Holds the markers returned by addMarkers for the single search hit. aMap.clear() in
	 * onPoiSearched drops the old ones from the map before a new one is added.
	 */
	private List<Marker> markerlst;
	/**
	 * Set by the suggestion click and read by doSearchQuery, which casts it to String, and by
	 * onPoiSearched for the marker title and localName.
	 */
	private Object obj; // 选中的搜索提示
	private PopupWindow pwd;
 
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Stays 0.0 until a location callback arrives with error code 0, so a navigation tap made
	 * earlier uses (0, 0) as its start point.
	 */
	private double startlat;// 当前位置的纬度
	private double startlng;// 当前位置的经度
	/**
	 * Written on the worker thread in runnable3 and read in hd on the main thread. The handoff is
	 * ordered because sendEmptyMessage comes after the assignment.
	 */
	private String mapresult;
	private String mapfailure;
	private String sharecode;

	/**
	 * Starts empty and is replaced only by the network reply in hd. onMarkerClick matches markers
	 * against its string coordinates.
	 */
	List<ParklotModel> park = new ArrayList<ParklotModel>();
	
	/**
	 * Paired start and end lists passed to calculateDriveRoute. The navigation click adds to them
	 * and nothing here clears them.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private String userid = null;
	/**
	 * Request parameters for runnable3: ifCharge, ifCoParking and MaxPrice. onPoiSearched
	 * overwrites them from preferences before each request.
	 */
	String charge = "0";
	String shi = "0";
	String jiage = "25";
	AMapNavi mAmapNavi;
	AMapNaviListener mAmapNaviListener;
	int judge = 0;
	int parkp = 0;
	private SharedPreferences tan;
	private boolean chep;
	private int parkpace;
	/**
	 * Shared between onMarkerClick and its dismiss listener, so the marker's restored label is
	 * whatever the last click computed. If neither label branch runs, it keeps the previous value
	 * (null at first).
	 */
	private String text;
	/**
	 * Static, so every instance shares the last measured screen width. The marker popup uses it as
	 * its width.
	 */
	public static int WINDOW_WIDTH;//宽度
	private boolean chec;
	private boolean ches;
	int pri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mapView = (MapView) findViewById(R.id.searchmap);// 获取地图控件引用
		mapView.onCreate(savedInstanceState); // 此方法必须重写
		userid = getIntent().getStringExtra("userid");
		sharecode= getIntent().getStringExtra("code");
		initmap(); // 初始化AMap,延迟加载
		init();
		getWindowData();
	}
	
	
	// 获取屏幕的宽
	private void getWindowData(){
		// Reads the default display's width in pixels into the static field, for example 1080 on a
		// 1080-wide screen.
		WindowManager manager = getWindowManager();
		DisplayMetrics disMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(disMetrics);
		WINDOW_WIDTH  = disMetrics.widthPixels;
	}
	

	/**
	 * Wires the views: typing drives onTextChanged through this TextWatcher, and choosing a
	 * dropdown item starts the POI search.
	 */
	private void init() {
		back = (CheckBox) findViewById(R.id.actionbar_btn2);
		searchText = (AutoCompleteTextView) findViewById(R.id.search_keyWord);// 输入搜索关键字
		bottom = findViewById(R.id.bottom);
		searchText.addTextChangedListener(this);
		searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The adapter built in onTextChanged holds tip names as Strings, so the item here
				// is the chosen name.
				obj = parent.getItemAtPosition(position);// 根据点中的位置获得该位置的字符串对象
				Log.d("123", "obj:" + obj);
				doSearchQuery();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closes the screen without calling setResult, unlike the normal path in hd.
				finish();
			}
		});

	}
	
	// 加载停车场列表信息
	private void loadparklot() {
		// The parking request is sent only when a non-empty userid came with the Intent; otherwise
		// the search ends after placing the marker.
		if(userid != null && !"".equals(userid)){
		Thread td = new Thread(runnable3);
		td.start();
		}else{
			Log.d("123", "userid 等于空,不调用停车场列表");
		}
	}

	private void initmap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		setUpMap();
		mAmapNavi = AMapNavi.getInstance(this);
	}

	private void setUpMap() {
		// setLocationSource(this) makes the map call activate/deactivate on this activity, and
		// setMyLocationEnabled(true) triggers that activation.
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		// 设置定位监听
		aMap.setLocationSource(this);
		// 设置默认定位按钮是否显示
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// 显示比例尺
		aMap.getUiSettings().setScaleControlsEnabled(true);
		// 设置点击marker事件监听器
		aMap.setOnMarkerClickListener(this);
		// 显示定位层并可触发定位，定位类型为定位模式
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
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
		// Releases the navigation engine obtained in initmap along with the map view.
		mAmapNavi.destroy();
	}

	@Override
	public boolean onMarkerClick(final Marker mark) {
		//点击地图上的标注显示对应的商家信息
		String position[] = mark.getPosition().toString().substring(10,mark.getPosition().toString().length()-1).split(",");
		Log.d("123", "position:" + position[0] + position[1]);
		View poview = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.activity_home_buttom, null);
		// A new popup is built on every marker tap, 250 pixels high and as wide as the screen. It
		// is anchored to the bottom view.
		pwd = new PopupWindow(poview,WINDOW_WIDTH, 250);
		pwd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwd.setOutsideTouchable(true);
		pwd.setFocusable(true);
		if (!pwd.isShowing()) {
			pwd.showAtLocation(bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		pwd.update();
		final RelativeLayout relat = (RelativeLayout) poview
				.findViewById(R.id.relatpop);// 底部弹出框的停车场信息布局
		final LinearLayout gotodetail = (LinearLayout) poview
				.findViewById(R.id.gotodetail);// 前往停车场详情
		final TextView home = (TextView) poview
				.findViewById(R.id.home_pop_name);// 停车场名称
		final ImageView popcharge = (ImageView) poview.findViewById(R.id.home_pop_charge);// 是否可以充电
		final ImageView popfree = (ImageView) poview.findViewById(R.id.home_pop_free); // 是否是免费
		final TextView space = (TextView) poview
				.findViewById(R.id.home_pop_spacenum); // 空位数量
		final TextView price = (TextView) poview.findViewById(R.id.home_poppricenum); // 每小时价格
		final TextView distence = (TextView) poview.findViewById(R.id.home_pop_distence); // 离当前位置的距离
		LinearLayout navigation = (LinearLayout) poview.findViewById(R.id.home_pop_navigation);//点击导航
		Log.d("123", "布局赋值：" + park.size());
		// Returns on the first lot whose coordinate strings match exactly. Lots checked before the
		// match only hide the info layout, so a match leaves it visible.
		for (int i = 0; i < park.size(); i++) {
			if (park.get(i).getParkingLat().equals(position[0])
					&& park.get(i).getParkingLng().equals(position[1])) {
				relat.setVisibility(View.VISIBLE);
				final TextView tempTV = new TextView(getApplicationContext());   //定义TextView对象，用来设置显示值
				// The day price string is parsed as a double and truncated by the int casts below,
				// for example 5.8 shows as "¥5" and "5元/小时". A non-numeric value throws here.
				double dur = Double.parseDouble(park.get(i).getParkingDayPrice()); //停车场价格
				tan = getSharedPreferences("tan", MODE_PRIVATE);    //读取本地筛选设置
				chep = tan.getBoolean("checkprice",false);//价格按钮是否勾选
				parkpace=tan.getInt("parkpace", -1);
				  // With the price filter off, the marker shows the free-space count. With it on,
				  // it shows the price only when a parkpace value was saved (not -1).
				  if(!chep){       //未勾选价格时显示空位数量
					text = park.get(i).getParkingCount();    //将停车场空位数量赋值给TextView对象显示
				  }else if(parkpace!=-1){
					text = "¥" +(int)dur; 
				  }			
				tempTV.setText(text);
				tempTV.setTextColor(Color.WHITE);         //显示字样的颜色
				tempTV.setTextSize(15);                   //显示字样的字号
				tempTV.setGravity(Gravity.CENTER); //字居中
				tempTV.setBackgroundResource(R.drawable.annotationall);
				mark.setIcon(BitmapDescriptorFactory.fromView(tempTV));

				home.setText(park.get(i).getParkingName());
				if (park.get(i).getParkingCurrentPrice().equals("0")) {
					popfree.setVisibility(View.VISIBLE);
				} else {
					popfree.setVisibility(View.GONE);
				}
				if (park.get(i).getParkingChargingPoles().equals("1")) {
					popcharge.setVisibility(View.VISIBLE);
				} else {
					popcharge.setVisibility(View.GONE);
				}
				space.setText(park.get(i).getParkingCount() + "个");
				price.setText( (int)dur+ "元/小时");
				// The distance string is rounded half-up to two decimals, for example "123.455"
				// becomes 123.46 and shows as "123.46m".
				BigDecimal bd=new BigDecimal(park.get(i).getParkingDistance());
				BigDecimal bd2=bd.setScale(2, BigDecimal.ROUND_HALF_UP);
				distence.setText(bd2 + "m");
				final ParklotModel pd = park.get(i);//停车场详情
				//点击查看详情
				gotodetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 判断用户是否登录
						if (userid != null && !"".equals(userid)) {
							Intent it = new Intent(getApplicationContext(),
									ParkdetailsActivity.class);
							Bundle bd=new Bundle();
							bd.putSerializable("parkinfo", pd);
							it.putExtra("userid",userid);
							it.putExtra("code", sharecode);
							it.putExtras(bd);
							startActivity(it);
							pwd.dismiss();
						} else {
							Toast.makeText(getApplicationContext(), "请登录",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Captured as finals so the navigation click uses this lot's coordinates as the
				// route end.
				final double lat = Double.parseDouble(park.get(i).getParkingLat());// 纬度
				final double lng = Double.parseDouble(park.get(i).getParkingLng());// 经度
				//点击开始导航
				navigation.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 起点和终点
						NaviLatLng mNaviStart = new NaviLatLng(startlat,
								startlng);
						NaviLatLng mNaviEnd = new NaviLatLng(lat, lng);
						Log.d("123", "起点：" + mNaviStart.toString());
						Log.d("123", "终点：" + mNaviEnd.toString());
						// The points are added before the route is requested, and the listener is
						// set before calculateDriveRoute so its success callback is in place.
						mStartPoints.add(mNaviStart);
						mEndPoints.add(mNaviEnd);
						// 设置导航引擎的监听接口
						AMapNavi.getInstance(SearchActivity.this).setAMapNaviListener(
								getAMapNaviListener());
						// The route listener opens MapnavigationActivity on success, which hands
						// the voice to TTSController.
						mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints,
								null, AMapNavi.DrivingDefault);
						// Dismissing also fires the dismiss listener below, which redraws the
						// marker icon.
						pwd.dismiss();
					}
				});

				// Restores the marker to its unselected look: blue text on the freeoff background,
				// using the shared text field.
				pwd.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						TextView tempTV = new TextView(getApplicationContext());   //定义TextView对象，用来设置显示值
						tempTV.setText(text);              //恢复标注的显示值
						tempTV.setTextSize(15);                   //显示字样的字号
						tempTV.setGravity(Gravity.CENTER); //字居中
						tempTV.setTextColor(Color.parseColor("#007EFF"));
						tempTV.setBackgroundResource(R.drawable.freeoff);
						mark.setIcon(BitmapDescriptorFactory.fromView(tempTV));
					}
				});

				// Returning true marks the tap as handled. The false below covers taps on markers
				// with no matching lot, such as the search marker.
				return true;
			} else {
				relat.setVisibility(View.GONE);
			}

		}
		return false;
	}
	
	//导航实现
	private AMapNaviListener getAMapNaviListener() {
		// Built once and reused for every navigation request. Only onCalculateRouteSuccess acts,
		// by opening the navigation screen; the other callbacks do nothing.
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {

				@Override
				public void onTrafficStatusUpdate() {
				}

				@Override
				public void onStartNavi(int arg0) {
				}

				@Override
				public void onReCalculateRouteForYaw() {
				}

				@Override
				public void onReCalculateRouteForTrafficJam() {
				}

				@Override
				public void onLocationChange(AMapNaviLocation arg0) {
				}

				@Override
				public void onInitNaviSuccess() {
				}

				@Override
				public void onInitNaviFailure() {
				}

				@Override
				public void onGetNavigationText(int arg0, String arg1) {
				}

				@Override
				public void onEndEmulatorNavi() {
				}

				@Override
				public void onCalculateRouteSuccess() {
					Intent standIntent = new Intent(SearchActivity.this,
							MapnavigationActivity.class);
					startActivity(standIntent);
				}

				@Override
				public void onCalculateRouteFailure(int arg0) {
				}

				@Override
				public void onArrivedWayPoint(int arg0) {
				}

				@Override
				public void onArriveDestination() {
				}

				@Override
				public void onGpsOpenStatus(boolean arg0) {
				}

				@Override
				public void onNaviInfoUpdated(AMapNaviInfo arg0) {
				}

				@Override
				public void onNaviInfoUpdate(NaviInfo arg0) {
				}
			};
		}
		return mAmapNaviListener;
	}

	@SuppressWarnings("static-access")
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Keeps the map's listener so fixes can be forwarded to the blue dot. The location manager
		// is created only once until deactivate clears it.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 间隔时间为-1，只定位一次
			mAMapLocationManager.requestLocationData(
					LocationProviderProxy.AMapNetwork, -1, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Stops updates before destroying the proxy, and nulls it so a later activate creates a
		// new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	// 定位成功后回调函数
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Each forwarded fix also resets the zoom to level 17. The null check on mListener drops
		// fixes that arrive after deactivate.
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			// 地图缩放等级改为17级
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		}
		// Coordinates are kept only when the fix reports error code 0, so a failed fix leaves the
		// previous start point in place.
		if (aLocation != null
				&& aLocation.getAMapException().getErrorCode() == 0) {
			startlat = aLocation.getLatitude();
			startlng = aLocation.getLongitude();
			Log.d("123", "startlat:" + startlat);
			Log.d("123", "startlng:" + startlng);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every text change sends a new tip request for the trimmed text. Each reply replaces the
		// dropdown adapter.
		String newText = s.toString().trim();
		Inputtips inputTips=null;
		inputTips = new Inputtips(SearchActivity.this,
				new Inputtips.InputtipsListener() {
					@Override
					public void onGetInputtips(List<Tip> tipList, int rCode) {
						// Only rCode 0 with a non-null list updates suggestions; other codes leave
						// the old adapter untouched.
						if (rCode == 0) {
							List<String> listString = new ArrayList<String>();
							if (tipList != null) {
								for (int i = 0; i < tipList.size(); i++) {
									listString.add(tipList.get(i).getName());
								}
								ArrayAdapter<String> aAdapter = new ArrayAdapter<String>(
										getApplicationContext(),
										R.layout.route_inputs, listString);
								searchText.setAdapter(aAdapter);
								aAdapter.notifyDataSetChanged();
							}
						}
					}
				});
		try {
			inputTips.requestInputtips(newText, "");
		} catch (AMapException e) {
			e.printStackTrace();
		} // 第一个参数表示提示关键字，第二个参数默认代表全国，也可以为城市区号
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {
		// Reads the chosen tip name. Each call replaces query, which onPoiSearched uses to spot
		// stale replies.
		String keyWord = (String) obj;
		currentPage = 0;
		query = new PoiSearch.Query(keyWord, "", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		// Page size 1 means only the top POI comes back, and only that one becomes the marker and
		// the centre of the parking search.
		query.setPageSize(1);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页

		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {

	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A reply for an earlier query no longer equals the current query and is ignored,
				// so only the latest selection is acted on.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					if (poiItems != null && poiItems.size() > 0) {
						// The point's string form is split on its comma into latitude and
						// longitude text, which are parsed to doubles. geoLat/geoLng are then read
						// by runnable3 and returned by hd.
						LatLonPoint latlng = poiItems.get(0).getLatLonPoint();
						String passpoints[] = latlng.toString().split(",");
						Log.d("123", "lat" + passpoints[0]);
						// Removes every marker and overlay before adding the single search marker;
						// the true argument to addMarkers moves the camera to it.
						aMap.clear();// 清理之前的图标
						geoLat = Double.parseDouble(passpoints[0]);
						geoLng = Double.parseDouble(passpoints[1]);
						LatLng place = new LatLng(geoLat, geoLng);
						markerOption = new MarkerOptions();
						markerOption.position(place);
						markerOption.title(obj.toString());
						localName = obj.toString();
						markerOption.draggable(true);
						markerOption.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.searchaddress)));
					ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
					markerOptionlst.add(markerOption);
					markerlst = aMap.addMarkers(markerOptionlst, true);
					// The saved filter switches become "0"/"1" strings, and the price cap comes
					// from PreferenceUtils. All are set on the main thread before loadparklot
					// starts the worker.
					tan = getSharedPreferences("tan", MODE_PRIVATE);    //读取本地筛选设置
					ches = tan.getBoolean("checkstop",false);
					chec = tan.getBoolean("charging",false);
					// Saved filter flags map to "0" or "1". The home filter's price 40 sends MaxPrice
					// "40"; 26 (不限) sends no cap.
					if(!chec){
						charge = "0";
					}else{
						charge = "1";
					}
					if(!ches){
						shi = "0";
					}else{
						shi = "1";
					}
					jiage = PreferenceUtils.getMaxPrice(getApplicationContext());
					// The network request runs only after the marker and parameters are set. If no
					// userid came with the Intent, nothing is sent and the activity stays open.
					loadparklot();
				} else if (suggestionCities != null
						&& suggestionCities.size() > 0) {
					showSuggestCity(suggestionCities);
				} else {
					ToastUtil.show(SearchActivity.this, R.string.no_result);
				}
				}
				} else {
					ToastUtil.show(SearchActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {
				ToastUtil.show(SearchActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				ToastUtil.show(SearchActivity.this, R.string.error_key);
			} else {
				ToastUtil.show(SearchActivity.this, getString(R.string.error_other) +
						rCode);
		}
	}

	/**
	 * poi没有搜索到数据时的提示
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		// The suggested cities are not shown; the user only sees a fixed no-data message.
		String infomation = "没有搜索到数据";
		ToastUtil.show(SearchActivity.this, infomation);
	}
	
	Runnable runnable3 = new Runnable() {
		@Override
		public void run() {
			//用put添加请求的信息存到Map中
			Map<String, String> map = new HashMap<String, String>();		
			// Runs on a plain worker thread: builds the form fields, including the search point
			// and filter values, and posts them synchronously as UTF-8.
			map.put("r", "0.5");
			map.put("UserID", userid);
			map.put("ifCharge", charge);
			map.put("MaxPrice", jiage);
			map.put("ifCoParking", shi);
			map.put("Lat", String.valueOf(geoLat));
			map.put("Lng", String.valueOf(geoLng));
			
			Log.d("123", "充电桩:" + charge);
			Log.d("123", "实时数据:" + shi);
			Log.d("123", "价格上限:" + jiage);
			Log.d("123", "userid:" + userid);
			//mapresult为请求成功返回的json信息
			mapresult = Posthttp.submitPostData(Loadurl.getGetParkingByPos, map,
					"UTF-8");
			// Hands the reply to hd, which runs on the thread that created it; as a field
			// initializer, that is the activity's main thread.
			hd.sendEmptyMessage(0);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The reply's "result" field is parsed as a list of lots. Any failure, such as a
				// null or malformed reply, falls to the catch below.
				NetResult ger = FastJsonUtil.parseObject(mapresult,
						NetResult.class);
				mapfailure = ger.getResult();//请求成功的"result"
				park = FastJsonUtil.parseArray(ger.getResult(),
						ParklotModel.class);
				Intent intent = new Intent();
				// The list is sent back with the search point and name. The caller receives result
				// code 1011, and the activity finishes right away.
				intent.putExtra("parkLists", (Serializable) park);
				intent.putExtra("geoLat", geoLat);
				intent.putExtra("geoLng", geoLng);
				intent.putExtra("localName", localName);
				setResult(1011, intent);
				finish();
			} catch (Exception e) {
				// Shows the saved result text, which is still the previous value, null on the
				// first attempt, when parsing fails before it is assigned.
				Toast.makeText(getApplicationContext(), mapfailure,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	

}
