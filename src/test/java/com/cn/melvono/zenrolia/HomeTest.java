/*
 * Drives the home map activity under Robolectric against an in-process server whose store the
 * tests read and change, covering lot markers, their popups, filters, place search, menu and
 * button links, the side menu, weather and oil price, the banner, first-run registration, and
 * failure toasts. Each test first sets the phone's last GPS fix and usually a saved log-in, then
 * builds MainActivity and polls with idleUntil until the asynchronous answers have arrived. Code
 * that reads or changes the store holds its lock through synchronized on Server.store(). setUp
 * gets the server from TestSupport before every test.
 */
package com.cn.melvono.zenrolia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.Model.HomeshufflingModel;
import com.example.Model.ParklotModel;
import com.example.Viewpager.ViewFlow;
import com.example.map.MapnavigationActivity;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Server;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version A's home map against the replacement server and the map stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/** The code's default position: P001-P003 lie within 600 m, P004 2.6 km away. */
	private static final double LAT = 31.057929, LNG = 121.241770;

	/**
	 * Kept so that a test can stop it and check how the home behaves when no answer comes back.
	 */
	private Server server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
	}

	/** The phone's last fix, as its location service reports it. */
	private static void fix(double lat, double lng) {
		// The fix carries the current time, so it looks recent to whatever reads it.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is switched on as well as given a last fix, as on a phone with working
		// GPS.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** U1001's log-in, saved as LoginActivity saves it. */
	private static void loggedIn() {
		// The log-in is stored as JSON under "userinfo" in the "login" preferences. Its UserID
		// U1001 and its invite code are what later assertions compare against.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("userinfo", "{\"UserID\":\"U1001\",\"UserTel\":\"13800138000\",\"UserInviteCode\":\"ZW1001\"}")
				.commit();
	}

	private static MainActivity home(double lat, double lng) {
		fix(lat, lng);
		// setup() takes the activity through create, start and resume, so locating and loading are
		// already under way when the test continues.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static String icon(View marker) {
		// Reads Robolectric's description of the marker's bitmap, which names the drawable the
		// bitmap came from, e.g. one containing "drawable/freeon".
		return shadowOf(((BitmapDrawable) ((ImageView) marker).getDrawable()).getBitmap()).getDescription();
	}

	/** The lot markers on the map (their labels sit on the free or paid marker art), once there are n. */
	private static List<View> lots(Activity home, final int n) throws Exception {
		// The markers are the map view's child views, and these are scanned on every poll.
		final MapView map = (MapView) home.findViewById(R.id.map);
		final List<View> lots = new ArrayList<View>();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list is rebuilt on every poll so that markers added between polls are
				// counted only once.
				lots.clear();
				for (int i = 0; i < map.getChildCount(); i++) {
					// "drawable/free" matches both freeon and freeoff. A marker showing
					// annotationall, the art of a tapped lot, is not counted.
					if (icon(map.getChildAt(i)).contains("drawable/free")) {
						lots.add(map.getChildAt(i));
					}
				}
				// Waits for exactly n markers, so lots(home, 0) waits until the map shows no lot
				// markers.
				return lots.size() == n;
			}
		});
		return lots;
	}

	private static PopupWindow popup() {
		// The popup most recently shown anywhere in the app, which is the one the last marker tap
		// opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The names in the popups of the lot markers, tapped one by one. */
	private static List<String> names(List<View> lots) {
		List<String> names = new ArrayList<String>();
		for (View lot : lots) {
			lot.performClick();
			names.add(text(popup().getContentView(), R.id.home_pop_name));
			// Dismissed before the next tap, so each name is read from a freshly opened popup.
			popup().dismiss();
		}
		return names;
	}

	/** The screen the activity started, opened with the Intent it was given. */
	private static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), it.getComponent().getClassName());
		// Built with the Intent the first screen sent, so the new screen sees the same extras.
		return Robolectric.buildActivity(expected, it).setup().get();
	}

	@Test
	public void aFixShowsTheLotsAroundItFreeLotsOnTheirOwnMarker() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		// P004 lies beyond the default search distance, so exactly three markers are expected.
		List<View> lots = lots(home, 3);
		// Names are read in the order the markers sit among the map's children.
		assertEquals(Arrays.asList("松江新城广场停车场", "荣乐东路地下停车场", "大学城停车场"), names(lots));
		// The first lot uses the freeon art and the second the freeoff art, the two kinds the
		// lots() filter accepts.
		assertTrue(icon(lots.get(0)).contains("drawable/freeon"));
		assertTrue(icon(lots.get(1)).contains("drawable/freeoff"));
	}

	@Test
	public void aMarkerTapFillsThePopupWhichOpensTheLotsDetails() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		// Index 1 is the 荣乐东路 lot in the marker order checked above.
		View lot = lots(home, 3).get(1);
		lot.performClick();
		View pop = popup().getContentView();
		assertEquals("荣乐东路地下停车场", text(pop, R.id.home_pop_name));
		assertEquals("200个", text(pop, R.id.home_pop_spacenum));
		assertEquals("5元/小时", text(pop, R.id.home_poppricenum));
		// The distance is shown with two decimals and an m suffix, here 341 m from the default
		// position.
		assertEquals("341.00m", text(pop, R.id.home_pop_distence));
		// This lot shows the charge label and hides the free label.
		assertEquals(View.VISIBLE, pop.findViewById(R.id.home_pop_charge).getVisibility());
		assertEquals(View.GONE, pop.findViewById(R.id.home_pop_free).getVisibility());
		// While its popup is open the tapped marker shows the annotationall art, so lots() would
		// not count it at this point.
		assertTrue(icon(lot).contains("drawable/annotationall"));

		pop.findViewById(R.id.gotodetail).performClick();
		Intent details = shadowOf(home).getNextStartedActivity();
		assertEquals(ParkdetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("P002", ((ParklotModel) details.getSerializableExtra("parkinfo")).getParkingNo());
		// The user id passed on comes from the saved log-in JSON.
		assertEquals("U1001", details.getStringExtra("userid"));
		// Opening the details screen puts the marker back on its freeoff art.
		assertTrue(icon(lot).contains("drawable/freeoff"));
	}

	@Test
	public void navigateOpensTheNavigationToTheTappedLotEachTime() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		List<View> lots = lots(home, 3);
		// Taps the second and then the third lot, to show the route follows the lot tapped each
		// round.
		for (int i = 1; i <= 2; i++) {
			// The log is cleared so that get(0) below is this round's first spoken line.
			ShadowLog.clear();
			lots.get(i).performClick();
			popup().getContentView().findViewById(R.id.home_pop_navigation).performClick();
			// The main looper runs the click's queued work before the started screen is read.
			shadowOf(Looper.getMainLooper()).idle();
			next(home, MapnavigationActivity.class);
			// The navigation screen speaks only after its own queued work has run.
			shadowOf(Looper.getMainLooper()).idle();
			// P002 lies 341 m away, P003 475 m: each route goes to the lot tapped, not to the first one
			assertEquals(i == 1 ? "开始导航，全程约0.3公里" : "开始导航，全程约0.5公里",
					ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
		}
	}

	@Test
	public void aFilterChangeIsSavedAndReloadsTheLotsWithIt() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		lots(home, 3);
		tap(home, R.id.traffic_menu);
		View pop = popup().getContentView();
		((SeekBar) pop.findViewById(R.id.home_distence)).setProgress(14);
		// Progress 14 is the slider position whose label reads 3000m.
		assertEquals("3000m", text(pop, R.id.home_distencetext));
		((CheckBox) pop.findViewById(R.id.checkhome_charging)).setChecked(true);
		// Toggles the price display, which is then saved as showPrice.
		pop.findViewById(R.id.home_parkprice).performClick();
		// Closing the filter popup applies the choices and reloads the lots.
		pop.findViewById(R.id.change_close).performClick();
		// charging lots within 3 km: P002 and P004
		assertEquals(Arrays.asList("荣乐东路地下停车场", "松江万达停车场"), names(lots(home, 2)));
		assertTrue(PreferenceUtils.getPrefBoolean(home, "showPrice", false));

		// Reopening the filter shows the saved distance and charging choice again.
		tap(home, R.id.traffic_menu);
		assertEquals("3000m", text(popup().getContentView(), R.id.home_distencetext));
		assertTrue(((CheckBox) popup().getContentView().findViewById(R.id.checkhome_charging)).isChecked());
	}

	@Test
	public void aChosenTipFindsThePlaceAndReloadsTheLotsAroundIt() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		lots(home, 3);
		final AutoCompleteTextView search = (AutoCompleteTextView) home.findViewById(R.id.keyWord);
		search.requestFocus();
		shadowOf(home).setCurrentFocus(search); // Robolectric's activity reports focus only when told
		// The adapter's first item is the place text itself, so the tip compares equal to the
		// typed string.
		assertEquals("人民广场", firstTip(search, "人民广场"));
		// The markers are now the two lots around the chosen place, not the three around the fix.
		assertEquals(Arrays.asList("人民广场停车场", "福州路停车场"), names(lots(home, 2)));
	}

	/** Types the text into the box and chooses the first of its tips, as the user would: the tip chosen. */
	private static Object firstTip(AutoCompleteTextView box, String text) throws Exception {
		box.setText(text);
		// Tips arrive asynchronously, so the adapter is polled until it holds at least one.
		idleUntil(() -> box.getAdapter() != null && box.getAdapter().getCount() > 0);
		Object tip = box.getAdapter().getItem(0);
		// A throwaway ListView on the same adapter lets the listener resolve position 0 to the
		// tip, as it would from a real dropdown.
		ListView tips = new ListView(box.getContext());
		tips.setAdapter(box.getAdapter());
		// The view and the id are passed as null and 0.
		box.getOnItemClickListener().onItemClick(tips, null, 0, 0);
		return tip;
	}

	/** The search screen as the home opens it, with the place chosen from its tips: it answers with the lots around it. */
	private static SearchActivity searched(Intent it, String place) throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, it).setup().get();
		firstTip((AutoCompleteTextView) search.findViewById(R.id.search_keyWord), place);
		// The search screen finishes itself once it has set its result.
		idleUntil(search::isFinishing);
		return search;
	}

	@Test
	public void aPlaceChosenOnTheSearchScreenShowsTheLotsAroundItOnTheMap() throws Exception {
		loggedIn();
		fix(LAT, LNG);
		// The controller is kept so the home can be paused and resumed around the search screen.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity home = controller.get();
		lots(home, 3);
		tap(home, R.id.keyWord);
		// The home starts the search screen for a result, so the Intent is taken from the
		// for-result record.
		Intent it = shadowOf(home).getNextStartedActivityForResult().intent;
		// Pausing stands for the home being hidden behind the search screen.
		controller.pause();
		SearchActivity search = searched(it, "南京东路步行街");
		// The search screen's result code and Intent are handed back to the home as Android would
		// on return.
		shadowOf(home).receiveResult(it, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// Resuming also brings a new fix, yet the lots shown must be those around the chosen
		// place.
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(300); // the fix that comes with the return has been answered too
		assertEquals(Arrays.asList("南京东路立体车库", "福州路停车场"), names(lots(home, 2)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void noPriceLimitKeepsTheDearerLotsOnTheMapInTheListAndOnTheSearchScreen() throws Exception {
		// Under the store lock, P003 and P007 get day and night prices of 30, dearer than a capped
		// price filter would let through.
		synchronized (Server.store()) {
			for (String no : new String[] { "P003", "P007" }) {
				JSONObject lot = backend.Store.find(Server.store().lots, "ParkingNo", no);
				lot.put("ParkingDayPrice", "30");
				lot.put("ParkingNightPrice", "30");
			}
		}
		loggedIn();
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "queryPrice", "26"); // 不限
		MainActivity home = home(LAT, LNG);
		// getMaxPrice turns 26 into a MaxPrice of 1000, so the dearer P003 still counts among the
		// three markers.
		lots(home, 3);
		tap(home, R.id.home_menu);
		// The list screen is built from the home's Intent, so it runs the same query as the map.
		ListView list = (ListView) next(home, ParklotActivity.class).findViewById(R.id.parklot_list);
		// The list has a header, so the count is read from the wrapped adapter, and all three lots
		// must appear there too.
		idleUntil(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3);
		tap(home, R.id.keyWord);
		SearchActivity search = searched(shadowOf(home).getNextStartedActivityForResult().intent, "南京东路步行街");
		// The result sent back by the search screen holds two lots, the dearer P007 included in
		// the count.
		assertEquals(2, ((List<ParklotModel>) shadowOf(search).getResultIntent().getSerializableExtra("parkLists")).size());
	}

	@Test
	public void theMenuAndButtonsOpenTheirScreens() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		lots(home, 3);
		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		// The first three menu rows map in order to these screens.
		Class<?>[] rows = { MybillActivity.class, UexchangeActivity.class, SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			menu.performItemClick(menu.getChildAt(i), i, i);
			Intent it = shadowOf(home).getNextStartedActivity();
			assertEquals(rows[i].getName(), it.getComponent().getClassName());
		}
		// The fourth row opens a dialog rather than a screen.
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Buttons and screens are paired by index, so the two arrays must keep the same length and
		// order.
		int[] buttons = { R.id.menu_head, R.id.home_btnservice, R.id.home_btnpay, R.id.home_menu, R.id.keyWord };
		Class<?>[] screens = { UsercenterActivity.class, ServiceActivity.class, PayOrderAcitivity.class,
				ParklotActivity.class, SearchActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			tap(home, buttons[i]);
			Intent it = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), it.getComponent().getClassName());
			if (buttons[i] == R.id.home_menu) {
				// The distance extra is a string that carries floating-point rounding, so the
				// expected value is written exactly as it is sent.
				assertEquals("0.6000000000000001", it.getStringExtra("queryDistance"));
				assertEquals(LAT, it.getDoubleExtra("lat", 0), 1e-9);
			}
		}
		tap(home, R.id.traffic);
		// The traffic button switches on the map's traffic layer.
		assertTrue(((MapView) home.findViewById(R.id.map)).getMap().isTrafficEnabled());
	}

	/**
	 * A slow drag across the map from x to x + dx, handed to the map's touch listener as the map does (a drag is no
	 * tap on the map).
	 */
	private static void drag(MainActivity home, float x, float dx) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; the events
		// are one second apart, which makes the drag slow.
		home.onTouch(MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, x, 200, 0));
		home.onTouch(MotionEvent.obtain(1000, 2000, MotionEvent.ACTION_MOVE, x + dx, 200, 0));
		home.onTouch(MotionEvent.obtain(1000, 3000, MotionEvent.ACTION_UP, x + dx, 200, 0));
	}


	@Test
	public void theSideMenuSlidesInOnItsButtonNotOnAShortDragFromTheEdgeAndAMapTapClosesIt() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		// The menu is open when its left margin is 0 and closed when the margin is minus its
		// width.
		final LinearLayout.LayoutParams menu = (LinearLayout.LayoutParams) home.findViewById(R.id.menu).getLayoutParams();
		Callable<Boolean> open = new Callable<Boolean>() {
			public Boolean call() {
				return menu.leftMargin == 0;
			}
		};
		Callable<Boolean> closed = new Callable<Boolean>() {
			public Boolean call() {
				return menu.leftMargin == -menu.width;
			}
		};
		drag(home, 10, 60); // less than half the 320 px screen: the menu slides back
		// Polled, because the margin reaches its closed value only after the slide has run.
		idleUntil(closed);
		tap(home, R.id.home_leftmenu);
		idleUntil(open);
		// A tap on the map closes the open menu.
		home.findViewById(R.id.map).performClick();
		idleUntil(closed);
	}

	@Test
	public void theMenuShowsTheWeatherAndOilPriceWhoseScreensShowTheServersValues() throws Exception {
		loggedIn();
		MainActivity home = home(LAT, LNG);
		final TextView oil = (TextView) home.findViewById(R.id.oilpricenum);
		// The oil price arrives asynchronously, so the label is polled until it shows 元.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return oil.getText().toString().contains("元");
			}
		});
		assertEquals("汽车油价 7.58元/L", oil.getText().toString());
		// Weather text and temperature range in the side menu come from the server's weather
		// answer.
		assertEquals("多云", text(home.getWindow().getDecorView(), R.id.weather));
		assertEquals("8℃~15℃", text(home.getWindow().getDecorView(), R.id.weatherset));

		tap(home, R.id.weathergoto);
		Activity weather = next(home, WeatherAcitivity.class);
		assertEquals("今日洗车指数：较适宜", text(weather.getWindow().getDecorView(), R.id.weather_washcar));
		ListView days = (ListView) weather.findViewById(R.id.weather_list);
		// Row 0, built straight from the adapter, is today.
		View today = days.getAdapter().getView(0, null, days);
		assertEquals("多云", text(today, R.id.item_weather));
		// The expected weekday is computed for the Chinese locale at run time, so the test holds
		// on any day.
		assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()),
				text(today, R.id.item_weatherweek));
		// The car-wash icon appears on the first day only.
		assertEquals(View.VISIBLE, today.findViewById(R.id.item_weathercar).getVisibility());
		assertEquals(View.GONE, days.getAdapter().getView(1, null, days).findViewById(R.id.item_weathercar).getVisibility());

		tap(home, R.id.oilpricenum);
		final Activity gas = next(home, GasonlinAcitivity.class);
		// The gas screen fills its prices asynchronously, so the first title is polled until it is
		// non-empty.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(gas.getWindow().getDecorView(), R.id.gasoline_title1).length() > 0;
			}
		});
		assertEquals("7.12元/L", text(gas.getWindow().getDecorView(), R.id.gasoline_title1));
		assertEquals("8.06元/L", text(gas.getWindow().getDecorView(), R.id.gasoline_title3));
		assertEquals("b0：7.25元/L", text(gas.getWindow().getDecorView(), R.id.gasoline_title));
	}

	@Test
	public void theBannerCyclesAndATapOpensItsPageCountingTheClick() throws Exception {
		loggedIn();
		// The UserID preference is set as well as the login JSON.
		PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "UserID", "U1001");
		MainActivity home = home(LAT, LNG);
		final ViewFlow banner = (ViewFlow) home.findViewById(R.id.viewflow);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getSelectedView() != null;
			}
		});
		// Three slides come from the server's slider list.
		assertEquals(3, banner.getViewsCount());
		// After 3 s the test expects the banner to have moved on to slide S2, so the tap lands
		// there.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		banner.getSelectedView().performClick();
		Intent it = shadowOf(home).getNextStartedActivity();
		HomeshufflingModel slide = (HomeshufflingModel) it.getSerializableExtra("homeimage");
		assertEquals("S2", slide.getSliderPicID());

		final Activity page = Robolectric.buildActivity(MainUrlActivity.class, it).setup().get();
		assertEquals("U币兑换洗车券", text(page.getWindow().getDecorView(), R.id.actionbar_btn2));
		// The page's web view loads the slide's URL.
		assertEquals(slide.getSliderPicURL(),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.service_web)).getLastLoadedUrl());
		// The click count is raised on the server asynchronously, so the store is polled under its
		// lock until S2 shows 1.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (Server.store()) {
					JSONObject s2 = backend.Store.find(Server.store().sliders, "SliderPicID", "S2");
					return "1".equals(s2.getString("SliderPicClicks"));
				}
			}
		});
	}

	@Test
	public void theFirstRunRegistersATemporaryUserThenLoadsTheLotsAndOffersTheUpdate() throws Exception {
		MainActivity home;
		synchronized (Server.store()) { // the server answers the registration after the fix has arrived
			Server.store().versionA = "3"; // newer than the installed version 1
			home = home(LAT, LNG);
			// The main looper is run while the lock is still held, so the fix is handled before
			// the server can answer the registration.
			shadowOf(Looper.getMainLooper()).idle();
		}
		lots(home, 3);
		// The temporary user is saved as JSON under "temporaryuserinfo" in the "temporary"
		// preferences.
		String saved = home.getSharedPreferences("temporary", Context.MODE_PRIVATE).getString("temporaryuserinfo", "");
		String id = JSONObject.parseObject(saved).getString("UserID");
		synchronized (Server.store()) {
			// On the server the new user has UserType "0".
			assertEquals("0", backend.Store.find(Server.store().users, "UserID", id).getString("UserType"));
		}
		tap(home, R.id.menu_head);
		// Without a log-in, the head button leads to the log-in screen rather than the user
		// centre.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// the start offers the newer version
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，需要更新吗？", shadowOf(update).getMessage().toString());
		// The positive button opens the settings screen with the "update" extra set to true.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
		assertTrue(settings.getBooleanExtra("update", false));

		ListView menu = (ListView) home.findViewById(R.id.menu_listview);
		menu.performItemClick(menu.getChildAt(3), 3, 3); // 分享 to 微信朋友圈 carries the new user's invite code
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// The shared text carries the invite code of the temporary user that was just registered.
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg
				.contains("邀请码" + JSONObject.parseObject(saved).getString("UserInviteCode")));
	}

	@Test
	public void withoutAnAnswerOrWithoutLotsTheHomeSaysSoAndShowsNoLots() throws Exception {
		loggedIn();
		// A position far from every lot in the store.
		MainActivity far = home(39.90923, 116.397428);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("该地区未找到停车场");
			}
		});
		// No lot markers appear after the not-found toast.
		assertEquals(0, lots(far, 0).size());

		// With the server stopped, the lot, weather and oil requests all fail.
		server.stop();
		try {
			MainActivity home = home(LAT, LNG);
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					// Each failed request shows its own toast, and the test waits for all three.
					return ShadowToast.showedToast("加载失败") && ShadowToast.showedToast("天气信息加载失败")
							&& ShadowToast.showedToast("加载油价信息失败");
				}
			});
			assertEquals(0, lots(home, 0).size());
			// the my-location layer is given the fix: the map centres on the user
			LatLng centre = ((MapView) home.findViewById(R.id.map)).getMap().getCameraPosition().target;
			// The camera centres on the fix even though no lots were loaded.
			assertEquals(LAT, centre.latitude, 1e-6);
			assertEquals(LNG, centre.longitude, 1e-6);
		} finally {
			// TestSupport.server(), the same call setUp makes, runs again in finally, so the
			// stopped server does not carry over to later tests.
			TestSupport.server();
		}
	}
}
