/*
 * Runs the main map screen: it builds the map, starts two location sources and draws nearby
 * parking lots as pins fetched from a server. The map and layout are set up in onCreate, where
 * initmap must run before initview because it sets the content view and creates mMKSearch, which
 * the search box listeners use. The first Baidu fix centres the map, stores the city through a
 * reverse geocode, loads parks and checks the app version, and later system network fixes reload
 * parks through myLocal. Typed or spoken text drives suggestion and POI searches whose answers
 * arrive in MySearchListener. The slide-out menu and bottom bar only launch other screens. The
 * shared state is locData, written by the location listener and read by myLocal and the navigation
 * button, and parkList, filled by getPark and drawn by initPoi.
 */
package com.cn.melvono.zenrolia.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.RouteOverlay;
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
import com.cn.melvono.zenrolia.SystemConst;
import com.cn.melvono.zenrolia.carManager.CarManagerActivity;
import com.cn.melvono.zenrolia.indent.IndentActivity;
import com.cn.melvono.zenrolia.loadline.RoadLineActivity;
import com.cn.melvono.zenrolia.me.MessageActivity;
import com.cn.melvono.zenrolia.me.ScoreActivity;
import com.cn.melvono.zenrolia.navigation.NavigationActivity;
import com.cn.melvono.zenrolia.poi.PoiActivity;
import com.cn.melvono.zenrolia.server.ServiceActivity;
import com.cn.melvono.zenrolia.setting.SettingActivity;
import com.cn.melvono.zenrolia.uibase.CustomItemizedOverlay;
import com.cn.melvono.zenrolia.uibase.InputTools;
import com.cn.melvono.zenrolia.uibase.MyMarker;
import com.cn.melvono.zenrolia.uibase.ZoomControlView;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.cn.melvono.tts.JsonParser;
import com.cn.melvono.update.NotificationUpdateActivity;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	public LocationClient mLocClient;
	public MyLocationOverlay mLocationOverlay;
	private MKSearch mMKSearch;
	public PoiOverlay mPoiOverlay;
	BaseApplication app;
	/**
	 * Null means no logged-in user; it is read again in onResume so a login or logout on another
	 * screen takes effect on return.
	 */
	private String customerId; // 判断是否登陆
	public BMapManager mBMapMans = null;
	public MapView mMapView = null; // 地图View
	private ImageView Me_Img;// 我
	public MapController mMapController;
	static final String TAG = "MainActivity";
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always warns.
	 */
	private long mExitTime;
	// 定位相关
	public LocationClientOption option;
	/**
	 * One object mutated in place by MyLocationListenner and shared with the location overlay and
	 * BaseApplication.locData, so readers always see the latest fix.
	 */
	public LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public Bundle planbundle;
	/**
	 * SlidingMenu
	 */
	private SlidingMenu menu;
	private ImageView localButton;
	/**
	 * Posted to by getPark with the map centre and the park show type.
	 */
	private static String parkListUrl = "http://203.0.113.1:8080/PM/depot/Depot_appList.action";
	/**
	 * Each map holds the string keys id, lat, lon, num and state, and initPoi parses these into
	 * numbers.
	 */
	private List<Map<String, String>> parkList = new ArrayList<Map<String, String>>();
	private ImageView zhoubianImg, luxianImg, daohangImg, jiaotong;
	public ZoomControlView mZoomControlView;
	/**
	 * Pin layers added by initPoi, kept so the next call can take them off the map first.
	 */
	private List<Overlay> tempoverlays = new ArrayList<Overlay>();// 清除之前的图钉
	/**
	 * 个人中心
	 */
	private RadioButton carmanager, indent, score, message, share, set, fuwu;
	private TextView phoneNum;
	/**
	 * A shared intent: the menu listener and the Me button replace it, but the bottom bar reuses
	 * it with setClass, so extras put on it by the navigation button stay on later bottom-bar
	 * launches until it is replaced.
	 */
	private Intent intent = new Intent();
	private MeOnclickListener meOnclickListener = new MeOnclickListener();
	// 联想变量
	private ListView mSuggestionList;
	private ArrayAdapter<String> sugAdapter;
	private Button suggestBack;
	private EditText search_edit;
	/**
	 * Cleared when a suggestion is picked so that the suggestion result caused by the setText call
	 * is swallowed instead of reopening the list; that result sets it back to true.
	 */
	private boolean showSuggestions = true;
	/**
	 * Row order matches the suggestion list adapter, so a clicked row index picks its text here.
	 */
	private String[] mStrSuggestions;
	private ImageView main_search_img;// 搜索按钮
	// 语音输入to文字
	private ImageView img_yuying;
	private RecognizerDialog iatDialog;
	private Toast mToast;// 提示消息
	private SpeechRecognizer mIat;
	// pref usser
	protected SharedPreferences userInfo;
	// 定位success
	private LinearLayout loading;
	/**
	 * Static, so it survives a new instance in the same process; onPause also clears it, so if the
	 * screen pauses before the first fix, the first-fix work in MyLocationListenner never runs.
	 */
	private static boolean isfirstin = true;

	private ButtomOnclickListener buttomOnclickListener = new ButtomOnclickListener();
	public boolean planroad = false;// 规划公交路线
	// 声明LocationManager
	private LocationManager lm;
	private int refreshtime = 5000;
	/**
	 * Retry count for initCheckVersion; it is reset to 0 on success and after the last retry
	 * fails.
	 */
	private int connect = 0;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ShareSDK.initSDK(mContext, "YOUR_SHARESDK_APP_KEY");
		// Must be loaded before initmap, which reads the userhand preference to pick a layout.
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Sets the content view and creates mMKSearch; the view lookups and search listeners in
		// initview depend on both.
		initmap();
		initview();
		// Runs after initview; it attaches the menu to the already built content and looks up the
		// fuwu button in it.
		initSlideMenu();
		initLocationManage(); // 初始化定位模块

	}

	/**
	 * 版本更新
	 */
	private void initCheckVersion() {
		// Sends the local app_version string; any server value that differs from it, older or
		// newer, opens the update dialog.
		RequestParams params = new RequestParams();
		params.put("version", getResources().getString(R.string.app_version));
		HttpUtil.post(
				"http://203.0.113.1:8080/PM/depot/Depot_appVersion.action",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						connect = 0;
						if (content != null) {
							JSONObject data;
							try {
								data = new JSONObject(content);
								String version = data
										.getString("successMessage");
								if (!version.equals(getResources().getString(
										R.string.app_version))) {
									showUpdateDialog();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String contect) {

						// Retries recursively up to three times, so four requests in total:
						// connect goes 0→1→2→3, and the fourth failure resets it and shows the
						// error toast.
						if (connect < 3) {
							connect++;
							initCheckVersion();
						} else {
							connect = 0;
							Toast.makeText(
									MainActivity.this,
									getResources().getString(
											R.string.connectionErrorStr), 1000)
									.show();
						}
					}
				});
	}

	/**
	 * 初始化定位模块
	 */
	private void initLocationManage() {
		// 获取LocationManager
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

		// 绑定监听，参数依次为：设备、更新周期(毫秒)、最小位移(米)、监听；两者为0，则随时刷新
		// Updates only after 150 m, so frequent fixes in place don't pull the map back and reload
		// the parks each time.
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 150,
				locationListener);

	}

	/**
	 * MAP
	 */
	private void initmap() {
		// The application object holds the BMapManager that mMKSearch.init is given here and
		// before each POI search.
		app = (BaseApplication) this.getApplication();
		if (app.mBMapManager == null) {
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
		}
		// The layout depends on the stored hand preference, default right, so both layouts need
		// every view id looked up below.
		if ("right".equals(userInfo.getString("userhand", "right"))) {
			setContentView(R.layout.activity_main_youshou);
		} else {
			setContentView(R.layout.activity_main_zuoshuo);
		}
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.mapView);
		// The built-in zoom buttons are off because the custom ZoomControlView drives zoom for
		// this map.
		mMapView.setBuiltInZoomControls(false);
		mZoomControlView = (ZoomControlView) findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);
		mMapController = mMapView.getController();
		 mMapController.enableClick(true);
		mMapController.setCompassMargin(80, 80);
		// Starts at zoom 18 on a fixed centre given in microdegrees (31224078 is 31.224078°) until
		// the first fix animates away.
		mMapController.setZoom(18);
		GeoPoint p = new GeoPoint(31224078, 121540419);
		mMapController.setCenter(p);
		// Syncs the custom zoom buttons with the current level.
		refreshZoomControl();
		mLocClient = new LocationClient(this);
		// Created before the listener is registered so the first callback has an object to write
		// into.
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 5000 ms, with coordinates in bd09ll degrees.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The overlay reads the same locData object the listener updates.
		mLocationOverlay = new MyLocationOverlay(mMapView);
		mLocationOverlay.setData(locData);
		mLocationOverlay.enableCompass();
		mMapView.getOverlays().add(mLocationOverlay);
		mMapView.refresh();
		// Created here rather than in initview because the search box listeners call it and must
		// find it ready.
		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MySearchListener());
		
		ImageView btnParkShow = (ImageView) findViewById(R.id.btn_park_show_type);
		btnParkShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tells onWindowFocusChanged to reload parks with the new show type once this
				// screen regains focus.
				SystemConst.CHANGE_PARK_SHOW_TYPE = true;
				Intent intent = new Intent(MainActivity.this, ParkShowActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化停车场图钉
	 */
	private void initPoi() {
		// Each call adds one pin layer and this loop removes it on the next call, so the list
		// never holds more than one overlay: with size 1, index 0 is removed and the loop ends.
		for (int i = 0; i < tempoverlays.size(); i++) {
			mMapView.getOverlays().remove(tempoverlays.get(i));
			tempoverlays.remove(i);
		}
		Drawable mark = null;
		List<OverlayItem> items = new ArrayList<OverlayItem>();
		for (int i = 0; i < parkList.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map = parkList.get(i);
			/**
			 * 配置停车场信息
			 */
			String depotId = map.get("id");
			// lat, lon and num must be numeric strings; otherwise parseDouble or parseInt throws
			// NumberFormatException.
			double lat = Double.parseDouble(map.get("lat"));
			double lon = Double.parseDouble(map.get("lon"));
			int num = Integer.parseInt(map.get("num"));
			// Degrees are scaled to microdegrees and truncated below, for example 31.2240789
			// becomes 31224078.
			String state = map.get("state");
			/**
			 * 画点
			 */
			GeoPoint point = new GeoPoint((int) (lat * 1e6),
					(int) (lon * 1e6));
			// The marker image depends on the lot's count and state; the depot id goes into the
			// item as its third constructor argument.
			mark = MyMarker.getMarker(this, num, state);
			OverlayItem item = new OverlayItem(point, "item", depotId);
			items.add(item);
			// Index i is the item just added, since items grows in step with the loop.
			items.get(i).setMarker(mark);
		}
		// The last marker built serves as the overlay's default; it stays null when parkList is
		// empty, and each item carries its own marker anyway.
		CustomItemizedOverlay itemOverlay = new CustomItemizedOverlay(this,
				mark, mMapView);
		tempoverlays.add(itemOverlay);
		mMapView.getOverlays().add(itemOverlay);
		// Items are added after the overlay is on the map, and refresh then redraws it.
		itemOverlay.addItem(items);
		mMapView.refresh();
	}

	/**
	 * 点 击 事 件 初 始 化
	 */
	private void initview() {
		// Null when not logged in; in that case the Me button opens registration instead of the
		// menu.
		customerId = userInfo.getString("customerId", null);// 获取用户ID
		loading = (LinearLayout) findViewById(R.id.main_loading);
		Me_Img = (ImageView) findViewById(R.id.imgId_me);
		Me_Img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputTools.HideKeyboard(v);
				if (customerId == null) {
					intent = new Intent(MainActivity.this, RegistActivity.class);
					startActivity(intent);
				} else {
					// Only opens the menu; tapping while it is open does nothing.
					if (!menu.isMenuShowing()) {
						menu.showMenu();
					}
				}
			}
		});

		suggestBack = (Button) findViewById(R.id.main_suggest_back);
		suggestBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the list and clears focus, so the next focus on the search field shows the
				// list again.
				suggestBack.setVisibility(View.GONE);
				mSuggestionList.setVisibility(View.GONE);
				search_edit.clearFocus();
				InputTools.HideKeyboard(v);
			}
		});

		mSuggestionList = (ListView) findViewById(R.id.suggestList);
		mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// setText fires onTextChanged and so starts one more suggestion search;
				// showSuggestions=false makes its result be ignored.
				search_edit.setText(mStrSuggestions[index]);
				showSuggestions = false;
				suggestBack.setVisibility(View.GONE);
				mSuggestionList.setVisibility(View.GONE);
				InputTools.HideKeyboard(view);

				String searchString = search_edit.getText().toString();
				if (searchString == null) {
					Toast.makeText(MainActivity.this, "请输入停车区或关键字!",
							Toast.LENGTH_LONG).show();
				} else {
					// A fresh listener is bound before each POI search, and the stored city
					// defaults to 上海 until a reverse geocode has stored one.
					mMKSearch.init(app.mBMapManager, new MySearchListener());
					mMKSearch.poiSearchInCity(
							userInfo.getString("city", "上海"), searchString);
				}
			}

		});

		// 语音输入到文字

		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// Both the recognizer and the dialog report to mInitListener, which enables the voice
		// button once init succeeds.
		iatDialog = new RecognizerDialog(this, mInitListener);
		// One toast reused by showTip, so a new tip replaces the text rather than queuing another
		// toast.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		img_yuying = (ImageView) findViewById(R.id.main_img_yuying);
		img_yuying.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				// Parameters are read from preferences on every tap, so setting changes apply to
				// the next dialog.
				setParam();
				showTip("请开始");
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}
		});

		search_edit = (EditText) findViewById(R.id.search_edit);

		search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// Gaining focus shows the list; losing focus does not hide it, only the back
				// button and a row click do.
				if (hasFocus) {
					suggestBack.setVisibility(View.VISIBLE);
					mSuggestionList.setVisibility(View.VISIBLE);
				}
			}
		});
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every change, including setText from a suggestion and append from voice
				// input; the arguments are key first, then city.
				String searchString = search_edit.getText().toString();
				mMKSearch.suggestionSearch(searchString, userInfo.getString(
						"city", "上海"));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		main_search_img = (ImageView) findViewById(R.id.main_search_img);
		main_search_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String searchString = search_edit.getText().toString();
				// An empty field is rejected with a toast; otherwise a POI search runs in the
				// stored city.
				if (searchString == null || searchString.length() == 0) {
					Toast.makeText(MainActivity.this, "请输入停车区或关键字!",
							Toast.LENGTH_LONG).show();
				} else {
					mMKSearch.init(app.mBMapManager, new MySearchListener());
					mMKSearch.poiSearchInCity(
							userInfo.getString("city", "上海"), searchString);
				}
			}
		});

		localButton = (ImageView) findViewById(R.id.dingwei_imgbtn);
		localButton.setOnClickListener(new localOnClickListener());
		zhoubianImg = (ImageView) findViewById(R.id.zhoubian_img);
		zhoubianImg.setOnClickListener(buttomOnclickListener);
		luxianImg = (ImageView) findViewById(R.id.luxian_img);
		luxianImg.setOnClickListener(buttomOnclickListener);
		daohangImg = (ImageView) findViewById(R.id.daohang_img);
		daohangImg.setOnClickListener(buttomOnclickListener);
		jiaotong = (ImageView) findViewById(R.id.jiaotong_imgbtn);
		jiaotong.setOnClickListener(new View.OnClickListener() {
			// Per-listener state, starting false so the first tap turns traffic on; the selected
			// state mirrors it for the button image.
			boolean trafficOn = false;// true显示
			@Override
			public void onClick(View v) {
				if(trafficOn){
					mMapView.setTraffic(false);
					jiaotong.setSelected(false);
					trafficOn = false;
				}else{
					mMapView.setTraffic(true);
					jiaotong.setSelected(true);
					trafficOn = true;
				}
			
				
			}
		});
	}

	/**
	 * 初始化滑动菜单
	 */
	private void initSlideMenu() {
		menu = new SlidingMenu(this);
		// Same side as the layout chosen in initmap from the same preference.
		if ("right".equals(userInfo.getString("userhand", "right"))) {
			menu.setMode(SlidingMenu.RIGHT);
		} else {
			menu.setMode(SlidingMenu.LEFT);
		}
		// TOUCHMODE_NONE means a swipe does not open the menu; only showMenu from the Me button
		// and the toggle in onResume move it.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowDrawable(R.drawable.bg_green);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(1.0f);
		menu.setFadeEnabled(false);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.me); // xml
		// mTransformer scales the menu as it opens.
		menu.setBehindCanvasTransformer(mTransformer);
		phoneNum = (TextView) menu.findViewById(R.id.phoneNum);
		// The mobile number may be absent, giving null; onResume sets it again after returning
		// from other screens.
		phoneNum.setText(userInfo.getString("mobile", null));
		carmanager = (RadioButton) menu.findViewById(R.id.rb_carmanage);
		carmanager.setOnClickListener(meOnclickListener);
		indent = (RadioButton) menu.findViewById(R.id.rb_indent);
		indent.setOnClickListener(meOnclickListener);
		score = (RadioButton) menu.findViewById(R.id.rb_score);
		score.setOnClickListener(meOnclickListener);
		message = (RadioButton) menu.findViewById(R.id.rb_message);
		message.setOnClickListener(meOnclickListener);
		share = (RadioButton) menu.findViewById(R.id.rb_share);
		share.setOnClickListener(meOnclickListener);
		set = (RadioButton) menu.findViewById(R.id.rb_set);
		set.setOnClickListener(meOnclickListener);
		// Found in the activity layout rather than the menu, and handled by the bottom-bar
		// listener.
		fuwu = (RadioButton) findViewById(R.id.fuwu);
		fuwu.setOnClickListener(buttomOnclickListener);
	}

	public Void getPark(double lat, double lng) throws JSONException {
		// The list is emptied at once, before the response comes back; each answer replaces it in
		// onSuccess and is redrawn by initPoi. On failure nothing is redrawn and the list stays
		// empty. The return value is always null.
		parkList.clear();
		// No request is sent until the map view exists.
		if (mMapView != null) {
			RequestParams params = new RequestParams();
			// String concatenation gives Double.toString, for example 31.224078.
			params.put("centerLat", lat + "");
			params.put("centerLon", lng + "");
			// The same show-type value is used below as the JSON key for num, so the count drawn
			// on each pin depends on the mode.
			params.put("showType", SystemConst.PARK_SHOW_TYPE + "");
			HttpUtil.post(parkListUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							parkList.clear();
							try {
								// A JSONException stops parsing: entries read before the bad item
								// stay in parkList, but initPoi is not called, so the map keeps
								// its old pins.
								JSONObject jsonObj = new JSONObject(content);
								JSONArray jsonArray = jsonObj
										.getJSONArray("results");
								for (int i = 0; i < jsonArray.length(); i++) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("id", jsonArray.getJSONObject(i)
											.getString("id"));
									// Latitude comes from the response field spelled latidute.
									map.put("lat", jsonArray.getJSONObject(i)
											.getString("latidute"));
									map.put("lon", jsonArray.getJSONObject(i)
											.getString("longitude"));
									map.put("num", jsonArray
											.getJSONObject(i)
											.getString(
													SystemConst.PARK_SHOW_TYPE));
									map.put("state", jsonArray.getJSONObject(i)
											.getString("state"));
									parkList.add(map);
								}
								initPoi();// 初始化图钉
								// Set to 60000 after the first successful load.
								refreshtime = 60000;
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String data) {

						}

						@Override
						public void onFinish() {
						}
					});
		}
		return null;
	}


	/**
	 * 我的当前位置
	 */
	public void myLocal() {
		// A manual or system-triggered locate also ends the loading indicator.
		loading.setVisibility(View.INVISIBLE);
		int overlayCount = mMapView.getOverlays().size();
		// Removing and re-adding moves the location overlay to the end of the overlay list, after
		// pins and POI layers added since.
		if (overlayCount > 0) {
			mMapView.getOverlays().remove(mLocationOverlay);
		}
		mLocationOverlay.setData(locData);
		mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableCompass();
		// Zoom goes back to 18, then the map animates to the latest Baidu fix in microdegrees.
		mMapController.setZoom(18);
		mMapController.animateTo(new GeoPoint(
				(int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
		mMapView.refresh();
		try {
			// Saved so that a show-type change reloads parks around this same point.
			SystemConst.LAST_LAT = locData.latitude;
			SystemConst.LAST_LNG = locData.longitude;
			// Uses locData from the Baidu client, not the system Location that may have triggered
			// this call.
			getPark(locData.latitude, locData.longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		 // Stops the refresh flag other code reads, then ends the whole app process together with
		 // System.exit.
		 BaseApplication.refreshs = false;
		mMapView.destroy();
		mLocClient.stop();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		super.onDestroy();
		lm.removeUpdates(locationListener);
	}

	@Override
	protected void onPause() {
		BaseApplication.refreshs = false;
		mMapView.onPause();
		// Clearing it keeps a later resume from repeating the first-fix work.
		isfirstin = false;
		// Baidu fixes stop while paused; onResume starts them again.
		mLocClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mLocationOverlay.getMyLocation();
		mLocationOverlay.enableCompass();
		mMapView.onResume();
		// Preferences are re-read so that a logout on another screen closes an open menu and the
		// phone number updates.
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		customerId = userInfo.getString("customerId", null);
		if (customerId == null && menu.isMenuShowing()) {
			menu.toggle();
		}
		phoneNum.setText(userInfo.getString("mobile", null));
		mLocClient.start();
		// The POI search marker is dropped when the screen returns.
		if (mPoiOverlay != null)
			mMapView.getOverlays().remove(mPoiOverlay);
		super.onResume();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the previous locData stays.
			if (location == null) {
				return;
			}
			// Writes into the shared object instead of replacing it, so the overlay and
			// BaseApplication keep seeing updates.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			BaseApplication.locData = locData;
			mLocationOverlay.setData(locData);
			mMapView.refresh();
			// Only the first fix centres the map, reverse-geocodes the city into preferences,
			// loads parks and starts the version check.
			if (isfirstin) {
				isfirstin = false;
				loading.setVisibility(View.INVISIBLE);
				mMapController.animateTo(new GeoPoint((int) (location
						.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
				mMKSearch.reverseGeocode(new GeoPoint((int) (location
						.getLatitude() * 1e6), (int) (location.getLongitude() * 1e6)));
				try {
					SystemConst.LAST_LAT = locData.latitude;
					SystemConst.LAST_LNG = locData.longitude;
					getPark(location.getLatitude(), location.getLongitude());
					// 检测版本信息
					initCheckVersion();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Set on every non-null fix; onPause and onDestroy clear it.
			BaseApplication.refreshs = true;
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {

		}
	}

	private void refreshZoomControl() {
		// The float zoom level is rounded, for example 17.6 becomes 18.
		mZoomControlView.refreshZoomButtonStatus(Math.round(mMapView
				.getZoomLevel()));
	}

	/**
	 * 讯飞语音输入
	 */
	@SuppressLint("SdCardPath")
	public void setParam() {

		// The default is mandarin; any value other than en_us is sent as the accent, with zh_cn as
		// the language.
		String lag = userInfo.getString("iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos",
				userInfo.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos",
				userInfo.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,默认1。0表示不需要，去掉标点；1表示需要
		mIat.setParameter("asr_ptt",
				userInfo.getString("iat_punc_preference", "1"));

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path",
				"/sdcard/tingchetong/iflytek/wavaudio.pcm");
	}

	/**
	 * 语音初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Code 0 means init succeeded; any other code leaves the button as it was.
			if (code == 0) {
				findViewById(R.id.main_img_yuying).setEnabled(true);
			}
		}
	};

	/**
	 * 识别监听。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Every call appends, whether or not isLast is set, so partial results are added one
			// after another.
			String text = JsonParser.parseIatResult(results.getResultString());
			// 去掉标点符号
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
			// Strips ASCII and full-width punctuation before the text reaches the search box.
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(text);
			String spoken = m.replaceAll("").trim();
			// Text with no Chinese character is dropped, so a pure English result never reaches
			// the search box.
			if (checkfilename(spoken)) {
				search_edit.append(spoken);
				// Moves the cursor to the end; the append has already started a suggestion search
				// through the text watcher.
				search_edit.setSelection(search_edit.length());
			}
		}

		/**
		 * 识别回调错误.
		 */
		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};
	/**
	 * 地图监听
	 */
	public class MySearchListener implements MKSearchListener {
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// Only the first POI is shown and the map animates to it; any previous POI layer is
			// removed first.
			if (error == 0 && res != null && res.getNumPois() > 0) {
				if (mPoiOverlay != null)
					mMapView.getOverlays().remove(mPoiOverlay);
				mPoiOverlay = new PoiOverlay(MainActivity.this, mMapView);
				ArrayList<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
				mMapController.animateTo(res.getPoi(0).pt);
				list.add(res.getPoi(0));
				mPoiOverlay.setData(list);
				mMapView.getOverlays().add(mPoiOverlay);
				mMapView.refresh();
			}
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			// A null result shows the failure toast; otherwise the first route of the first plan
			// is added as a new overlay.
			if (res == null) {
				Toast.makeText(MainActivity.this, "抱歉，路线规划失败!",
						Toast.LENGTH_LONG).show();
			} else {
				RouteOverlay routeOverlay = new RouteOverlay(MainActivity.this,
						mMapView);
				routeOverlay.setData(res.getPlan(0).getRoute(0));
				mMapView.getOverlays().add(routeOverlay);
				mMapView.refresh();
			}

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
		}

		@Override
		public void onGetAddrResult(MKAddrInfo res, int error) {
			// The city stored here replaces the built-in default used by every later search and
			// suggestion query; a failed lookup keeps the one stored.
			if (error != 0 || res == null) {
				return;
			}
			MKGeocoderAddressComponent geocoderAddressComponent = res.addressComponents;
			String city = geocoderAddressComponent.city;// 符合条件的城市
			SharedPreferences.Editor editor = userInfo.edit();
			editor.putString("city", city);
			editor.commit();
		}
		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {
		}
		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int iError) {

			if (iError == 0 && res != null) {
				if (showSuggestions) {
					int nSize = res.getSuggestionNum();
					// The array is sized from the result, and each entry is city followed by key.
					mStrSuggestions = new String[nSize];
					for (int i = 0; i < nSize; i++) {
						mStrSuggestions[i] = res.getSuggestion(i).city
								+ res.getSuggestion(i).key;
					}
					sugAdapter = new ArrayAdapter<String>(MainActivity.this,
							android.R.layout.simple_list_item_1,
							mStrSuggestions);
					mSuggestionList.setAdapter(sugAdapter);
					mSuggestionList.setVisibility(View.VISIBLE);
					suggestBack.setVisibility(View.VISIBLE);
				} else {
					// The result swallowed after a picked suggestion only re-arms the flag.
					showSuggestions = true;
				}
			} else {
				// Shown when the error code is nonzero or the result is null.
				Toast.makeText(MainActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onGetPoiDetailSearchResult(int type, int iError) {

		}
		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

	}

	/**
	 * ScrollEffect
	 */
	SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			// Maps percentOpen 0..1 to scale 0.75..1.0 around the canvas centre, for example 0.5
			// gives 0.875.
			float scale = (float) (percentOpen * 0.25 + 0.75);
			canvas.scale(scale, scale, canvas.getWidth() / 2,
					canvas.getHeight() / 2);
		}
	};

	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {

		}
	}

	/**
	 * 个人中心功能选项监听
	 */
	private class MeOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ids not listed fall through and do nothing.
			switch (v.getId()) {
			case R.id.rb_carmanage:// 车库管理
				intent = new Intent(MainActivity.this,
						CarManagerActivity.class);
				startActivity(intent);
				break;
			case R.id.rb_indent://我的订单
				intent = new Intent(MainActivity.this,IndentActivity.class);
				startActivity(intent);
				break;
			case R.id.rb_score://我的分数
				intent = new Intent(MainActivity.this, ScoreActivity.class);
				startActivity(intent);
				break;
			case R.id.rb_message://我的消息
				intent = new Intent(MainActivity.this, MessageActivity.class);
				startActivity(intent);
				break;
			case R.id.rb_share://分享我的位置
				// Shares the map centre, not the device location; see showShare.
				showShare(true, null, false);//分享
				break;
			case R.id.rb_set://设置
				intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intent);
				break;
			}

		}
	}

	/**
	 * 交通栏监听事件
	 */
	private class ButtomOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Reuses the shared intent field via setClass, so it keeps any extras already on it.
			switch (v.getId()) {
			case R.id.zhoubian_img:// 周边信息查询
				intent.setClass(MainActivity.this, PoiActivity.class);
				startActivity(intent);
				break;
			case R.id.luxian_img://路线车位查询
				intent.setClass(MainActivity.this, RoadLineActivity.class);
				startActivity(intent);
				break;
			case R.id.daohang_img:// 车位导航
				Bundle bundle = new Bundle();
				// Passes the current locData coordinates, so navigation starts from the latest
				// Baidu fix.
				bundle.putDouble("latitude", locData.latitude);
				bundle.putDouble("longitude", locData.longitude);
				intent.putExtras(bundle);
				intent.setClass(MainActivity.this, NavigationActivity.class);
				startActivity(intent);
				break;
			case R.id.fuwu://服务
				intent.setClass(MainActivity.this, ServiceActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 检查文字是否是汉字
	 * 
	 * @param name
	 * @return
	 */
	public boolean checkfilename(String name) {
		// The text is turned into bytes and back with the default charset before matching.
		String res = new String(name.getBytes());
		// Matches a run of CJK ideographs U+4E00–U+9FA5; find() succeeds if one appears anywhere,
		// so "abc停车" passes and "abc" does not.
		String regex = "[\u4e00-\u9fa5]+";
		Pattern p = Pattern.compile(regex);
		Matcher result = p.matcher(res);
		if (result.find()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 监听Back键按下事件，两秒内再按一次退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A press more than 2000 ms after the last warning warns again; for example, presses
			// at 10000 and 11500 are 1500 ms apart, so the second one finishes.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				// 当按下的KEYCODE_BACK是FIRST
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				finish();
			}
			// Returning true consumes every back press, so the default finish happens only through
			// the branch above.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 声明LocationListener
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// 如果位置发生变化,重新显示
			myLocal();
			// The logged values come from the system fix, while myLocal above centred the map on
			// the Baidu-fed locData.
			Log.i(TAG, "时间：" + location.getTime());
			Log.i(TAG, "经度：" + location.getLongitude());
			Log.i(TAG, "纬度：" + location.getLatitude());
			Log.i(TAG, "海拔：" + location.getAltitude());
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
	};

	class localOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// -1 from getAPNType is treated as no network, which shows a warning instead of
			// recentring.
			if (-1 == IndentActivity.getAPNType(mContext)) {
				BaseApplication.showToastShort(
						mContext,
						getResources().getString(R.string.netwarning));
			} else {
				myLocal();
			}
		}

	}

	/**
	 * alert消息
	 * 
	 * @param str
	 */
	private void showTip(final String str) {
		// Posts to the UI thread so callers on another thread can show the tip.
		runOnUiThread(new Runnable() {

			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}
	
	/** 
	* 获取焦点时，查询停车场改变的信息列表
	*/
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// The flag is set by the park show button before ParkShowActivity opens and is
			// consumed once, reloading parks at the last saved point.
			if (SystemConst.CHANGE_PARK_SHOW_TYPE) {// 变更显示模式
				SystemConst.CHANGE_PARK_SHOW_TYPE = false;
				try {
					getPark(SystemConst.LAST_LAT, SystemConst.LAST_LNG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/** 
	* 分享地图中心位置
	*/
	private void showShare(boolean silent, String platform, boolean captureView) {
		// Shares the map centre converted back to degrees, for example 31224078 becomes 31.224078.
		GeoPoint mapcenter = mMapView.getMapCenter();
		String titleUrl = "http://www.share.example/myAddress.html?lat="
				+ (mapcenter.getLatitudeE6() / 1E6) + "&lng="
				+ (mapcenter.getLongitudeE6() / 1E6);

		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.zenrolia,
				getResources().getString(R.string.app_name));
		// title标题
		oks.setTitle(getResources().getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(titleUrl);
		// text是分享文本
		oks.setText("我来分享我的地址了");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/share.jpg");
		// The link URL is the same as the title URL.
		oks.setUrl(titleUrl);
		// comment是对这条分享的评论
		 oks.setComment(getResources().getString(R.string.app_name));

		oks.show(this);
	}
	
	/** 
	* 更新弹窗
	*/	
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.soft_update_title));
		builder.setMessage(getResources().getString(R.string.soft_update_info));
		// The positive button is "later" and does nothing; the negative button below starts the
		// update screen and sets the download flag.
		builder.setPositiveButton(
				getResources().getString(R.string.soft_update_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.soft_update_now),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(MainActivity.this,
								NotificationUpdateActivity.class);
						startActivity(it);
						((BaseApplication) getApplication()).setDownload(true);
					}
				});
		builder.show();
	}

}
