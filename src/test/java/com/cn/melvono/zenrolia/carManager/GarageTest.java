/*
 * Drives the car-management screen against the replacement server and checks three things after
 * each change: the rows it lists, the preferences it writes and the cars the server stores. Each
 * test reseeds the server and writes the customer id into the userInfo preferences before the
 * activity is built. Helpers then spin the paused main looper until the server's answer shows up,
 * which is marked by a new adapter on the list. Store reads take the store's lock because the
 * server's threads change the same lists.
 */
package com.cn.melvono.zenrolia.carManager;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.main.PerIndentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.Server;
import backend.Store;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's garage: the customer's cars, added, made the default (kept for the booking) and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {
	/**
	 * The preferences the screen reads the customer from and writes the chosen car's plate (carId)
	 * and server id (car_id) into.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Reseeding gives every test the same starting data: K1001 with two cars, the first of
		// them the default, and K1002 with none, as the asserts below expect.
		TestSupport.server();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
	}

	private Activity garage(String customer, Intent intent) throws Exception {
		// commit writes synchronously, so the customer id is in place before the activity's setup
		// reads it.
		prefs.edit().putString("customerId", customer).commit();
		final Activity garage = Robolectric.buildActivity(CarManagerActivity.class, intent).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list gets an adapter only when the server's car list has been bound, so a
				// non-null adapter marks the loaded screen.
				return list(garage).getAdapter() != null;
			}
		});
		return garage;
	}

	private static ListView list(Activity garage) {
		return (ListView) garage.findViewById(R.id.car_list);
	}

	private static String row(Activity garage, int i) {
		// Rows are compared through the adapter item's toString, which carries the default mark
		// after the plate of the default car.
		return list(garage).getAdapter().getItem(i).toString();
	}

	/** Types the plate and adds it, or picks the row and taps the button; waits for the list the server answers. */
	private static void change(final Activity garage, String plate, int row, int button) throws Exception {
		final ListView list = list(garage);
		// Each server answer installs a new adapter, so a changed reference below means the answer
		// arrived. If the answer sets no adapter, idleUntil fails after 30 seconds.
		final Object before = list.getAdapter();
		if (plate != null) {
			((EditText) garage.findViewById(R.id.car_num_edit)).setText(plate);
		} else {
			// With no plate given, clicking a freshly built row view selects that row as the car
			// the next button acts on. The row argument is ignored when a plate is typed.
			list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		}
		tap(garage, button);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != before;
			}
		});
	}

	private static List<JSONObject> cars(String customer) {
		// Store.where returns the customer's cars in store order, so get(1) below is the second
		// seeded car, BC2.
		synchronized (Server.store()) {
			return Store.where(Server.store().bCars, "customerId", customer);
		}
	}

	@Test
	public void theGarageAddsChoosesTheDefaultAndDeletesCars() throws Exception {
		Activity garage = garage("K1001", null);
		assertEquals("沪A12345（默认）", row(garage, 0));
		assertEquals("沪C24680", row(garage, 1));
		// The default row also comes up checked, and its server id is saved as car_id on load.
		assertEquals(0, list(garage).getCheckedItemPosition());
		assertEquals("BC1", prefs.getString("car_id", null));

		change(garage, "沪D11111", -1, R.id.car_add);
		assertEquals("沪D11111", row(garage, 2));
		change(garage, null, 1, R.id.car_default);
		assertEquals("沪C24680（默认）", row(garage, 1));
		// The default is stored as a state on the car itself. After the change, BC2 carries the
		// default state and its row keeps its place at index 1.
		assertEquals("CAR_S_004", cars("K1001").get(1).getString("state"));
		assertEquals("沪C24680", prefs.getString("carId", null));
		assertEquals("BC2", prefs.getString("car_id", null));

		// Deleting row 0 (BC1) takes the list from three cars to two.
		change(garage, null, 0, R.id.car_delete);
		assertEquals(2, list(garage).getAdapter().getCount());
		assertNull(Store.find(cars("K1001"), "id", "BC1"));
	}

	@Test
	public void aNewCustomersFirstCarIsTheDefaultAndBackReturnsToTheBooking() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarManagerActivity.class).putExtra("id", "P001");
		Activity garage = garage("K1002", intent);
		// An empty car list shows the car_null view instead of rows.
		assertTrue(garage.findViewById(R.id.car_null).isShown());
		tap(garage, R.id.car_default);
		// Both refusals are checked at once without waiting, since they only raise a toast and
		// send nothing to the server.
		assertEquals("请先选择车辆", ShadowToast.getTextOfLatestToast());
		tap(garage, R.id.car_add);
		assertEquals("请填写车牌号后提交", ShadowToast.getTextOfLatestToast());

		// A customer's first car is made the default without a separate tap.
		change(garage, "沪E55555", -1, R.id.car_add);
		assertEquals("沪E55555（默认）", row(garage, 0));
		assertEquals("沪E55555", prefs.getString("carId", null));
		((EditText) garage.findViewById(R.id.car_num_edit)).setText("沪E55555");
		tap(garage, R.id.car_add);
		// A duplicate plate installs no new adapter, so change() cannot be used here; the wait is
		// on the refusal toast instead.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "该车辆已添加".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, cars("K1002").size());

		// Because the screen was opened with the park id extra, back starts the booking screen for
		// that park and finishes the garage.
		tap(garage, R.id.imageBack);
		Intent book = shadowOf(garage).getNextStartedActivity();
		assertEquals(PerIndentActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("P001", book.getStringExtra("id"));
		assertTrue(garage.isFinishing());
	}
}
