/*
 * Checks the service hub's screens: find my car, the driving recorder, road rescue, car beauty and
 * gas stations, and a nearby map that is left and returned to. setUp prepares the server and a
 * fixed location in the static BaseApplication.locData, which the screens read as the current fix.
 * next turns the Intent an activity started into that screen, so each test walks the same path a
 * tap would take. texts gathers every label under a view, which is how places shown on a map are
 * checked.
 */
package com.cn.melvono.zenrolia.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.RouteOverlay;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.roadRescue.RoadRescueActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's services: find my car, the driving recorder, road rescue, car beauty and gas stations, nearby info. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * Each test starts from the same fix, because a test such as the find-my-car one moves it.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		fix(31.057929, 121.241770);
	}

	/** The last fix, as the hub's location listener keeps it. */
	private static void fix(double lat, double lng) {
		BaseApplication.locData = new LocationData();
		BaseApplication.locData.latitude = lat;
		BaseApplication.locData.longitude = lng;
	}

	/** The texts a view shows, its children's included (a map shows its places as labelled views). */
	public static List<String> texts(View view, List<String> into) {
		if (view instanceof TextView) {
			into.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), into);
			}
		}
		return into;
	}

	/** Opens the screen the activity started, with the Intent it was given. */
	public static Activity next(Activity from) throws Exception {
		// getNextStartedActivity removes the Intent it returns, so each call sees the next screen
		// started; if none was started, the next line throws.
		Intent it = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	@Test
	public void findMyCarRemembersWhereItIsParkedAndWalksBackToIt() throws Exception {
		ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		tap(service, R.id.imgBtn_findcar);
		final TimeFindActivity find = (TimeFindActivity) next(service);
		// Before any position is saved, asking for the car's position only shows a toast.
		tap(find, R.id.button_carlocation);
		assertEquals("您尚未记录车的位置!", ShadowToast.getTextOfLatestToast());

		tap(find, R.id.button_mylocation);
		assertEquals("已成功记录!", ShadowToast.getTextOfLatestToast());
		// The saved latitude is the fix scaled to an int: 31.057929 becomes 31057929.
		assertEquals(31057929, find.getSharedPreferences("carInfo", 0).getInt("carLat", 0));
		// The fix moves after the car is recorded, so a walk back has two different end points.
		fix(31.060500, 121.245200);
		tap(find, R.id.button_carlocation);
		// The route is drawn after its reply arrives, so the check waits for the topmost overlay
		// to become a RouteOverlay.
		idleUntil(() -> find.mMapView.getOverlays().get(find.mMapView.getOverlays().size() - 1) instanceof RouteOverlay);
	}

	@Test
	public void theDrivingRecorderAsksTheCameraForAVideoFile() throws Exception {
		ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		tap(service, R.id.jilu_text);
		ShadowActivity.IntentForResult record = shadowOf(service).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
		// The output file is chosen by the app and sent as EXTRA_OUTPUT; its path must lie under
		// external storage and end in 记录.mp4.
		String path = ((Uri) record.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory().getPath()) && path.endsWith("记录.mp4"));
		// The generated file name must contain no colon.
		assertTrue(path, !path.contains(":"));
		// The result carries no data Intent; the toast still quotes the path that was sent out.
		shadowOf(service).receiveResult(record.intent, Activity.RESULT_OK, null);
		assertEquals("记录成功，已保持至" + path, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roadRescueListsTheFirmsAndATapDialsOne() throws Exception {
		ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		tap(service, R.id.imgBtn_road_rescue);
		RoadRescueActivity rescue = (RoadRescueActivity) next(service);
		assertEquals("道路救援", ((TextView) rescue.findViewById(R.id.titleTextView)).getText().toString());
		ListView firms = (ListView) rescue.findViewById(R.id.road_rescue_lv);
		// All 12 firms are listed, and none is dialled until one is tapped.
		assertEquals(12, firms.getCount());
		assertNull(shadowOf(rescue).getNextStartedActivity());

		// The third firm's number is opened with ACTION_DIAL, which fills the dialler without
		// placing the call.
		firms.performItemClick(firms.getChildAt(2), 2, 2);
		Intent dial = shadowOf(rescue).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-68911880", dial.getDataString());
	}

	@Test
	public void carBeautyAndGasStationsShowThosePlacesNearTheFix() throws Exception {
		ServiceActivity service = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		tap(service, R.id.imgBtn_gas_Station);
		// Gas stations use the same map screen; only the "titleName" extra differs, so only that
		// extra is checked.
		assertEquals("加油站", shadowOf(service).getNextStartedActivity().getStringExtra("titleName"));
		tap(service, R.id.imgBtn_car_beauty);
		final BaiduPOIActivity beauty = (BaiduPOIActivity) next(service);
		assertEquals("汽车美容", ((TextView) beauty.findViewById(R.id.titleTextView)).getText().toString());
		idleUntil(() -> texts(beauty.mMapView, new ArrayList<String>()).contains("车之美汽车美容"));
		assertTrue(texts(beauty.mMapView, new ArrayList<String>()).contains("洗车坊汽车美容"));
		// A car-beauty place that the search around this fix does not return must not be shown.
		assertTrue(!texts(beauty.mMapView, new ArrayList<String>()).contains("黄浦汽车美容中心"));
	}

	@Test
	public void aNearbyMapLeftAndReturnedToLocatesAtTheNewFix() throws Exception {
		ShadowLocationManager lm = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		// The network provider must be enabled, or the simulated location below would not be
		// delivered to the screen.
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityController<BaiduPOIActivity> gas = Robolectric.buildActivity(BaiduPOIActivity.class,
				new Intent().putExtra("titleName", "加油站")).setup();
		// Pausing and resuming stands for leaving the map and coming back; the new location
		// arrives only after the resume.
		gas.pause().resume();
		Location moved = new Location(LocationManager.NETWORK_PROVIDER);
		moved.setLatitude(31.0605);
		moved.setLongitude(121.2452);
		moved.setTime(System.currentTimeMillis());
		lm.simulateLocation(moved);
		// The location update is handled on the main looper, so it runs before the locate button
		// is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		tap(gas.get(), R.id.dingwei_imgbtn);
		// The map is centred on the new fix: 31.0605 becomes the scaled latitude 31060500.
		assertEquals(31060500, gas.get().mMapView.getMapCenter().getLatitudeE6());
	}
}
