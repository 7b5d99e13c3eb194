/*
 * Robolectric tests for the service screens, run against the backend that TestSupport.server()
 * prepares before each test. Lists fill asynchronously, so each test waits on a rows() condition
 * before reading adapter rows, and each row is read by inflating a fresh view from the adapter.
 * Gas stations are found from a GPS fix faked in Robolectric's LocationManager shadow and shown as
 * map markers. Provider rows lead either to a call confirmation or to WebActivity, and the
 * failed-refresh check is shared with BillsTest.
 */
package com.example.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.listreplace.XListView;
import com.example.map.MapnavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.concurrent.Callable;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.example.usercenter.BillsTest.failedRefreshesStop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Services: the categories, the nearby places of a kind with navigation there, the providers of a category. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Before
	public void setUp() throws Exception {
		com.cn.melvono.zenrolia.TestSupport.server();
	}

	/**
	 * True once an adapter is set and its count matches; with an XListView the count includes the
	 * header and footer, so four categories give 6 and two providers give 4.
	 */
	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == count;
			}
		};
	}

	private static String text(ListView list, int position, int id) {
		// Passing null as convertView makes the adapter inflate a new row on each call; positions
		// count the header, so position 1 is the first data row.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesShowWithTheirPicturesAndTheFirstThreeOpenTheNearbyPlaces() throws Exception {
		// the home map's 服务 button gives no extras
		Activity services = Robolectric.buildActivity(ServiceActivity.class).setup().get();
		final ListView list = (ListView) services.findViewById(R.id.service_list);
		// the XListView's header and footer, and the four categories
		idleUntil(rows(list, 6));
		// Positions 1 and 4 are the first and last of the four categories, between the header at 0
		// and the footer at 5.
		assertEquals("道路救援", text(list, 1, R.id.service_content));
		assertEquals("汽车维修", text(list, 4, R.id.service_content));
		// This freshly inflated row's picture arrives asynchronously, so it is polled rather than
		// read at once.
		final ImageView picture = (ImageView) list.getAdapter().getView(2, null, list).findViewById(R.id.service_image);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// the server's picture (64 x 64), not the fallback icon
				return picture.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64;
			}
		});

		String[] types = { "help", "beauty", "gas" };
		// Only the first three categories are clicked; position p expects types[p - 1], so 1 gives
		// help, 2 beauty and 3 gas.
		for (int position = 1; position <= 3; position++) {
			list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the start caused by its own click.
			Intent next = shadowOf(services).getNextStartedActivity();
			assertEquals(BeautyGasActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(types[position - 1], next.getStringExtra("type"));
		}
	}

	@Test
	public void aFailedRefreshSaysSoAndStops() throws Exception {
		ListView categories = (ListView) Robolectric.buildActivity(ServiceActivity.class).setup().get().findViewById(R.id.service_list);
		// The categories list must have loaded before the providers of SC2 are loaded, because
		// both lists are handed to failedRefreshesStop together.
		idleUntil(rows(categories, 6));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceprovidersActivity.class).putExtra("parentid", "SC2");
		ListView providers = (ListView) Robolectric.buildActivity(ServiceprovidersActivity.class, intent).setup().get()
				.findViewById(R.id.service_provider_list);
		idleUntil(rows(providers, 4));
		failedRefreshesStop((XListView) categories, (XListView) providers);
	}

	@Test
	public void nearbyGasStationsAreFoundAroundTheFixAndOneIsNavigatedTo() throws Exception {
		ShadowLocationManager locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE));
		// GPS is enabled and given a last-known fix at 31.057929, 121.241770, the same point
		// SettingsTest passes as lat and lng; the fix is stamped with the current time.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.057929);
		fix.setLongitude(121.241770);
		fix.setTime(System.currentTimeMillis());
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeautyGasActivity.class).putExtra("type", "gas");
		final Activity gas = Robolectric.buildActivity(BeautyGasActivity.class, intent).setup().get();
		// In this build's AMap each marker is an ImageView child of the MapView, so the child
		// count equals the number of markers placed.
		final ViewGroup map = (ViewGroup) gas.findViewById(R.id.beauty_gas_map);
		// the two stations of 松江, not the one in 黄浦 (20 km away)
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return map.getChildCount() == 2;
			}
		});
		// When the app's marker listener does not consume the tap, AMap adds the adapter's info
		// window as another child of the map view, which is where marker_title_tv and
		// marker_navi_ll are then looked up.
		map.getChildAt(0).performClick();
		TextView name = (TextView) map.findViewById(R.id.marker_title_tv);
		assertNotNull(name);
		assertEquals("中石化松江加油站", name.getText().toString());
		map.findViewById(R.id.marker_navi_ll).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll removes one started intent, so any intent for another screen is
				// discarded until one for MapnavigationActivity appears.
				Intent next = shadowOf(gas).getNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(MapnavigationActivity.class.getName());
			}
		});
	}

	@Test
	public void providersOfACategoryAreCalledAfterTheConfirmAndOpenTheirPage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceprovidersActivity.class)
				.putExtra("parentid", "SC2");
		Activity providers = Robolectric.buildActivity(ServiceprovidersActivity.class, intent).setup().get();
		ListView list = (ListView) providers.findViewById(R.id.service_provider_list);
		idleUntil(rows(list, 4));
		assertEquals("车之美汽车美容", text(list, 1, R.id.provider_name));

		// The tap goes to the phone area of the first provider's row, not to the row itself, and
		// is expected to open the confirmation dialog rather than dial at once.
		list.getAdapter().getView(1, null, list).findViewById(R.id.provider_tell_rl).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认呼叫021-57800004吗?",
				((TextView) dialog.findViewById(R.id.dialog_phone_textView_showNumber)).getText().toString());
		dialog.findViewById(R.id.btnok).performClick();
		Intent call = shadowOf(providers).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://021-57800004", call.getDataString());

		// A click on the second provider's row opens WebActivity with webname and weburl, the same
		// extras PlainScreensTest feeds that screen.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent page = shadowOf(providers).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("洗车坊汽车美容", page.getStringExtra("webname"));
		assertEquals("http://www.example.com/wash", page.getStringExtra("weburl"));
	}
}
