/*
 * Checks that the navigation screen hands a destination to BNavigatorActivity, whether it is
 * typed, picked from the history list or chosen on ChoiceActivity's map. setUp clears the history
 * and sets the start position that each navigator intent carries. The navigator helper idles the
 * main looper before taking the started intent, since the start is posted.
 */
package com.cn.melvono.zenrolia.navigation;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.loadline.RouteTest;
import com.cn.melvono.zenrolia.provider.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Destination navigation: by text or NAV_END_HISTORY, or a point picked on the map, handed to the navigator. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Before
	public void setUp() throws Exception {
		// Clears the destination history so each test starts with none.
		RouteTest.freshHistory();
		BaseApplication.locData = new LocationData();
		BaseApplication.locData.latitude = 31.057929;
		BaseApplication.locData.longitude = 121.241770;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The navigator the screen started, with the destination it was given. */
	private static Intent navigator(NavigationActivity nav) {
		// The navigator is started through the looper, so idling first makes the intent available.
		idle();
		Intent started = shadowOf(nav).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	@Test
	public void aTypedDestinationIsNavigatedToAndItsHistoryEntrySearchesAgain() {
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		((EditText) nav.findViewById(R.id.naviga_edit)).setText("外滩");
		idle();
		tap(nav, R.id.img_find_3);
		Intent to = navigator(nav);
		assertEquals("外滩", to.getStringExtra("end_name"));
		// The typed place's end latitude is 31.2402, and the start longitude comes from the
		// location set in setUp.
		assertEquals(31.2402, to.getDoubleExtra("end_lat", 0), 1e-6);
		assertEquals(121.241770, to.getDoubleExtra("start_lon", 0), 1e-6);
		assertEquals("degrees, not Mercator metres", "BD09LL", to.getStringExtra("coordinate_type"));

		NavigationActivity again = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.lvN);
		assertEquals("外滩", history.getAdapter().getItem(0));
		// Choosing the history entry repeats the search for 外滩 and navigates there again.
		history.performItemClick(null, 0, 0);
		assertEquals("外滩", navigator(again).getStringExtra("end_name"));
		// Navigating to the same place twice leaves one history entry.
		assertEquals(1, DBHelper.getInstance(again).getNavEndHistoryList().size());

		// The navigator screen, built from the intent, shows the destination name.
		TextView shown = (TextView) Robolectric.buildActivity(BNavigatorActivity.class, to).setup().get()
				.findViewById(R.id.nav_end);
		assertEquals("外滩", shown.getText().toString());
	}

	@Test
	public void aPointPickedOnTheMapIsWhatNavigationGets() {
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		tap(nav, R.id.buttonforchoice);
		ShadowActivity.IntentForResult request = shadowOf(nav).getNextStartedActivityForResult();
		ChoiceActivity choice = Robolectric.buildActivity(ChoiceActivity.class, request.intent).setup().get();
		idle();
		MapView map = (MapView) choice.findViewById(R.id.choic_mapView);
		long now = SystemClock.uptimeMillis();
		// Touches 100 pixels right of the map's center, at the same height as the center.
		int x = map.getWidth() / 2 + 100;
		int y = map.getHeight() / 2;
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		tap(choice, R.id.titleRight_text);
		// The choice screen returns result code 100, which is the code the navigation screen is
		// handed below.
		assertEquals(100, shadowOf(choice).getResultCode());
		Intent picked = shadowOf(choice).getResultIntent();
		// The touch is level with the center, so the latitude stays at the start's 31057929 within
		// 100 E6 units.
		assertEquals(31057929, picked.getIntExtra("lat", 0), 100);
		// With 256 × 2^14 pixels spanning 360 degrees, one degree is about 11650.8 pixels, so 100
		// pixels adds about 8583 E6 units of longitude.
		assertEquals(121241770 + 100 * 1e6 / (256 * Math.pow(2, 14) / 360), picked.getIntExtra("lon", 0), 100);
		assertNotNull(picked.getStringExtra("des"));

		shadowOf(nav).receiveResult(request.intent, 100, picked);
		Intent to = navigator(nav);
		assertEquals(picked.getStringExtra("des"), to.getStringExtra("end_name"));
		// The picked E6 integers are divided by 1e6 to give the navigator's degrees.
		assertEquals(picked.getIntExtra("lat", 0) / 1e6, to.getDoubleExtra("end_lat", 0), 1e-9);
		assertEquals(picked.getIntExtra("lon", 0) / 1e6, to.getDoubleExtra("end_lon", 0), 1e-9);
	}

	@Test
	public void emptyTextAndUnknownPlacesAreNotNavigated() {
		NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
		// With the text still empty, the search finds nothing and shows the not-found toast.
		tap(nav, R.id.img_find_3);
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		// Clears the toast so the next assertion can only pass on a new not-found toast.
		ShadowToast.reset();
		((EditText) nav.findViewById(R.id.naviga_edit)).setText("火星基地");
		tap(nav, R.id.img_find_3);
		assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(nav).getNextStartedActivity());
		// Failed searches add nothing to the history.
		assertEquals(0, DBHelper.getInstance(nav).getNavEndHistoryList().size());
	}
}
