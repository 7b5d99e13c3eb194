/*
 * Drives the app's home screen. It shows a map centred on the user's location, places a marker for
 * each nearby parking lot, and adds a slide-in side menu, a filter popup, keyword search and
 * drive-route navigation. Network calls run on short-lived worker threads; each stores its raw
 * response in a field and posts a numbered message to the Handler hd, which parses that field and
 * updates the UI on the main thread. On startup, initlogin looks up or creates a user id and
 * initmap starts location. The first location fix then triggers the parking-lot, weather,
 * oil-price and slider loads. The filter popup writes preferences that runnable3 reads again each
 * time the lot list is reloaded.
 */
package com.cn.melvono.zenrolia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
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
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.Query;
import com.androidquery.AQuery;
import com.cn.melvono.zenrolia.update.UpdateManager;
import com.example.Model.HomeshufflingModel;
import com.example.Model.OilpriceModel;
import com.example.Model.ParklotModel;
import com.example.Model.UserinfoModel;
import com.example.Model.WeatherModel;
import com.example.Viewpager.CircleFlowIndicator;
import com.example.Viewpager.ViewFlow;
import com.example.adapter.MyMenuAdapter;
import com.example.adapter.SearchAdapter;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.map.MapnavigationActivity;
import com.example.net.NetResult;
import com.example.usercenter.GasonlinAcitivity;
import com.example.usercenter.LoginActivity;
import com.example.usercenter.MainUrlActivity;
import com.example.usercenter.MybillActivity;
import com.example.usercenter.ParkdetailsActivity;
import com.example.usercenter.ParklotActivity;
import com.example.usercenter.PayOrderAcitivity;
import com.example.usercenter.SearchActivity;
import com.example.usercenter.ServiceActivity;
import com.example.usercenter.SettingActivity;
import com.example.usercenter.UexchangeActivity;
import com.example.usercenter.UsercenterActivity;
import com.example.usercenter.WeatherAcitivity;
import com.example.utils.PreferenceUtils;
import com.example.utils.ToastUtil;
import com.example.utils.Tools;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.jalrito.utils.json.FastJsonUtil;
import com.jalrito.widget.CircularImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity implements OnClickListener, OnMapClickListener, LocationSource,
		AMapLocationListener, OnSeekBarChangeListener, OnCheckedChangeListener, OnMarkerClickListener, TextWatcher,
		OnPoiSearchListener, OnMapTouchListener, InfoWindowAdapter, OnInfoWindowClickListener {
	private MapView mapView;
	private AMap aMap;
	private Marker marker;
	private RelativeLayout home_top;
	private CheckBox traffic;
	private ViewFlow viewFlow;

	private ProgressDialog pro;
	private ImageAdapter adapter;
	private PopupWindow pwd;
	private AutoCompleteTextView searchText; // 输入搜索关键字
	private Button btnservice, btnpay;
	private LinearLayout home_bottom;
	private ImageView traffic_menu, parklot;
	private ImageView titleleft;
	private CheckBox checkcharging, check_stop;
	int dis;
	int pri;
	private TextView distext, pricetext, oidtext;
	private SeekBar distence, price;
	private TextView weteamp, weath;
	private ImageView weicon, leftcar;
	/**
	 * Becomes true after the first successful location fix. Handler case 1 checks it to load lots
	 * once a temporary account arrives after the fix, and onLocationChanged uses it to fetch
	 * weather, oil price and slider images only once.
	 */
	private boolean isloadinfo = false; // 判断是否是第一次加载
	private boolean searched; // 搜索页选了地点：回到首页时的那次定位不把它移回

	private OnLocationChangedListener mListener;
	private MyListView listView; // 个人信息列表
	private CircularImageView userIcon; // 用户头像
	private MyMenuAdapter myMenuAdapter;
	private LinearLayout weathergoto;
	private TextView userName; // 用户名
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Each list holds one point. A navigation tap refills it, and getInfoWindow's button reuses
	 * whatever was last put there.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	AMapNaviListener mAmapNaviListener;
	/**
	 * Static screen size in pixels, filled by getWindowData and read by the menu, swipe and popup
	 * sizing code.
	 */
	public static int WINDOW_WIDTH;
	public static int WINDOW_HEIGHT;
	private String text = "";
	private String priceText = "";
	private boolean chep;
	private boolean ches;
	private String cityname;
	private boolean chec;
	private Object obj;
	/**
	 * Request code for SearchActivity; onActivityResult acts only when it returns together with
	 * result code 1011.
	 */
	private static final int doSearch = 1001;

	/**
	 * Last real device fix. Unlike geoLat/geoLng these are not overwritten by search results, so
	 * navigation routes always start from where the device was last located.
	 */
	public static double startPointLat;
	public static double startPointLng;
	private boolean showCharge;
	private boolean showActualData;
	private boolean showPrice;
	private PoiResult poiResult;
	private PoiSearch.Query query;
	private int currentPage = 0;
	private PoiSearch poiSearch;
	List<ParklotModel> park = new ArrayList<ParklotModel>();
	private List<Marker> markerlst;
	AMapNavi mAmapNavi;
	/**
	 * Set in onLocationChanged from the "tan" preferences to "0"/"1" strings. jiage keeps "25"
	 * unless a price other than -1 is stored there.
	 */
	String charge = "0";
	String shi = "0"; // 停车场类型
	String jiage = "25";
	UserinfoModel model = null;
	private String userinfo = null;
	private SharedPreferences login; // 用户信息缓存
	private SharedPreferences temporary; // 临时用户信息缓存
	private SharedPreferences tan;
	private SharedPreferences.Editor editor; // 用户详细信息编辑
	private SharedPreferences.Editor tandi; // 停车信息编辑
	private SharedPreferences shaweather;
	private SharedPreferences.Editor edtweather;
	private String temproraryinfo = null;
	List<HomeshufflingModel> shuffling = new ArrayList<HomeshufflingModel>();
	/**
	 * Fixed coordinates sent with the slider request and passed to SettingActivity; nothing in
	 * this class reassigns them.
	 */
	double Lat = 31.057929;
	double Lng = 121.241770;
	/**
	 * Centre of the current parking query. A location fix, a place chosen in SearchActivity, or a
	 * POI search result can each move it.
	 */
	private double geoLat; // 定位纬度
	private double geoLng; // 定位经度
	private UpdateManager mUpdateManager;
	private String result = null;
	private String imageresult = null;
	private String mapresult = null;
	private String userid = null; // 用户ID
	int judge = 0;
	int parkp = 0;
	private String temporaryresult = null;
	private String[] images;
	/**
	 * Extra pixels added to a leftward swipe in shouldScrollToContent, making the menu easier to
	 * close than to open.
	 */
	private int menuPadding = 200;
	private View menu;
	private View content;

	private LinearLayout.LayoutParams menuParams;
	private LinearLayout.LayoutParams contentParams;

	/**
	 * 屏幕宽度值。
	 */
	private int screenWidth;

	/**
	 * 左侧布局最多可以滑到的左边缘。值由 menu 布局的宽度来定，marginLeft 到达此值之后，不能再减少。
	 */
	private int leftEdge;

	/**
	 * 左侧布局最多可以滑到的右边缘。值恒为0，即 marginLeft 到达0之后，不能增加。
	 */
	private int rightEdge = 0;

	/**
	 * menu当前是否可见。
	 */
	private boolean isMenuVisible = false;

	/**
	 * 记录手指按下时的横坐标。
	 */
	private float xDown;

	/**
	 * 记录手指移动时的横坐标。
	 */
	private float xMove;

	/**
	 * 记录手指抬起时的横坐标。
	 */
	private float xUp;
	/**
	 * While true, ACTION_MOVE and ACTION_UP are ignored so map gestures don't drag the menu.
	 * ACTION_DOWN clears it only for a press inside the left tenth of the screen, and it then
	 * stays false until scrollToContent sets it back.
	 */
	public boolean shouldAlwaysClose = true;
	// 滑动速度阈值
	public static final int SNAP_VELOCITY = 200;

	/**
	 * Obtained lazily by createVelocityTracker and released by recycleVelocityTracker at the end
	 * of a handled gesture.
	 */
	private VelocityTracker mVelocityTracker;

	/**
	 * Worker body for the slider images. It posts user id and the fixed Lat/Lng, stores the reply
	 * in imageresult and posts message 0 so parsing happens on the main thread.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userid);
			map.put("Lat", Lat + "");
			map.put("Lng", Lng + "");
			imageresult = Posthttp.submitPostData(Loadurl.getGetSliderPics, map, "UTF-8");

			hd.sendEmptyMessage(0);
		}
	};
	/**
	 * Registers a temporary account (RegType "1") and hands the reply to handler case 1 through
	 * temporaryresult.
	 */
	Runnable runnable2 = new Runnable() {
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("RegType", "1");
			temporaryresult = Posthttp.submitPostData(Loadurl.getRegister, map, "UTF-8");
			hd.sendEmptyMessage(1);
		}
	};
	/**
	 * Fetches weather for a fixed city name, independent of the located city, and hands the reply
	 * to case 3.
	 */
	Runnable runnable4 = new Runnable() {
		@Override
		public void run() {

			Map<String, String> map = new HashMap<String, String>();
			map.put("CityName", "上海");
			result = Posthttp.submitPostData(Loadurl.getGetWeatherByCity, map, "UTF-8");
			hd.sendEmptyMessage(3);
		}
	};
	/**
	 * Sends the located city name minus its last character, for example "上海市" becomes "上海".
	 * cityname is set only in onLocationChanged, so this runs only after a fix.
	 */
	Runnable runnable5 = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("CityName", cityname.substring(0, cityname.length() - 1));
			oilresult = Posthttp.submitPostData(Loadurl.getGetOilPriceByCity, map, "UTF-8");
			hd.sendEmptyMessage(4);
		}
	};
	private String oilresult;
	/**
	 * Created on the main thread as a field initializer, so handleMessage runs there. Each case
	 * reads the field its worker filled before posting, and a parse failure in any case is caught
	 * and shown as a toast instead of crashing.
	 */
	Handler hd = new Handler() {

		@Override
				public void handleMessage(Message msg) {
					NetResult ger;
					switch (msg.what) {
							case 0: // 加载首页顶图
								try {
									// The envelope's result is itself a JSON string, so it is
									// parsed a second time into the list of slider entries.
									ger = FastJsonUtil.parseObject(imageresult, NetResult.class);
									List<HomeshufflingModel> mlist = FastJsonUtil.parseArray(ger.getResult(),
											HomeshufflingModel.class);
									shuffling.clear();
								shuffling.addAll(mlist);
								// images is built in the same order as shuffling; ImageAdapter
								// relies on this, using one index into both to pick the picture
								// and the entry opened on click.
								images = new String[shuffling.size()];
								for (int i = 0; i < shuffling.size(); i++) {
									images[i] = Loadurl.imageload + "images/Slider/"
											+ shuffling.get(i).getSliderPicName();
								}
								// Rebuilds the carousel each time slider data arrives, which
								// happens on the first fix and on every onResume with a stored
								// user.
								initSlidingMenu();

							} catch (Exception e) {
									Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
								}
								break;

								case 1: // 调用临时账号
									Log.d("123", "调用临时用户");
									List<UserinfoModel> user = new ArrayList<UserinfoModel>();
									NetResult netr;
									try {
							netr = FastJsonUtil.parseObject(temporaryresult,
								NetResult.class);
								Log.d("123", "netr:" + netr.toString());
								user = FastJsonUtil.parseArray(netr.getResult(), UserinfoModel.class);
								// Stripping brackets turns a one-element array such as [{...}]
								// into a single object {...}. That form is parsed below and
								// stored, because initlogin and onResume read the stored value as
								// one UserinfoModel.
								netr.setResult(netr.getResult().replace("[", "").replace("]", ""));
								// userid is taken before the response code is checked, so later
								// requests can use the new account even when the code is not "1".
								userid = user.get(0).getUserID();
								if (isloadinfo) {
									loadparklot(); // 已定位：临时账号建好后加载停车场
								}
								if (netr.getCode().equals("1")) {
									model = FastJsonUtil.parseObject(netr.getResult(), UserinfoModel.class);
									sharecode = model.getUserInviteCode();
									if (user != null) {
										temporary = getSharedPreferences("temporary", Context.MODE_PRIVATE);
										editor = temporary.edit();
										editor.putString("temporaryuserinfo", netr.getResult());
										editor.commit();
									}
								}
							} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
							}
							break;
						case 2: // 获取停车场列表
							try {
								ger = FastJsonUtil.parseObject(mapresult, NetResult.class);
								park = FastJsonUtil.parseArray(ger.getResult(), ParklotModel.class);

								// A result string under five characters, such as "[]", is treated
								// as no lots found. The map is still cleared and the centre marker
								// redrawn below.
								if (ger.getResult().length() < 5) {
									Toast.makeText(getApplicationContext(), "该地区未找到停车场",
										Toast.LENGTH_LONG).show();
							}
							Log.d("123", "获取的停车场大小：" + park.size());
							// Clearing removes every overlay, including the animated marker added
							// in setUpMap and any previous lot markers, before the new set is
							// drawn.
							aMap.clear();

							// Marks the query centre with the location icon, titled with the last
							// search text (resultAddress).
							LatLng place = new LatLng(geoLat, geoLng);
							MarkerOptions markerOption = new MarkerOptions();
							markerOption.position(place);
							markerOption.title(resultAddress);
							markerOption.draggable(true);
							markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
								getResources(),
								R.drawable.location_marker)));
							aMap.addMarker(markerOption);
							ArrayList<MarkerOptions> myOptions = new ArrayList<MarkerOptions>();
							myOptions.add(markerOption);
							// markerlst briefly holds just the centre marker; MapFilterControl
							// replaces it with the lot markers.
							markerlst = aMap.addMarkers(myOptions, true);
							MapFilterControl();
						} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
							}
							break;
								case 3: // 获取的天气
									try {
							ger = FastJsonUtil.parseObject(result, NetResult.class);
							String weaget = ger.getResult();
							weaget = weaget.replace("^", "\"");
							WeatherModel info = FastJsonUtil.parseObject(weaget, WeatherModel.class);
							if (info != null) {
								weath.setText(info.getResult().getToday().getWeather());
								weteamp.setText(info.getResult().getToday().getTemperature());
								if (info.getResult().getToday().getWash_index().equals("较适宜")
									|| info.getResult().getToday().getWash_index().equals("适宜")) {
									leftcar.setImageResource(R.drawable.homelfet_car_fit);
								} else {
									leftcar.setImageResource(R.drawable.homelfet_car_notfit);
								}
								Log.d("123", "info:" + info.getResult().getToday().getWash_index());
								setIcon(info.getResult().getToday().getWeather_id().getFa(), weicon);
								LogUtils.e("weather" + weaget);
								PreferenceUtils.setPrefString(getApplicationContext(), "weather", weaget);
							}
						} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "天气信息加载失败", Toast.LENGTH_SHORT).show();
							}
							break;
								case 4: // 获取油价
									List<OilpriceModel> oil = new ArrayList<OilpriceModel>();
									NetResult net2;

									try {
							net2 = FastJsonUtil.parseObject(oilresult, NetResult.class);
							oil = FastJsonUtil.parseArray(net2.getResult(), OilpriceModel.class);

							oidtext.setText("汽车油价 " + oil.get(0).getB93() + "元/L");
						} catch (Exception e) {
								Toast.makeText(getApplicationContext(), "加载油价信息失败", Toast.LENGTH_SHORT).show();
							}
							break;
					}
				}

				// Builds one marker per lot in park order, so markerlst.get(i) matches
				// park.get(i), which onMarkerClick depends on. The label is the free-space count,
				// or "¥" plus the day price truncated to an integer when showPrice is set. For
				// example, a day price of 12.8 gives "¥12"; its three characters switch the text
				// size from 13 to 10. A lot whose current price is "0" gets a blank label on the
				// freeon background.
				public void MapFilterControl() {
					ArrayList<MarkerOptions> markerOptionlst = new ArrayList<MarkerOptions>();
					for (int i = 0; i < park.size(); i++) {
						LatLng parking = new LatLng(Double.parseDouble(park.get(i).getParkingLat()), Double
							.parseDouble(park.get(i).getParkingLng()));
						MarkerOptions markOptiopns = new MarkerOptions();
						markOptiopns.position(parking);
						TextView textView = new TextView(getApplicationContext());
				double dur = Double.parseDouble(park.get(i).getParkingDayPrice());

				/**
				 * 读取用户偏好参数值
				 */
				tan = getSharedPreferences("tan", Context.MODE_PRIVATE);
				tandi = tan.edit();
				chep = tan.getBoolean("checkprice", false);
				parkpace = tan.getInt("parkpace", -1);

				showPrice = PreferenceUtils.getPrefBoolean(getApplicationContext(), "showPrice", false);

				/**
				 * 标注空余车位/价格
				 */
				if (showPrice == false) {
					text = park.get(i).getParkingCount();
				} else {
					// The (int) cast truncates rather than rounds, so 9.99 is shown as ¥9.
					text = "¥" + (int) dur;
				}
						textView.setText(text);
						textView.setGravity(Gravity.CENTER);
						textView.setTextSize(13);
						textView.setTextColor(Color.parseColor("#523EEA"));
						textView.setBackgroundResource(R.drawable.freeoff);
						if (text.length() >= 3) {
							textView.setTextSize(10);
						}
						if (park.get(i).getParkingCurrentPrice().equals("0")) {
							textView.setText(" ");
							textView.setBackgroundResource(R.drawable.freeon);
						}
						markOptiopns.icon(BitmapDescriptorFactory.fromView(textView));
						markerOptionlst.add(markOptiopns);
					}
					markerlst = new ArrayList<Marker>();
					markerlst = aMap.addMarkers(markerOptionlst, true);
				}
			};
	private String sharecode; // 分享邀请码
	private String httpurl = "http://app.example/app/down.html"; // 分享下载地址

	/**
	 * 获取停车场列表接口
	 */

	Runnable runnable3 = new Runnable() {
		// Reads the filters on the worker thread at request time, so changes made in the popup
		// take effect on the next loadparklot call.
		public void run() {

			/**
			 * 从偏好文件中读取查询参数
			 */
			showCharge = PreferenceUtils.getPrefBoolean(getApplicationContext(), "showCharge", false);
			queryDistance = PreferenceUtils.getPrefString(getApplicationContext(), "queryDistance", "2");

			if (!TextUtils.isEmpty(queryDistance)) {
				// The preference holds a slider index n, converted here to 0.2n + 0.2. Index 2
				// becomes about "0.6", the same 600 m the popup shows as n*200+200, expressed per
				// 1000.
				queryDistance = String.valueOf(Float.valueOf(queryDistance) * 0.2 + 0.2);
			}

			queryPrice = PreferenceUtils.getMaxPrice(getApplicationContext());
			showActualData = PreferenceUtils.getPrefBoolean(getApplicationContext(), "showActualData", false);

			Map<String, String> map = new HashMap<String, String>();
			map.put("r", queryDistance);
			map.put("UserID", userid);
			// Boolean filters are sent as "1"/"0" strings.
			map.put("ifCharge", (showCharge == true) ? "1" : "0");
			map.put("MaxPrice", queryPrice);
			map.put("ifCoParking", (showActualData == true) ? "1" : "0");
			// Queries around geoLat/geoLng, which may be a searched place rather than the device
			// position.
			map.put("Lat", String.valueOf(geoLat));
			map.put("Lng", String.valueOf(geoLng));

			Log.d("123", "查询距离:" + queryDistance);
			Log.d("123", "充电桩:" + showCharge);
			Log.d("123", "实时数据:" + showActualData);
			Log.d("123", "价格上限:" + queryPrice);
			Log.d("123", "userid:" + userid);
			Log.d("123", "Lat:" + Lat);
			Log.d("123", "Lng:" + Lng);
			Log.d("123", "show:" + map.toString());
			LogUtils.d("show" + map.toString());
			// Blocking POST on this worker thread; case 2 of hd consumes mapresult.
			mapresult = Posthttp.submitPostData(Loadurl.getGetParkingByPos, map, "UTF-8");
			hd.sendEmptyMessage(2);
		}
	};
	private int parkpace;
	private String queryDistance;
	private String queryPrice;
	private String resultAddress;

	/**
	 * Order matters: mapView.onCreate must run before initmap calls getMap, and initlogin runs
	 * first so userid is usually known before the location fix that triggers loadparklot.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		initlogin(); // 加载用户信息

		initmap();
		init();

		// 软件更新
		mUpdateManager = new UpdateManager(this);

		/**
		 * 检测程序更新
		 */
		mUpdateManager.checkUpdate();

	}

	/**
	 * Builds the progress dialog used while searching; it is not shown here.
	 */
	private void initView() {
		/**
		 * 加载数据等待菜单初始化
		 */
		pro = new ProgressDialog(MainActivity.this);
		pro.setMessage("正在搜索中...");
		pro.setTitle("请稍侯");
	}

	/**
	 * Binds the home-screen views and sets this activity as their click listener. Tapping the
	 * search field opens SearchActivity, while picking a dropdown suggestion runs an in-place POI
	 * search.
	 */
	private void init() {

		titleleft = (ImageView) findViewById(R.id.home_leftmenu);
		traffic = (CheckBox) findViewById(R.id.traffic);
		traffic_menu = (ImageView) findViewById(R.id.traffic_menu);
		home_top = (RelativeLayout) findViewById(R.id.home_top);
		btnservice = (Button) findViewById(R.id.home_btnservice);
		btnpay = (Button) findViewById(R.id.home_btnpay);
		parklot = (ImageView) findViewById(R.id.home_menu);
		home_bottom = (LinearLayout) findViewById(R.id.home_bottom);
		searchText = (AutoCompleteTextView) findViewById(R.id.keyWord);// 输入搜索关键字
		searchText.addTextChangedListener(this);// 添加文本输入框监听事件
		searchText.setOnClickListener(this);
		searchText.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The suggestion adapter holds plain names, so obj is the chosen name and
				// doSearchQuery casts it to String.
				obj = parent.getItemAtPosition(position);
				Log.d("123", "obj:" + obj);
				doSearchQuery();

			}
		});
		listView = (MyListView) findViewById(R.id.menu_listview);
		userIcon = (CircularImageView) findViewById(R.id.menu_head);
		userName = (TextView) findViewById(R.id.menu_name);
		weicon = (ImageView) findViewById(R.id.leftfirstimage);
		leftcar = (ImageView) findViewById(R.id.leftcar);
		weath = (TextView) findViewById(R.id.weather);
		weteamp = (TextView) findViewById(R.id.weatherset);
		oidtext = (TextView) findViewById(R.id.oilpricenum);
		weathergoto = (LinearLayout) findViewById(R.id.weathergoto);
		myMenuAdapter = new MyMenuAdapter(this);

		listView.setAdapter(myMenuAdapter);
		userIcon.setOnClickListener(this);
		titleleft.setOnClickListener(this);
		traffic.setOnClickListener(this);
		traffic_menu.setOnClickListener(this);
		home_top.setOnClickListener(this);
		btnservice.setOnClickListener(this);
		parklot.setOnClickListener(this);
		btnpay.setOnClickListener(this);
		weathergoto.setOnClickListener(this);
		oidtext.setOnClickListener(this);
		getWindowData(); // 获取屏幕宽高
		initceh();

		initMenuListView(); // 个人信息列表
	}

	/**
	 * 获取屏幕宽高
	 */
	private void getWindowData() {
		// Also sets screenWidth, so the swipe thresholds use the same pixel width as the menu
		// sizing.
		WindowManager manager = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();

		manager.getDefaultDisplay().getMetrics(metrics);
		WINDOW_WIDTH = metrics.widthPixels;
		WINDOW_HEIGHT = metrics.heightPixels;
		screenWidth = WINDOW_WIDTH;
	}

	/**
	 * Sizes the side menu to 70% of the screen and hides it off the left edge. For a 1080 px
	 * screen, integer division gives 1080/10*7 = 756, so leftEdge and the starting leftMargin are
	 * -756.
	 */
	private void initceh() {
		menu = findViewById(R.id.menu);
		content = findViewById(R.id.content);
		menuParams = (LinearLayout.LayoutParams) menu.getLayoutParams();
		contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();

		menuParams.width = WINDOW_WIDTH / 10 * 7;
		leftEdge = -menuParams.width;
		menuParams.leftMargin = leftEdge;
		content.getLayoutParams().width = WINDOW_WIDTH;
	}

	/**
	 * Sets up the auto-scrolling carousel over the images array built in handler case 0.
	 */
	private void initSlidingMenu() {
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		adapter = new ImageAdapter(getApplicationContext(), images);
		// set the Adapter for ViewFlow
		viewFlow.setAdapter(adapter);
		viewFlow.setmSideBuffer(images.length);

		// set the CircleFlowIndicator for the ViewFlow and setup the ViewFlow
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(2000);
		// Starting far into the effectively endless adapter lets the user scroll backward as well.
		// With 4 images, position 3000 maps to 3000 % 4 = 0, the first image.
		viewFlow.setSelection(3000); // set initial position
		viewFlow.startAutoFlowTimer();

	}

	/**
	 * 判断是否存在用户信息
	 */
	private void initlogin() {

		// A stored full login takes precedence over a stored temporary account, with "-1" meaning
		// not stored. Only when neither exists does it start temporary registration, whose reply
		// sets userid in handler case 1.
		login = getSharedPreferences("login", Context.MODE_PRIVATE);
		userinfo = login.getString("userinfo", "-1");
		temporary = getSharedPreferences("temporary", Context.MODE_PRIVATE);
		temproraryinfo = temporary.getString("temporaryuserinfo", "-1");
		if (!userinfo.equals("-1")) {
			model = FastJsonUtil.parseObject(userinfo, UserinfoModel.class);
			Log.d("123", "model:" + model.getUserID());
			userid = model.getUserID();
		} else {
			if (!temproraryinfo.equals("-1")) {
				model = FastJsonUtil.parseObject(temproraryinfo, UserinfoModel.class);
				Log.d("123", "model:" + model.getUserID());
				userid = model.getUserID();
			} else {
				Log.d("123", "没登录");
				temporarylogin();
			}
		}

	}

	/**
	 * 加载HOME页信息
	 */
	private void homeload() {
		// Each call starts a new thread running runnable.
		Thread td = new Thread(runnable);
		td.start();
	}

	/**
	 * 临时登录
	 */
	private void temporarylogin() {
		Thread td = new Thread(runnable2);
		td.start();
	}

	private void weather() {
		Thread td = new Thread(runnable4);
		td.start();
	}

	/**
	 * 油价
	 */
	private void oilprice() {
		Thread td = new Thread(runnable5);
		td.start();
	}

	/**
	 * 设置天气里的ICON
	 */
	private void setIcon(String weathinfo, ImageView image) {
		// Maps the weather code string to a drawable. A code not listed here leaves the image
		// unchanged.
		if (weathinfo.equals("00")) {
			image.setImageResource(R.drawable.sunny);
		} else if (weathinfo.equals("01")) {
			image.setImageResource(R.drawable.weather_cloudy);
		} else if (weathinfo.equals("02")) {
			image.setImageResource(R.drawable.weather_yin);
		} else if (weathinfo.equals("03")) {
			image.setImageResource(R.drawable.weather_shower);
		} else if (weathinfo.equals("04")) {
			image.setImageResource(R.drawable.thunder_shower);
		} else if (weathinfo.equals("05")) {
			image.setImageResource(R.drawable.thunder_storm_hail);
		} else if (weathinfo.equals("06")) {
			image.setImageResource(R.drawable.weather_sleet);
		} else if (weathinfo.equals("07")) {
			image.setImageResource(R.drawable.weather_light_rain);
		} else if (weathinfo.equals("08")) {
			image.setImageResource(R.drawable.moderate_rain);
		} else if (weathinfo.equals("09")) {
			image.setImageResource(R.drawable.heavy_rain);
		} else if (weathinfo.equals("10")) {
			image.setImageResource(R.drawable.heavy_rains);
		} else if (weathinfo.equals("11")) {
			image.setImageResource(R.drawable.torrential_rain);
		} else if (weathinfo.equals("12")) {
			image.setImageResource(R.drawable.weather_rainstorm);
		} else if (weathinfo.equals("13")) {
			image.setImageResource(R.drawable.snow_shower);
		} else if (weathinfo.equals("14")) {
			image.setImageResource(R.drawable.light_snow);
		} else if (weathinfo.equals("15")) {
			image.setImageResource(R.drawable.moderate_snow);
		} else if (weathinfo.equals("16")) {
			image.setImageResource(R.drawable.heavy_snow);
		} else if (weathinfo.equals("17")) {
			image.setImageResource(R.drawable.weather_blizzard);
		} else if (weathinfo.equals("18")) {
			image.setImageResource(R.drawable.weather_fog);
		} else if (weathinfo.equals("19")) {
			image.setImageResource(R.drawable.freezing_rain);
		} else if (weathinfo.equals("20")) {
			image.setImageResource(R.drawable.dust_storms);
		} else if (weathinfo.equals("21")) {
			image.setImageResource(R.drawable.light_to_moderate_rain);
		} else if (weathinfo.equals("22")) {
			image.setImageResource(R.drawable.moderate_rain_turns_the_heavy_rain);
		} else if (weathinfo.equals("23")) {
			image.setImageResource(R.drawable.heavy_rain_turned_heavy_rain);
		} else if (weathinfo.equals("24")) {
			image.setImageResource(R.drawable.heavy_rains_turning_torrential_rain);
		} else if (weathinfo.equals("25")) {
			image.setImageResource(R.drawable.torrential_rain_turned_the_rainstorm);
		} else if (weathinfo.equals("26")) {
			image.setImageResource(R.drawable.light_snow_to_moderate_snow);
		} else if (weathinfo.equals("27")) {
			image.setImageResource(R.drawable.moderate_snow_turned_the_snow);
		} else if (weathinfo.equals("28")) {
			image.setImageResource(R.drawable.snow_turned_to_blizzard);
		} else if (weathinfo.equals("29")) {
			image.setImageResource(R.drawable.fugitive_dust);
		} else if (weathinfo.equals("30")) {
			image.setImageResource(R.drawable.micrometeorology);
		} else if (weathinfo.equals("31")) {
			image.setImageResource(R.drawable.strong_sandstorms);
		} else if (weathinfo.equals("53")) {
			image.setImageResource(R.drawable.weather_haze);
		}

	}

	/**
	 * 加载个人信息列表的点击事件
	 */
	private void initMenuListView() {
		// Menu rows map by position: 0 opens bills, 1 exchange, 2 settings (with user id and the
		// fixed Lat/Lng), 3 the share sheet. Other positions do nothing.
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent();
				switch (position) {
					case 0: {
						it.setClass(getApplicationContext(), MybillActivity.class);
						startActivity(it);
						break;
					}
					case 1: {
						it.setClass(getApplicationContext(), UexchangeActivity.class);
						startActivity(it);
						break;
					}
					case 2: {
						it.putExtra("setuserid", userid);
						it.putExtra("lat", Lat);
						it.putExtra("lng", Lng);
						it.setClass(getApplicationContext(), SettingActivity.class);
						startActivity(it);
						break;
					}
					case 3: {
						showShare();
						break;
					}
				}
			}
		});
	}

	/**
	 * 分享功能
	 */
	private void showShare() {
		// Shares the invite code and download address. For one platform, looked up by name, the
		// callback replaces the content with title, link and app icon and sends it directly.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// text是分享文本，所有平台都需要这个字段
		oks.setText("停车通,手机上的停车场.邀请码" + sharecode + ",下载地址" + httpurl);

		// 显示编辑页面
		oks.setSilent(false);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				if (platform == ShareSDK.getPlatform("WechatMoments")) {
					paramsToShare.setTitle("停车通,手机上的停车场.邀请码" + sharecode);
					paramsToShare.setText("分享链接");
					paramsToShare.setUrl(httpurl);
					Bitmap imageData = BitmapFactory.decodeResource(getResources(), R.drawable.applogo);
					paramsToShare.setImageData(imageData);

					paramsToShare.setShareType(4);

					platform.share(paramsToShare);
				}
			}
		});

		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 初始化地图
	 */
	private void initmap() {
		// The initial camera position and zoom 18 apply only the first time the map is fetched.
		if (aMap == null) {
			aMap = mapView.getMap();
			LatLng mlat = new LatLng(31.230416, 121.473701);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mlat, 18));
		}
		// setUpMap registers this activity as location source. The map then calls activate and
		// deactivate, and fixes arrive in onLocationChanged.
		setUpMap();

		mAmapNavi = AMapNavi.getInstance(this);

		aMap.setOnMapClickListener(this);
		aMap.setOnMapTouchListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		// 设置定位的类型
		aMap.setMyLocationType(3);
	}

	/**
	 * Reads the stored users again on every resume, so a login completed in another screen updates
	 * the menu header and user id here. With either user stored it also reloads the slider; with
	 * neither it only shows the login prompt.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		Log.d("123", "onreume");
		login = getSharedPreferences("login", Context.MODE_PRIVATE);
		userinfo = login.getString("userinfo", "-1");
		temporary = getSharedPreferences("temporary", Context.MODE_PRIVATE);
		temproraryinfo = temporary.getString("temporaryuserinfo", "-1");
		if (!userinfo.equals("-1")) {
			model = FastJsonUtil.parseObject(userinfo, UserinfoModel.class);
			Log.d("123", "model:" + model.getUserID());
			userid = model.getUserID();
			userName.setText(model.getUserTel());
			BitmapUtils bitmapUtils1 = new BitmapUtils(this);
			if (model.getUserIcon() == null || model.getUserIcon().equals("")) {
				userIcon.setImageResource(R.drawable.head);
			} else {
				bitmapUtils1.display(userIcon, Loadurl.imageload + "images/UserIcon/" + model.getUserIcon() + ".jpg");
			}
			sharecode = model.getUserInviteCode();
			homeload();
		} else {
			if (!temproraryinfo.equals("-1")) {
				model = FastJsonUtil.parseObject(temproraryinfo, UserinfoModel.class);
				userid = model.getUserID();
				if (model.getUserTel() == null || "".equals(model.getUserTel())) {
					userName.setText("点击头像登录");
				} else {
					userName.setText(model.getUserTel());
				}

				BitmapUtils bitmapUtils1 = new BitmapUtils(this);
				if (model.getUserIcon() == null || model.getUserIcon().equals("")) {
					userIcon.setImageResource(R.drawable.head);
				} else {
					bitmapUtils1.display(userIcon, Loadurl.imageload + "images/UserIcon/" + model.getUserIcon()
						+ ".jpg");
				}
				sharecode = model.getUserInviteCode();
				homeload();

			} else {
				userName.setText("点击头像登录");
				userIcon.setImageResource(R.drawable.head);
			}
		}
	}

	/**
	 * A place picked in SearchActivity becomes the new query centre, falling back to the current
	 * values when extras are missing. Setting searched makes onLocationChanged drop the next fix,
	 * so the map stays on the chosen place.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == doSearch && resultCode == 1011) { // 搜索页选中的地点：加载它周围的停车场
			aMap.clear();
			geoLat = data.getDoubleExtra("geoLat", geoLat);
			geoLng = data.getDoubleExtra("geoLng", geoLng);
			resultAddress = data.getStringExtra("localName");
			searched = true;
			loadparklot();
		}
	}

	/**
	 * deactivate stops location updates and destroys the manager, so a later activate creates a
	 * new one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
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
		mAmapNavi.destroy();
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Adds an animated marker cycling through six frames. The first aMap.clear in handler case
		// 2, onActivityResult or onPoiSearched removes it.
		ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));

		marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icons(giflist).period(50));

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
		myLocationStyle.strokeWidth(0.1f);// 设置圆形的边框粗细
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMyLocationRotateAngle(180);
		aMap.setLocationSource(this);// 设置定位资源
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 设置定位的类型

	}

	/**
	 * Handles clicks for the home-screen views, dispatching on view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.weathergoto:
				Intent weagoto = new Intent(getApplicationContext(), WeatherAcitivity.class);
				startActivity(weagoto);
				break;
			case R.id.oilpricenum:
				Intent gasoline = new Intent(getApplicationContext(), GasonlinAcitivity.class);
				gasoline.putExtra("cityname", cityname);
				startActivity(gasoline);
				break;
			case R.id.menu_head: // 用户头像
				Log.d("123", "userinfo:" + userinfo);
				Log.d("123", "temproraryinfo:" + temproraryinfo);
				if (userinfo.equals("-1") && temproraryinfo.equals("-1")) {
					Intent it = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(it);
				} else {
					Intent it = new Intent(getApplicationContext(), UsercenterActivity.class);
					startActivity(it);
				}
				break;
			case R.id.home_leftmenu: // 个人信息列表
				if (isMenuVisible) {
					scrollToContent();
				} else {
					scrollToMenu();
				}
				// Flipped immediately so a second tap reverses direction; ScrollTask also sets the
				// same flag when it finishes.
				isMenuVisible = !isMenuVisible;
				break;
			case R.id.home_menu: // 停车场列表
				// The extras repeat runnable3's filter conversion so the list screen queries the
				// same area and limits as the map.
				tan = getSharedPreferences("tan", Context.MODE_PRIVATE);

				ches = tan.getBoolean("checkstop", false);
				chec = tan.getBoolean("charging", false);
				pri = tan.getInt("price", -1);

				Intent park = new Intent(getApplicationContext(), ParklotActivity.class);
				park.putExtra("userid", userid);
				park.putExtra("lat", geoLat);
				park.putExtra("lng", geoLng);

				/**
				 * 从偏好文件中读取查询参数
				 */
				queryDistance = PreferenceUtils.getPrefString(getApplicationContext(), "queryDistance", "2");

				if (!TextUtils.isEmpty(queryDistance)) {
					queryDistance = String.valueOf(Float.valueOf(queryDistance) * 0.2 + 0.2);
				}
				park.putExtra("queryDistance", queryDistance);
				park.putExtra("showCharge",
					PreferenceUtils.getPrefBoolean(getApplicationContext(), "showCharge", false) ? "1" : "0");
				park.putExtra("showActualData",
					PreferenceUtils.getPrefBoolean(getApplicationContext(), "showActualData", false) ? "1" : "0");
				park.putExtra("queryPrice", PreferenceUtils.getMaxPrice(getApplicationContext()));

				park.putExtra("code", sharecode);
				startActivity(park);
				// The navigation instance is destroyed before leaving; onMarkerClick fetches it
				// again with getInstance before routing.
				mAmapNavi.destroy();
				break;

			case R.id.keyWord: // 搜索
				Intent sea = new Intent(getApplicationContext(), SearchActivity.class);
				sea.putExtra("userid", userid);
				sea.putExtra("code", sharecode);
				startActivityForResult(sea, doSearch);
				mAmapNavi.destroy();
				break;

			case R.id.traffic:
				aMap.setTrafficEnabled(((CheckBox) v).isChecked());
				break;
			// Builds the filter popup. The sliders and checkboxes write their preferences at once
			// through onProgressChanged and onCheckedChanged. Only the close button calls
			// loadparklot, so only closing that way reloads the map with the new filters.
			case R.id.traffic_menu: // 筛选功能
				View poview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_home_chage,
					null);
				ImageView close = (ImageView) poview.findViewById(R.id.change_close);
				distence = (SeekBar) poview.findViewById(R.id.home_distence);
				price = (SeekBar) poview.findViewById(R.id.home_price);
				distext = (TextView) poview.findViewById(R.id.home_distencetext);
				pricetext = (TextView) poview.findViewById(R.id.home_pricetext);
				checkcharging = (CheckBox) poview.findViewById(R.id.checkhome_charging);
				check_stop = (CheckBox) poview.findViewById(R.id.checkhome_stop);
				LinearLayout home_parkprice = (LinearLayout) poview.findViewById(R.id.home_parkprice);
				LinearLayout home_parkspace = (LinearLayout) poview.findViewById(R.id.home_parkspace);
				/**
				 * 读取搜索距离范围偏好文件，并设置
				 */
				int nums = Integer.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "queryDistance", "2"));
				// Same index-to-distance rule as elsewhere: index 2 shows 600m.
				distext.setText((nums * 200 + 200) + "m");
				distence.setProgress(nums);

				/**
				 * 读取搜索价格范围偏好文件，并设置
				 */
				int tempPrice = Integer.valueOf(PreferenceUtils.getPrefString(getApplicationContext(), "queryPrice",
					"26"));
				pricetext.setText("¥ " + tempPrice);
				// A price value of 26 is displayed as no limit rather than as ¥26.
				if (tempPrice == 26) {
					pricetext.setText("不限");
				}
				// Listeners are attached after the initial progress is set, so this doesn't write
				// the stored values back.
				price.setProgress(tempPrice);

				checkcharging.setChecked(PreferenceUtils.getPrefBoolean(getApplicationContext(), "showCharge", false));
				check_stop
					.setChecked(PreferenceUtils.getPrefBoolean(getApplicationContext(), "showActualData", false));
				pwd = new PopupWindow(poview, WINDOW_WIDTH - 20, ViewGroup.LayoutParams.WRAP_CONTENT);

				pwd.update();
				pwd.setOutsideTouchable(false);
				pwd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pwd.setFocusable(true);
				close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						pwd.dismiss();
						loadparklot();
					}
				});
				// 定价格还是车位
				if (PreferenceUtils.getPrefBoolean(getApplicationContext(), "showPrice", false) == true) {
					home_parkprice.setBackgroundResource(R.drawable.shape_borderbg);
				} else {
					home_parkspace.setBackgroundResource(R.drawable.shape_borderbg);
				}

				home_parkprice.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						home_parkprice.setBackgroundResource(R.drawable.shape_borderbg);
						home_parkspace.setBackgroundColor(Color.WHITE);
						PreferenceUtils.setPrefBoolean(getApplicationContext(), "showPrice", true);
					}
				});
				home_parkspace.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						home_parkspace.setBackgroundResource(R.drawable.shape_borderbg);
						home_parkprice.setBackgroundColor(Color.WHITE);
						PreferenceUtils.setPrefBoolean(getApplicationContext(), "showPrice", false);
					}
				});

				distence.setOnSeekBarChangeListener(this);
				price.setOnSeekBarChangeListener(this);
				checkcharging.setOnCheckedChangeListener(this);
				check_stop.setOnCheckedChangeListener(this);

				if (!pwd.isShowing()) {
					pwd.showAsDropDown(home_top, 10, 220, Gravity.LEFT | Gravity.BOTTOM);
				}

				break;
			case R.id.home_btnpay:
				Intent pay = new Intent(getApplicationContext(), PayOrderAcitivity.class);
				pay.putExtra("userid", userid);
				startActivity(pay);
				break;
			case R.id.home_btnservice:
				Intent btn = new Intent(getApplicationContext(), ServiceActivity.class);
				startActivity(btn);
				break;
			default:
				break;
		}
	}

	/**
	 * Persists the slider index as a string. The distance label uses index*200+200 (0 → 200m), and
	 * the price label shows 26 as no limit.
	 */
	public void onProgressChanged(SeekBar seekbar, int num, boolean fromUser) {

		if (seekbar == distence) {
			PreferenceUtils.setPrefString(getApplicationContext(), "queryDistance", num + "");
			distext.setText((num * 200 + 200) + "m");
		} else if (seekbar == price) {
			PreferenceUtils.setPrefString(getApplicationContext(), "queryPrice", num + "");
			pricetext.setText("¥ " + num);
			if (num == 26) {
				pricetext.setText("不限");
			}
		}

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Persists the charging-pole and real-time-data filters that runnable3 and the list screen
	 * read.
	 */
	public void onCheckedChanged(CompoundButton pound, boolean check) {
		if (pound == checkcharging) {
			PreferenceUtils.setPrefBoolean(getApplicationContext(), "showCharge", check);
		} else if (pound == check_stop) {
			PreferenceUtils.setPrefBoolean(getApplicationContext(), "showActualData", check);
		}
	}

	public void onLocationChanged(Location location) {

	}

	public void onProviderDisabled(String provider) {

	}

	public void onProviderEnabled(String provider) {

	}

	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Acts only on fixes whose error code is 0. The first fix after a search is consumed by
	 * clearing searched, so it doesn't move the query centre back. Otherwise it updates both the
	 * query centre and the navigation start, saves them as preferences, and reloads lots on every
	 * fix. Weather, oil price and slider load only on the first fix.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation != null && aLocation.getAMapException().getErrorCode() == 0) {
			if (searched) {
				searched = false;
				return;
			}
			if (mListener != null) {
				mListener.onLocationChanged(aLocation);// 显示定位蓝点
			}
			geoLat = aLocation.getLatitude();
			geoLng = aLocation.getLongitude();
			startPointLat = aLocation.getLatitude();
			startPointLng = aLocation.getLongitude();
			// The province name is used as the city for the oil-price request and the gasoline
			// screen.
			cityname = aLocation.getProvince();
			Log.d("123", "cityname:" + cityname);
			PreferenceUtils.setPrefString(getApplicationContext(), "Lat", String.valueOf(geoLat));
			PreferenceUtils.setPrefString(getApplicationContext(), "Lng", String.valueOf(geoLng));
			tan = getSharedPreferences("tan", Context.MODE_PRIVATE);

			ches = tan.getBoolean("checkstop", false);
			chec = tan.getBoolean("charging", false);
			pri = tan.getInt("price", -1);

			if (!chec) {
				charge = "0";
			} else {
				charge = "1";
			}
			if (!ches) {
				shi = "0";
			} else {
				shi = "1";
			}
			if (pri != -1) {
				jiage = String.valueOf(pri);
			}

			/**
			 * 加载停车场列表
			 */
			loadparklot();
			if (isloadinfo == false) {
				weather(); // 获取天气信息
				oilprice(); // 油价
				homeload(); // 加载HOME页信息
			}

			isloadinfo = true;
			Log.d("123", "geoLat:" + geoLat);
			Log.d("123", "geoLng:" + geoLng);
		}
	}

	/**
	 * Each call starts a new worker thread running runnable3.
	 */
	private void loadparklot() {
		// A fix that arrives before the temporary account exists loads the lots once handler case 1
		// has set userid.
		if (userid == null || "".equals(userid)) {
			Log.d("123", "userid 等于空,不调用停车场列表");
		} else {
			Thread td = new Thread(runnable3);
			td.start();
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);

			// 请求定位数据
			mAMapLocationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 150, this);

			searchText.setText("");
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

	@Override
	public boolean onMarkerClick(Marker mark) {

		if (isMenuVisible) {
			scrollToContent();
			isMenuVisible = !isMenuVisible;
		}
		boolean detail = false;
		for (int i = 0; i < markerlst.size(); i++) {

			if (markerlst.get(i).equals(mark)) {

				detail = true;

				LogUtils.e(PreferenceUtils.getPrefBoolean(getApplicationContext(), "showPrice", false) + "  -->Price");
				mAmapNavi = AMapNavi.getInstance(this);
				View poview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_home_buttom,
					null);
				// The popup is 120 dp tall and positioned so its bottom edge meets the top of
				// home_bottom.
				pwd = new PopupWindow(poview, WINDOW_WIDTH, Tools.dip2px(this, 120));
				pwd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pwd.setOutsideTouchable(true);
				pwd.setFocusable(true);
				if (!pwd.isShowing()) {
					int[] location = new int[2];
					home_bottom.getLocationOnScreen(location);

					pwd.showAtLocation(home_bottom, Gravity.NO_GRAVITY, location[0], location[1] - pwd.getHeight());
				}

				pwd.update();
				final RelativeLayout relat = (RelativeLayout) poview.findViewById(R.id.relatpop);
				final LinearLayout gotodetail = (LinearLayout) poview.findViewById(R.id.gotodetail);
				final TextView home = (TextView) poview.findViewById(R.id.home_pop_name);
				ImageView popcharge = (ImageView) poview.findViewById(R.id.home_pop_charge);
				ImageView popfree = (ImageView) poview.findViewById(R.id.home_pop_free);
				TextView space = (TextView) poview.findViewById(R.id.home_pop_spacenum);
				TextView price = (TextView) poview.findViewById(R.id.home_poppricenum);
				TextView distence = (TextView) poview.findViewById(R.id.home_pop_distence);
				LinearLayout navigation = (LinearLayout) poview.findViewById(R.id.home_pop_navigation);

				Log.d("123", "布局赋值：" + park.size());
				if (park.size() < 1) {
					relat.setVisibility(View.GONE);
				}
				relat.setVisibility(View.VISIBLE);

				TextView tempTV = new TextView(getApplicationContext());
				double dur = Double.parseDouble(park.get(i).getParkingDayPrice());

				showPrice = PreferenceUtils.getPrefBoolean(getApplicationContext(), "showPrice", false);

				/**
				 * 标注空余车位/价格
				 */
				if (showPrice == false) {
					text = park.get(i).getParkingCount();
				} else {
					text = "¥" + (int) dur;
				}

				tempTV.setText(text);
				tempTV.setTextColor(Color.WHITE);
				tempTV.setTextSize(15);
				tempTV.setGravity(Gravity.CENTER);

				// 设置TextView的背景图片
				tempTV.setBackgroundResource(R.drawable.annotationall);
				// Highlighted style: white text on the annotation background, replacing the label
				// drawn by MapFilterControl.
				mark.setIcon(BitmapDescriptorFactory.fromView(tempTV));

				/**
				 * 弹出框信息设置
				 */
				if (mark.equals(markerlst.get(i))) {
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
					price.setText((int) dur + "元/小时");
					priceText = (int) dur + "";
					// Rounds half up to two decimals, so a distance of 123.456 shows as 123.46m.
					BigDecimal bd = new BigDecimal(park.get(i).getParkingDistance()).setScale(2, BigDecimal.ROUND_HALF_UP);
					distence.setText(bd + "m");
				}

				// Captured as final so the detail click opens the lot the popup was built for,
				// even after park is replaced by a later load.
				final ParklotModel pd = park.get(i);
				gotodetail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The detail screen needs a user id; without one the user is asked to log
						// in.
						if (userid != null && !"".equals(userid)) {
							Intent it = new Intent(getApplicationContext(), ParkdetailsActivity.class);
							Bundle bd = new Bundle();
							bd.putSerializable("parkinfo", pd);
							it.putExtra("userid", userid);
							it.putExtra("code", sharecode);
							it.putExtra("lat", geoLat + "");
							it.putExtra("lng", geoLng + "");
							it.putExtras(bd);
							startActivity(it);
							pwd.dismiss();
						} else {
							Toast.makeText(getApplicationContext(), "请登录", Toast.LENGTH_SHORT).show();
						}
					}
				});
				final double lat = Double.parseDouble(park.get(i).getParkingLat());
				final double lng = Double.parseDouble(park.get(i).getParkingLng());
				navigation.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Routes start at the last device fix, not at geoLat/geoLng. The
						// listener's onCalculateRouteSuccess then opens the navigation screen.
						NaviLatLng mNaviStart = new NaviLatLng(startPointLat, startPointLng);
						NaviLatLng mNaviEnd = new NaviLatLng(lat, lng);

						// Each tap replaces the start and end point of the route.
						mStartPoints.clear();
						mEndPoints.clear();
						mStartPoints.add(mNaviStart);
						mEndPoints.add(mNaviEnd);

						AMapNavi.getInstance(MainActivity.this).setAMapNaviListener(getAMapNaviListener());
						mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
						pwd.dismiss();
					}
				});

				// Rebuilds the normal label from the text and priceText fields set when this
				// marker was clicked; "0" restores the free style.
				pwd.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						TextView tempTV = new TextView(getApplicationContext());
						tempTV.setText(text);
						tempTV.setGravity(Gravity.CENTER);
						tempTV.setTextSize(13);
						tempTV.setTextColor(Color.parseColor("#523EEA"));
						tempTV.setBackgroundResource(R.drawable.freeoff);
						if (text.length() >= 3) {
							tempTV.setTextSize(10);
						}
						if (priceText.equals("0")) {
							tempTV.setText(" ");
							tempTV.setBackgroundResource(R.drawable.freeon);
						} else {
							Log.d("123", "price:" + priceText);
						}
						mark.setIcon(BitmapDescriptorFactory.fromView(tempTV));
					}
				});
			}
		}
		if (detail == false) { // 如果点击的不是停车场图标

			// Only the query-centre marker can reach here with search text present. Its route ends
			// at geoLat/geoLng, the searched place.
			if (!TextUtils.isEmpty(searchText.getText().toString())) {
				Log.d("123", "clickthen");
				View poview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_home_buttom, null);
				pwd = new PopupWindow(poview, WINDOW_WIDTH, Tools.dip2px(this, 120));
				pwd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pwd.setOutsideTouchable(true);
				pwd.setFocusable(true);
				if (!pwd.isShowing()) {
					int[] location = new int[2];
					home_bottom.getLocationOnScreen(location);

					pwd.showAtLocation(home_bottom, Gravity.NO_GRAVITY, location[0], location[1] - pwd.getHeight());
				}

				pwd.update();
				RelativeLayout relat = (RelativeLayout) poview.findViewById(R.id.relatpop);
				LinearLayout layout = (LinearLayout) poview.findViewById(R.id.gotodetail);
				TextView home = (TextView) poview.findViewById(R.id.home_pop_name);
				ImageView popcharge = (ImageView) poview.findViewById(R.id.home_pop_charge);
				popcharge.setVisibility(View.GONE);
				ImageView popfree = (ImageView) poview.findViewById(R.id.home_pop_free);
				popfree.setVisibility(View.GONE);
				TextView view = (TextView) poview.findViewById(R.id.home_pop_spacenum);
				TextView view1 = (TextView) poview.findViewById(R.id.home_poppricenum);
				TextView view2 = (TextView) poview.findViewById(R.id.home_pop_distence);
				LinearLayout navigation = (LinearLayout) poview.findViewById(R.id.home_pop_navigation);

				Log.d("123", "布局赋值：" + park.size());
				if (park.size() < 1) {
					relat.setVisibility(View.GONE);
				}
				relat.setVisibility(View.VISIBLE);
				home.setText(searchText.getText());

				final double lat = geoLat;
				final double lng = geoLng;
				navigation.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						NaviLatLng mNaviStart = new NaviLatLng(startPointLat, startPointLng);
						NaviLatLng mNaviEnd = new NaviLatLng(lat, lng);

						mStartPoints.clear();
						mEndPoints.clear();
						mStartPoints.add(mNaviStart);
						mEndPoints.add(mNaviEnd);

						AMapNavi.getInstance(MainActivity.this).setAMapNaviListener(getAMapNaviListener());
						mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
						pwd.dismiss();
					}
				});
			}

		}

		return true;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(final CharSequence s,  int start,  int before,  int count) {
		searchText.setDropDownHorizontalOffset(-(WINDOW_WIDTH - (searchText.getMeasuredWidth() / 2)));
		String newText = s.toString().trim();
		Inputtips inputtips = new Inputtips(this, new Inputtips.InputtipsListener() {

			@Override
			public void onGetInputtips(List<Tip> tipList, int rCode) {
				// rCode 0 means success; a null list leaves the previous suggestions in place.
				if (rCode == 0) {// 正确返回
					List<String> listString = new ArrayList<String>();
					if (tipList == null) {
						return;
					}
					for (int i = 0; i < tipList.size(); i++) {
						listString.add(tipList.get(i).getName());
					}
					SearchAdapter serachAdater = new SearchAdapter(getApplicationContext(), R.layout.route_inputs,
						listString, s);
					searchText.setAdapter(serachAdater);
					serachAdater.notifyDataSetChanged();
				}
			}
		});
		try {
			inputtips.requestInputtips(newText, "310000");// 提示词请求函数
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按照选择的POI查询
	 */
	protected void doSearchQuery() {
		// Asks for a page size of 1, so only the best match for the chosen suggestion is used;
		// resultAddress becomes the centre marker's title.
		String keyWord = (String) obj;
		resultAddress = keyWord;
		currentPage = 0;
		query = new Query(keyWord, "", "310000");
		query.setPageSize(1);
		query.setPageNum(currentPage);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail item, int rCode) {

	}

	/**
	 * Ignores replies for an older query by comparing it with the current one. On a hit it hides
	 * the keyboard, moves the query centre to the first POI, stops location updates and reloads
	 * lots. rCode 27 is reported as a network failure.
	 */
	public void onPoiSearched(PoiResult result, int rCode) {
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(query)) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					 InputMethodManager.HIDE_NOT_ALWAYS);

					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys(); // 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

					if (poiItems != null && poiItems.size() > 0) {
						LatLonPoint latlng = poiItems.get(0).getLatLonPoint();
						// Relies on the point's text form being "lat,lng", so point[0] is latitude
						// and point[1] longitude.
						String[] point = latlng.toString().split(",");
						Log.d("123", "lat" + point[0]);
						aMap.clear();
						geoLat = Double.parseDouble(point[0]);
						geoLng = Double.parseDouble(point[1]);
						deactivate();
						loadparklot();
					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					}
				}
			}
		} else if (rCode == 27) {
			ToastUtil.show(this, "搜索失败,请检查网络连接！");
		}
	}

	/**
	 * Only reports that nothing was found; the suggested cities are not shown.
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		ToastUtil.show(this, "没有搜索到数据");
	}

	/**
	 * Creates one listener on first use and shares it among all navigation buttons. The only
	 * callback that acts is route success, which opens the navigation screen.
	 */
	private AMapNaviListener getAMapNaviListener() {
		if (mAmapNaviListener == null) {
			mAmapNaviListener = new AMapNaviListener() {
				@Override
				public void onTrafficStatusUpdate() {
				}

				@Override
				public void onStartNavi(int type) {
				}

				@Override
				public void onReCalculateRouteForYaw() {
				}

				@Override
				public void onReCalculateRouteForTrafficJam() {
				}

				@Override
				public void onLocationChange(AMapNaviLocation location) {
				}

				@Override
				public void onInitNaviSuccess() {
				}

				@Override
				public void onInitNaviFailure() {

				}

				@Override
				public void onGetNavigationText(int type, String navigationText) {
				}

				@Override
				public void onEndEmulatorNavi() {
				}

				@Override
				public void onCalculateRouteSuccess() {

					Intent standIntent = new Intent(MainActivity.this, MapnavigationActivity.class);

					startActivity(standIntent);

				}

				@Override
				public void onCalculateRouteFailure(int errorCode) {
				}

				@Override
				public void onArrivedWayPoint(int wayPointIndex) {
				}

				@Override
				public void onArriveDestination() {
				}

				@Override
				public void onGpsOpenStatus(boolean enabled) {
				}

				@Override
				public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
				}

				@Override
				public void onNaviInfoUpdate(NaviInfo naviInfo) {
				}
			};
		}
		return mAmapNaviListener;
	}

	@Override
	public void onMapClick(LatLng point) {
		if (isMenuVisible) {
			scrollToContent();
			isMenuVisible = !isMenuVisible;
		}
	}

	/**
	 * 滚动到menu的布局时执行。
	 */
	private void scrollToMenu() {
		// Each step moves the menu 30 px right. From -756, about 25 visible steps 10 ms apart
		// bring it to 0.
		new ScrollTask().execute(30);
	}

	/**
	 * 滚动到content的布局时执行。
	 */
	private void scrollToContent() {
		// Re-arms shouldAlwaysClose so later map touches don't drag the menu until an edge press
		// clears it again.
		shouldAlwaysClose = true;
		new ScrollTask().execute(-30);
	}

	@Override
	public void onTouch(MotionEvent event) {
		createVelocityTracker(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 手指按下时，记录按下时的横坐标
				xDown = event.getRawX();
				// WINDOW_WIDTH / 10 is the edge zone: 108 px on a 1080 px screen.
				if (xDown < WINDOW_WIDTH / 10 || !shouldAlwaysClose) {
					shouldAlwaysClose = false;
					break;
				} else {
					shouldAlwaysClose = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (shouldAlwaysClose) {
					break;
				}
				// 手指移动时，对比按下时的横坐标，计算出移动的距离，来调整menu的leftMargin值，从而显示和隐藏menu
				xMove = event.getRawX();
				int distanceX = (int) (xMove - xDown);
				if (isMenuVisible) {
					menuParams.leftMargin = distanceX;
				} else {
					menuParams.leftMargin = leftEdge + distanceX;
				}
				if (menuParams.leftMargin < leftEdge) {
					menuParams.leftMargin = leftEdge;
				} else if (menuParams.leftMargin > rightEdge) {
					menuParams.leftMargin = rightEdge;
				}
				menu.setLayoutParams(menuParams);
				break;
			case MotionEvent.ACTION_UP:
				if (shouldAlwaysClose) {
					break;
				}
				// 手指抬起时，进行判断当前手势的意图，从而决定是滚动到menu界面，还是滚动到content界面
				xUp = event.getRawX();
				if (wantToShowMenu()) {
					if (shouldScrollToMenu()) {
						scrollToMenu();
					} else {
						scrollToContent();
					}
				} else if (wantToShowContent()) {
					if (shouldScrollToContent()) {
						scrollToContent();
					} else {
						scrollToMenu();
					}
				}
				recycleVelocityTracker();
				break;
		}
	}

	/**
	 * 判断当前手势的意图是不是想要显示content。如果手指移动的距离是负数，且当前menu是可见的，则认为当前手势是想要显示content。
	 *
	 * @return 当前手势想要显示content返回true，否则返回false。
	 */
	private boolean wantToShowContent() {
		// A leftward move with the menu open means the user wants it closed.
		return xUp - xDown < 0 && isMenuVisible;
	}

	/**
	 * 判断当前手势的意图是不是想要显示menu。如果手指移动的距离是正数，且当前menu是不可见的，则认为当前手势是想要显示menu。
	 *
	 * @return 当前手势想要显示menu返回true，否则返回false。
	 */
	private boolean wantToShowMenu() {
		// A rightward move with the menu closed means the user wants it open.
		return xUp - xDown > 0 && !isMenuVisible;
	}

	/**
	 * 判断是否应该滚动将menu展示出来。如果手指移动距离大于屏幕的宽度1/2，或者手指移动速度大于SNAP_VELOCITY，
	 * 就认为应该滚动将menu展示出来。
	 *
	 * @return 如果应该滚动将menu展示出来返回true，否则返回false。
	 */
	private boolean shouldScrollToMenu() {
		// Opens when the drag exceeds half the screen (540 px at 1080) or the horizontal speed
		// exceeds 200 px/s.
		return xUp - xDown > screenWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 判断是否应该滚动将content展示出来。如果手指移动距离加上menuPadding大于屏幕的宽度1/2，
	 * 或者手指移动速度大于SNAP_VELOCITY， 就认为应该滚动将content展示出来。
	 *
	 * @return 如果应该滚动将content展示出来返回true，否则返回false。
	 */
	private boolean shouldScrollToContent() {
		// With menuPadding 200 on a 1080 px screen, a leftward drag longer than 340 px closes, as
		// does a fast fling.
		return xDown - xUp + menuPadding > screenWidth / 2 || getScrollVelocity() > SNAP_VELOCITY;
	}

	/**
	 * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
	 *
	 * @param event
	 *            content界面的滑动事件
	 */
	private void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	/**
	 * 获取手指在content界面滑动的速度。
	 *
	 * @return 滑动速度，以每秒钟移动了多少像素值为单位。
	 */
	private int getScrollVelocity() {
		// Units of 1000 give pixels per second; the absolute value makes direction irrelevant.
		mVelocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	/**
	 * 回收VelocityTracker对象。
	 */
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * 使当前线程睡眠指定的毫秒数。
	 *
	 * @param millis
	 *            指定当前线程睡眠多久，以毫秒为单位
	 */
	private void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Animates the menu by stepping a copy of leftMargin in doInBackground, publishing each step
	 * to the UI thread. It stops at the first step that would pass 0 or leftEdge, and the clamped
	 * edge value is applied in onPostExecute. A positive speed marks the menu visible and a
	 * negative one hidden. Starting at an edge and moving outward finishes with no intermediate
	 * steps.
	 */
	class ScrollTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... speed) {
			int leftMargin = menuParams.leftMargin;
			// 根据传入的速度来滚动界面，当滚动到达左边界或右边界时，跳出循环。
			while (true) {
				leftMargin = leftMargin + speed[0];
				if (leftMargin > rightEdge) {
					leftMargin = rightEdge;
					break;
				}
				if (leftMargin < leftEdge) {
					leftMargin = leftEdge;
					break;
				}
				publishProgress(leftMargin);
				// 为了要有滚动效果产生，每次循环使线程睡眠10毫秒，这样肉眼才能够看到滚动动画。
				sleep(10);
			}
			if (speed[0] > 0) {
				isMenuVisible = true;
			} else {
				isMenuVisible = false;
			}
			return leftMargin;
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			menuParams.leftMargin = leftMargin[0];
			// The content's right margin mirrors the menu's left margin, so both shift together.
			contentParams.rightMargin = leftMargin[0];
			menu.setLayoutParams(menuParams);
			content.setLayoutParams(contentParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			menuParams.leftMargin = leftMargin;
			contentParams.rightMargin = leftMargin;
			menu.setLayoutParams(menuParams);
			content.setLayoutParams(contentParams);
		}

	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		aMap.getMapScreenMarkers();
		String marker_title = "";
		View view = View.inflate(this, R.layout.layout_beautygas_ll, null);
		TextView name_tv = (TextView) view.findViewById(R.id.marker_title_tv);
		name_tv.setText(marker_title);
		LinearLayout navi_ll = (LinearLayout) view.findViewById(R.id.marker_navi_ll);
		navi_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AMapNavi.getInstance(MainActivity.this).setAMapNaviListener(getAMapNaviListener());
				mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
			}
		});
		return view;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {

	}

	/**
	 * Endless carousel adapter. Positions wrap modulo the number of image URLs, and clicks open
	 * the matching slider entry from shuffling.
	 */
	class ImageAdapter extends BaseAdapter {
		Context mContext;
		private LayoutInflater mInflater;
		AQuery aQuery;
		private String[] ids;

		public ImageAdapter(Context c) {
			mContext = c;
			aQuery = new AQuery(c);
			mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public ImageAdapter(Context c, String[] ids) {
			this.mContext = c;
			aQuery = new AQuery(c);
			this.ids = ids;
			this.mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A count of Integer.MAX_VALUE lets the carousel keep scrolling; real items repeat
			// through position % ids.length.
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses a recycled row when given one and loads the image for the wrapped position. The
		 * click listener is replaced on each bind so it always points at the current position.
		 */
		public View getView(final int position,View convertView, ViewGroup parent) {
			if (convertView == null) { // if it's not recycled, initialize some attributes
				convertView = mInflater.inflate(R.layout.image_item, null);
			}
			aQuery.id(
				(ImageView) convertView.findViewById(R.id.imgView)).image(ids[position % ids.length]);

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("123", "位置：" + shuffling.get(position%ids.length).getSliderPicID());
					Intent it = new Intent(mContext, MainUrlActivity.class);
					Bundle bd = new Bundle();
					bd.putSerializable("homeimage",shuffling.get(position%ids.length));
					it.putExtras(bd);
					startActivity(it);
				}
			});
			return convertView;
		}
	}
}
