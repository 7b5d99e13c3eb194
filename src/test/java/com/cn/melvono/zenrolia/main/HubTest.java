/*
 * Drives the map hub through Robolectric against the test backend: a simulated network fix brings
 * up park markers, and the tests then check marker bubbles, the show-type chooser, search, the
 * user menu, the update download and the failure paths. setUp resets the hub's statics and enables
 * the network provider, and hub() must run before any assertion because it builds the activity and
 * only then delivers the fix. Markers are found by scanning the MapView's children, and work that
 * finishes later is awaited with idleUntil polls rather than a fixed wait.
 */
package com.cn.melvono.zenrolia.main;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.melvono.update.NotificationUpdateActivity;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.SystemConst;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.carManager.CarManagerActivity;
import com.cn.melvono.zenrolia.indent.IndentActivity;
import com.cn.melvono.zenrolia.me.MessageActivity;
import com.cn.melvono.zenrolia.me.ScoreActivity;
import com.cn.melvono.zenrolia.navigation.BNavigatorActivity;
import com.cn.melvono.zenrolia.setting.SettingActivity;
import com.cn.melvono.zenrolia.uibase.CustomItemizedOverlay;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Server;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's hub: the parks around the fix, their bubbles, the show type, search, the menu and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
	private static final double LAT = 31.057929, LNG = 121.241770;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Calls into TestSupport so each test talks to the test backend.
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		// the hub's own statics outlive a test: each test starts as the app does
		Field first = MainActivity.class.getDeclaredField("isfirstin");
		first.setAccessible(true);
		first.setBoolean(null, true);
		// emptyNum is the show type that draws marker_b backgrounds, which the first test expects;
		// the change flag is cleared so no redraw is pending.
		SystemConst.PARK_SHOW_TYPE = "emptyNum";
		SystemConst.CHANGE_PARK_SHOW_TYPE = false;
		// Clears the static bubble overlay so a bubble built for an earlier test's map is not
		// reused.
		CustomItemizedOverlay.mPopupOverlay = null;
		// Without an enabled network provider, the fixes simulated by fix() would not reach the
		// hub.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
	}

	/** The hub, after a fix at the point has reached it. */
	private MainActivity hub(double lat, double lng) {
		// The activity is created and set up first so that its location listener is registered
		// before the fix is delivered.
		MainActivity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
		fix(lat, lng);
		return hub;
	}

	/** A fix of the network provider. */
	private void fix(double lat, double lng) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Stamps the fix with the current time rather than leaving the time at zero.
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.simulateLocation(fix);
	}

	/** The park markers on the map, in the order of the server's list. */
	private static List<ImageView> markers(MapView map) {
		List<ImageView> found = new ArrayList<ImageView>();
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			// Only ImageViews holding a BitmapDrawable count as markers, which leaves out the
			// map's other children, such as a bubble.
			if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
				found.add((ImageView) v);
			}
		}
		return found;
	}

	private static List<ImageView> parks(final MainActivity hub, final int count) throws Exception {
		// Polls until exactly count markers exist, then scans again so the caller gets the final
		// views rather than a list taken mid-drawing.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return markers(hub.mMapView).size() == count;
			}
		});
		return markers(hub.mMapView);
	}

	/** What a marker was drawn from: its background names the show type (marker_b free spaces, marker_g price). */
	private static String drawn(ImageView marker) {
		// Robolectric's shadow bitmap records the resource the bitmap was decoded from, and that
		// description is what the show-type checks match.
		return shadowOf(((BitmapDrawable) marker.getDrawable()).getBitmap()).getDescription();
	}

	private static Class<?> loaded(Intent intent) {
		try {
			// Resolves the started component to a Class so it can be compared with a .class
			// literal; a missing class fails the test as an AssertionError.
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void login() {
		// Storing a customerId and mobile in userInfo is what makes the hub treat the user as
		// logged in.
		app.getSharedPreferences("userInfo", 0).edit().putString("customerId", "K1001").putString("mobile", "13800138000")
				.commit();
	}

	@Test
	public void theParksAroundTheFixShowAsMarkersAndTheMapFollowsLocateAndTraffic() throws Exception {
		MainActivity hub = hub(LAT, LNG);
		List<ImageView> parks = parks(hub, 4);
		// The loading view is hidden once the park answer has been drawn.
		assertEquals(View.INVISIBLE, hub.findViewById(R.id.main_loading).getVisibility());
		assertTrue(drawn(parks.get(0)).contains("drawable/marker_b"));

		// Moves the map away from the fix so that the checks below can tell whether a fix or the
		// locate button recenters it.
		hub.mMapView.getController().setCenter(new GeoPoint(31230416, 121473701));
		// a fix some metres on leaves the map where the user moved it
		fix(LAT + 0.0002, LNG);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31230416, hub.mMapView.getMapCenter().getLatitudeE6());
		tap(hub, R.id.dingwei_imgbtn);
		// Locate recenters on the last fix in E6 units: 31.057929 degrees × 1e6 gives 31057929.
		assertEquals(31057929, hub.mMapView.getMapCenter().getLatitudeE6());
		assertEquals(121241770, hub.mMapView.getMapCenter().getLongitudeE6());

		// Traffic is a toggle: the first tap selects the button and the second clears it.
		tap(hub, R.id.jiaotong_imgbtn);
		assertTrue(hub.findViewById(R.id.jiaotong_imgbtn).isSelected());
		tap(hub, R.id.jiaotong_imgbtn);
		assertFalse(hub.findViewById(R.id.jiaotong_imgbtn).isSelected());
	}

	@Test
	public void aParkBubbleBooksNavigatesAndOpensTheDetails() throws Exception {
		final MainActivity hub = hub(LAT, LNG);
		// The first marker is the first park in the server's list, P001, whose bubble views appear
		// inside the MapView once the click has been handled.
		parks(hub, 4).get(0).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hub.mMapView.findViewById(R.id.pop_name) != null;
			}
		});
		assertEquals("松江新城广场停车场", ((TextView) hub.mMapView.findViewById(R.id.pop_name)).getText().toString());
		assertEquals("空车位:36", ((TextView) hub.mMapView.findViewById(R.id.pop_emptyNum)).getText().toString());
		assertEquals("免费", ((TextView) hub.mMapView.findViewById(R.id.pop_price)).getText().toString());
		assertEquals("预订", ((TextView) hub.mMapView.findViewById(R.id.yuding)).getText().toString());

		// Before login, booking leads to registration instead of the booking screen.
		hub.mMapView.findViewById(R.id.yuding).performClick();
		assertEquals(RegistActivity.class, loaded(shadowOf(hub).getNextStartedActivity()));
		login();
		hub.mMapView.findViewById(R.id.yuding).performClick();
		Intent book = shadowOf(hub).getNextStartedActivity();
		assertEquals(PerIndentActivity.class, loaded(book));
		// The booking screen reads the park id from the extras bundle, and the details screen
		// reads it as a string extra.
		assertEquals("P001", book.getExtras().getString("id"));
		hub.mMapView.findViewById(R.id.xiangqing).performClick();
		Intent detail = shadowOf(hub).getNextStartedActivity();
		assertEquals(ParkDetailActivity.class, loaded(detail));
		assertEquals("P001", detail.getStringExtra("id"));

		// a park that takes no bookings offers 导航 instead
		parks(hub, 4).get(2).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "大学城停车场".equals(((TextView) hub.mMapView.findViewById(R.id.pop_name)).getText().toString());
			}
		});
		assertEquals("导航", ((TextView) hub.mMapView.findViewById(R.id.yuding)).getText().toString());
		hub.mMapView.findViewById(R.id.yuding).performClick();
		// Navigation starts asynchronously, so the test waits until an intent is queued before
		// taking it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(hub).peekNextStartedActivity() != null;
			}
		});
		Intent nav = shadowOf(hub).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class, loaded(nav));
		assertEquals("大学城停车场", nav.getStringExtra("end_name"));
	}

	@Test
	public void theShowTypeChangesTheMarkersOnce() throws Exception {
		MainActivity hub = hub(LAT, LNG);
		parks(hub, 4);
		tap(hub, R.id.btn_park_show_type);
		Intent show = shadowOf(hub).getNextStartedActivity();
		assertEquals(ParkShowActivity.class, loaded(show));
		// The chooser is built from the hub's own intent; choosing price writes the static show
		// type and finishes the chooser.
		ParkShowActivity chooser = Robolectric.buildActivity(ParkShowActivity.class, show).setup().get();
		chooser.findViewById(R.id.parkshow_price).performClick();
		assertEquals("price", SystemConst.PARK_SHOW_TYPE);
		assertTrue(chooser.isFinishing());

		final MainActivity back = hub;
		// Regaining window focus is the hub's cue to apply a changed show type, so the markers are
		// redrawn with marker_g backgrounds.
		hub.onWindowFocusChanged(true);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<ImageView> parks = markers(back.mMapView);
				return parks.size() == 4 && drawn(parks.get(0)).contains("drawable/marker_g");
			}
		});
		// The change flag is cleared once the redraw is done, so later focus changes do not redraw
		// the markers again.
		assertFalse(SystemConst.CHANGE_PARK_SHOW_TYPE);
	}

	@Test
	public void searchSuggestsFindsThePlaceAndListensByVoice() throws Exception {
		final MainActivity hub = hub(LAT, LNG);
		parks(hub, 4);
		((EditText) hub.findViewById(R.id.search_edit)).setText("外滩");
		final ListView suggestions = (ListView) hub.findViewById(R.id.suggestList);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return suggestions.getVisibility() == View.VISIBLE && suggestions.getCount() == 1;
			}
		});
		assertEquals("上海市外滩", suggestions.getAdapter().getItem(0));
		// Choosing the single suggestion centers the map on the found place, 31240200 and
		// 121490500 in E6 units, and hides the list.
		suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hub.mMapView.getMapCenter().getLatitudeE6() == 31240200;
			}
		});
		assertEquals(121490500, hub.mMapView.getMapCenter().getLongitudeE6());
		assertEquals(View.GONE, suggestions.getVisibility());

		// The voice button opens the speech RecognizerDialog.
		tap(hub, R.id.main_img_yuying);
		Dialog voice = ShadowDialog.getLatestDialog();
		assertTrue(voice instanceof RecognizerDialog);
		assertTrue(voice.isShowing());
	}

	@Test
	public void theMenuOfALoggedInUserOpensItsScreens() throws Exception {
		MainActivity guest = hub(LAT, LNG);
		// A guest's tap on the me button goes to registration instead of opening the menu.
		tap(guest, R.id.imgId_me);
		assertEquals(RegistActivity.class, loaded(shadowOf(guest).getNextStartedActivity()));

		login();
		// A second hub is built after login so that its menu shows the stored mobile number.
		MainActivity hub = hub(LAT, LNG);
		tap(hub, R.id.imgId_me);
		View menu = hub.findViewById(R.id.phoneNum);
		assertTrue(menu.isShown());
		assertEquals("13800138000", ((TextView) menu).getText().toString());
		// items and screens are parallel arrays: the tap on items[i] must start screens[i].
		int[] items = { R.id.rb_carmanage, R.id.rb_indent, R.id.rb_score, R.id.rb_message, R.id.rb_set };
		Class<?>[] screens = { CarManagerActivity.class, IndentActivity.class, ScoreActivity.class, MessageActivity.class,
				SettingActivity.class };
		for (int i = 0; i < items.length; i++) {
			tap(hub, items[i]);
			assertEquals(screens[i], loaded(shadowOf(hub).getNextStartedActivity()));
		}
		// Share opens a dialog rather than starting a screen.
		tap(hub, R.id.rb_share);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anotherVersionOnTheServerOffersTheUpdateWhichIsDownloadedAndInstalled() throws Exception {
		// The backend serves requests on its own threads, so the store is changed under its lock.
		synchronized (Server.store()) {
			// A server version that differs from the app's version makes the hub show the update
			// prompt.
			Server.store().versionB = "1.1";
		}
		MainActivity hub = hub(LAT, LNG);
		parks(hub, 4);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// Here the negative button is the one that starts the update screen.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(hub).getNextStartedActivity();
		assertEquals(NotificationUpdateActivity.class, loaded(update));

		NotificationUpdateActivity page = Robolectric.buildActivity(NotificationUpdateActivity.class, update).setup().get();
		// The update screen downloads the package and then starts the installer, so the test waits
		// for that intent.
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must match the server's installer.apk byte for byte.
		assertArrayEquals(Server.class.getResourceAsStream("installer.apk").readAllBytes(),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("下载完成", shadowOf(shown).getContentText().toString());
	}

	@Test
	public void withoutNetworkTheLocateButtonWarns() throws Exception {
		MainActivity hub = hub(LAT, LNG);
		parks(hub, 4);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the hub sees that no network is available.
		shadowOf(cm).setActiveNetworkInfo(null);
		hub.mMapView.getController().setCenter(new GeoPoint(31230416, 121473701));
		tap(hub, R.id.dingwei_imgbtn);
		assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// Because the network check fails, the map stays where it was moved.
		assertEquals(31230416, hub.mMapView.getMapCenter().getLatitudeE6());
	}

	@Test
	public void farFromEveryParkTheMapStaysEmpty() throws Exception {
		// A fix far from every park still gets an answer, which the hub shows by adding its
		// CustomItemizedOverlay.
		final MainActivity hub = hub(39.9087, 116.3975);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (Object o : hub.mMapView.getOverlays()) {
					if (o instanceof CustomItemizedOverlay) {
						return true;
					}
				}
				return false;
			}
		});
		// The overlay has been added, yet it holds no markers.
		assertTrue(markers(hub.mMapView).isEmpty());
	}

	@Test
	public void aFailedVersionAnswerIsReportedAfterTheRetries() throws Exception {
		String server = System.getProperty("zenrolia.server");
		// Appending /down points the app at a path where its version request fails, so the hub
		// retries and then shows the failure toast.
		System.setProperty("zenrolia.server", server + "/down");
		try {
			hub(LAT, LNG);
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return "连接失败，请稍后重试~".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			// A failed version answer must not lead to the update prompt.
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			// The original address is restored even if the test fails, so later tests can still
			// reach the server.
			System.setProperty("zenrolia.server", server);
		}
	}
}
