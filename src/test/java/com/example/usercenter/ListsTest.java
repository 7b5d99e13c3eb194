/*
 * Tests for the user-center lists: cars, U-coins, footprints, the gift shop and exchanges. Each
 * test opens a screen with its user extra and runs the main looper until the server's answer fills
 * the list. It then acts on the screen and checks both what is shown and the server's Store. Rows
 * are read through the adapter with no convertView, so no layout is needed. Started screens are
 * followed by rebuilding the activity named in the Intent. Tests that add records do so under the
 * store's lock before opening any screen, and logIn writes a stored user, without its password,
 * into the "login" preferences.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.example.Model.UbiexchangeModel;
import com.example.listreplace.XListView;
import com.example.minusView.PlusMinusView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Server;
import backend.Store;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static com.example.usercenter.BillsTest.failedRefreshesStop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Version A's user lists against the replacement server: cars, U-coins, footprints, exchanges and the gift shop. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	/**
	 * The Serializable overload carries both plain strings and models such as UbiexchangeModel.
	 */
	private static Intent intent(Class<?> type, String key, Serializable value) {
		return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
	}

	private static <T extends Activity> T open(Class<T> type, String key, Serializable value) {
		return Robolectric.buildActivity(type, intent(type, key, value)).setup().get();
	}

	/** The screen the activity started, opened with the Intent it was given. */
	private static Activity next(Activity from) throws Exception {
		// This takes the Intent out of the shadow, so a second call finds the next one or null.
		// The activity class is loaded from the Intent's component name.
		Intent it = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(it.getComponent().getClassName());
		return Robolectric.buildActivity(type, it).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int rows(ListView list) {
		// For an XListView this leaves just the data rows. For a ListView with no headers or
		// footers it is the plain count.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void waitRows(final ListView list, final int n) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == n;
			}
		});
	}

	private static void waitToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The text a row shows, at the list's own position (1 is the first row below an XListView's header). */
	private static String rowText(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a fresh row, so no layout pass is needed.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Idling runs whatever the click posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves the user as LoginActivity does after a log-in. */
	private static void logIn(String userId) {
		JSONObject user;
		synchronized (Server.store()) {
			// The user is copied, so removing the password below leaves the server's record
			// untouched.
			user = (JSONObject) Store.find(Server.store().users, "UserID", userId).clone();
		}
		user.remove("UserPassword");
		RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).edit()
				.putString("userinfo", user.toJSONString()).commit();
	}

	private static List<JSONObject> stored(List<JSONObject> list, String key, String value) {
		synchronized (Server.store()) {
			return Store.where(list, key, value);
		}
	}

	@Test
	public void carAddedShowsInTheList() throws Exception {
		ActivityController<MyLovecarActivity> cars = Robolectric.buildActivity(MyLovecarActivity.class,
				intent(MyLovecarActivity.class, "userid", "U1001")).setup();
		ListView list = (ListView) cars.get().findViewById(R.id.love_list);
		// U1001 has two seeded cars.
		waitRows(list, 2);
		assertEquals("沪A●12345", rowText(list, 0, R.id.love_title));

		tap(cars.get(), R.id.love_add);
		Activity add = next(cars.get());
		tap(add, R.id.addcar_submit);
		// Submitting without a plate toasts and sends nothing.
		assertEquals("请填写车牌号后提交", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_carplate)).setText("沪C88888");
		((EditText) add.findViewById(R.id.add_carengine)).setText("E2014");
		tap(add, R.id.add_carcategory);
		// Item 1 of the category dialog is stored as 中型车, as checked below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(add, R.id.addcar_submit);
		waitToast("添加成功");
		JSONObject car = stored(Server.store().cars, "CarNo", "沪C88888").get(0);
		assertEquals("U1001", car.getString("UserID"));
		assertEquals("中型车", car.getString("CarCategory"));

		// pause and resume make the screen fetch its list again, which now has 3 rows.
		cars.pause().resume();
		waitRows(list, 3);
		// The typed plate 沪C88888 is shown with ● after its first two characters.
		assertEquals("沪C●88888", rowText(list, 2, R.id.love_title));
	}

	@Test
	public void setDefaultAndDeleteChangeTheServersList() throws Exception {
		Activity cars = open(MyLovecarActivity.class, "userid", "U1001");
		ListView list = (ListView) cars.findViewById(R.id.love_list);
		waitRows(list, 2);
		// the default car can be checked and deleted like any other
		click(list, 0);
		tap(cars, R.id.delete_check);
		waitToast("删除成功");
		// The server and the list both drop to one car, and the one left is 沪B●67890.
		assertEquals(1, stored(Server.store().cars, "UserID", "U1001").size());
		assertEquals(1, rows(list));
		assertEquals("沪B●67890", rowText(list, 0, R.id.love_title));

		click(list, 0);
		tap(cars, R.id.default_check);
		waitToast("设置成功");
		// The remaining car, C1002, becomes the default in the store.
		assertEquals("1", stored(Server.store().cars, "CarID", "C1002").get(0).getString("CarIfDefault"));
	}

	@Test
	public void carActionsNeedExactlyOneCheckedCar() throws Exception {
		Activity cars = open(MyLovecarActivity.class, "userid", "U1001");
		ListView list = (ListView) cars.findViewById(R.id.love_list);
		waitRows(list, 2);
		// With nothing checked, both buttons toast and do nothing.
		tap(cars, R.id.delete_check);
		assertEquals("请先选择之后再删除", ShadowToast.getTextOfLatestToast());
		tap(cars, R.id.default_check);
		assertEquals("请先选择之后再来设置", ShadowToast.getTextOfLatestToast());

		click(list, 0);
		click(list, 1);
		tap(cars, R.id.delete_check);
		// With two cars checked, both actions are refused with their own toasts.
		assertEquals("一次只能删除一辆车", ShadowToast.getTextOfLatestToast());
		tap(cars, R.id.default_check);
		assertEquals("一次只能设置一辆车为默认项", ShadowToast.getTextOfLatestToast());

		// unchecking the second car leaves the first one to act on; its recycled row is readable again
		View row = list.getAdapter().getView(1, null, list);
		click(list, 1);
		// The row built before unchecking is passed back as convertView. This exercises the
		// adapter's reuse path, and the title colour must no longer be white.
		TextView title = (TextView) list.getAdapter().getView(1, row, list).findViewById(R.id.love_title);
		assertNotEquals(Color.WHITE, title.getCurrentTextColor());
		tap(cars, R.id.delete_check);
		waitToast("删除成功");
		// The first car was deleted, leaving C1002.
		assertEquals("C1002", stored(Server.store().cars, "UserID", "U1001").get(0).getString("CarID"));
	}

	@Test
	public void exchangeSpendsUcoinsAndShowsInMyExchanges() throws Exception {
		logIn("U1001");
		// No extras are passed: the shop reads the user from the "login" preferences written just
		// above.
		Activity shop = Robolectric.buildActivity(UexchangeActivity.class).setup().get();
		ListView gifts = (ListView) shop.findViewById(R.id.exchangelist);
		waitRows(gifts, 4);
		click(gifts, 2);
		Activity detail = next(shop);
		assertEquals("所需U币:100", text(detail, R.id.ubidetail_num));
		tap(detail, R.id.Uexchange);
		Activity order = next(detail);
		assertEquals("洗车券", text(order, R.id.ubi_giftname));
		assertEquals("张伟", text(order, R.id.ubi_username));
		// The order screen shows the user's balance of 500 U-coins.
		assertEquals("500", text(order, R.id.ubi_userubi));
		((PlusMinusView) order.findViewById(R.id.ubi_plus)).getChildAt(2).performClick();
		assertEquals("200", text(order, R.id.ordernums));
		((EditText) order.findViewById(R.id.ubi_useraccount)).setText("zw@example.com");
		tap(order, R.id.pay_order);
		waitToast("兑换成功");
		// The balance drops from 500 to 300 in the store.
		assertEquals("300", stored(Server.store().users, "UserID", "U1001").get(0).getString("UserIntegral"));

		final Activity ucoins = open(UserUbiActivity.class, "userid", "U1001");
		waitRows((ListView) ucoins.findViewById(R.id.usercenter_ulist), 2);
		// The balance text is filled by its own answer, separate from the list's, so the test
		// waits for it.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(ucoins, R.id.usercenter_ubinum).equals("300");
			}
		});
		assertEquals("+ 400 U币", rowText((ListView) ucoins.findViewById(R.id.usercenter_ulist), 1, R.id.u_price));

		Activity mine = open(MyExchangeAcitivity.class, "exchangeuserid", "U1001");
		ListView exchanges = (ListView) mine.findViewById(R.id.user_exchangelist);
		waitRows(exchanges, 2);
		// The new exchange is listed with its cost of 200 U-coins.
		assertEquals("- 200 U币", rowText(exchanges, 1, R.id.userexchange_ubi));
		click(exchanges, 1);
		Activity exchange = next(mine);
		assertEquals("洗车券", text(exchange, R.id.myexchangename));
		assertEquals("张伟", text(exchange, R.id.myexchangeusername));
		assertEquals("支付宝", text(exchange, R.id.myexchangenuseraccount));
		assertEquals("zw@example.com", text(exchange, R.id.myexchangenusergetaccount));
		// The exchange detail shows the quantity of 2 chosen above.
		assertEquals("2", text(exchange, R.id.myexchangenums));
	}

	@Test
	public void exchangeNeedsAnAccountAndEnoughUcoins() throws Exception {
		logIn("U1002");
		UbiexchangeModel gift = new UbiexchangeModel();
		gift.setGiftNo("G001");
		gift.setGiftName("车载充电器");
		gift.setGiftIntegral("300");
		// The gift costs 300, and U1002 holds 80 U-coins, as the store check below shows.
		Activity order = open(UexchangeorderActivity.class, "ubidetail", gift);
		tap(order, R.id.pay_order);
		assertEquals("请输入收款账号", ShadowToast.getTextOfLatestToast());

		// Counting toasts before the second tap lets the loop check that none is added.
		int toasts = ShadowToast.shownToastCount();
		((EditText) order.findViewById(R.id.ubi_useraccount)).setText("lisi@example.com");
		tap(order, R.id.pay_order);
		// About a second of idling gives any answer time to arrive. The balance stays at 80 and no
		// gift record is stored.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("80", stored(Server.store().users, "UserID", "U1002").get(0).getString("UserIntegral"));
		assertEquals(0, stored(Server.store().myGifts, "UserID", "U1002").size());
	}

	@Test
	public void theQuantityTakesWholeNumbersAndWaitsForAUserAndAGift() throws Exception {
		UbiexchangeModel gift = new UbiexchangeModel();
		gift.setGiftNo("G001");
		gift.setGiftIntegral("300");
		// With nobody logged in, the plus button leaves the total as it was.
		Activity order = open(UexchangeorderActivity.class, "ubidetail", gift); // nobody logged in
		String total = text(order, R.id.ordernums);
		((PlusMinusView) order.findViewById(R.id.ubi_plus)).getChildAt(2).performClick();
		assertEquals(total, text(order, R.id.ordernums));

		logIn("U1002");
		order = open(UexchangeorderActivity.class, "ubidetail", gift);
		EditText number = (EditText) ((PlusMinusView) order.findViewById(R.id.ubi_plus)).getChildAt(1);
		// Only whole numbers are kept: after appending .5 the field reads 15, and the total is 15
		// × 300 = 4500.
		number.getText().append(".5");
		assertEquals("15", number.getText().toString());
		assertEquals("4500", text(order, R.id.ordernums));
		number.getText().append("0000000000");
		// The field stops at nine digits and reads 150000000.
		assertEquals("150000000", number.getText().toString());
	}

	@Test
	public void pagingLoadsTheNextPage() throws Exception {
		synchronized (Server.store()) {
			// Ten added records plus U1001's two seeded ones make 12, which is more than a first
			// page of 10.
			for (int i = 1; i <= 10; i++) {
				JSONObject j = new JSONObject();
				j.put("JifenUserID", "U1001");
				j.put("JifenTitle", "停车奖励");
				j.put("JifenValue", "10");
				j.put("JifenTime", "2014-09-" + (10 + i) + " 10:00:00");
				Server.store().jifen.add(j);
			}
		}
		Activity ucoins = open(UserUbiActivity.class, "userid", "U1001");
		ListView list = (ListView) ucoins.findViewById(R.id.usercenter_ulist);
		waitRows(list, 10);
		// The footer is the adapter's last position.
		View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
		footer.findViewById(R.id.xlistview_footer_content).performClick();
		waitRows(list, 12);
		// Row 12, the last one, holds the first record added (i = 1).
		assertEquals("2014-09-11 10:00:00", rowText(list, 12, R.id.u_time));
		// Once every row has loaded, the footer content is hidden.
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void aFailedRefreshStopsTheSpinnerOfTheFootprintsGiftsUcoinsAndExchanges() throws Exception {
		synchronized (Server.store()) { // a second exchange: each list is pulled from its second row
			Server.store().myGifts.add(new JSONObject(Server.store().myGifts.get(0)));
		}
		Activity[] screens = { open(MyFootAcitivity.class, "userid", "U1001"), open(UexchangeActivity.class, "userid", "U1001"),
				open(UserUbiActivity.class, "userid", "U1001"), open(MyExchangeAcitivity.class, "exchangeuserid", "U1001") };
		int[] ids = { R.id.myfoot_list, R.id.exchangelist, R.id.usercenter_ulist, R.id.user_exchangelist };
		XListView[] lists = new XListView[screens.length];
		for (int i = 0; i < screens.length; i++) {
			final XListView list = (XListView) screens[i].findViewById(ids[i]);
			// Each list must hold more than one row, because failedRefreshesStop pulls from the
			// second row.
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return rows(list) > 1;
				}
			});
			lists[i] = list;
		}
		failedRefreshesStop(lists); // 加载失败, not the last good answer's text
	}

	@Test
	public void footprintMapShowsTheLotsAndLocatesTheUserAndListsThem() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		// Enabling GPS lets the screen's location request receive the fix simulated below.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Activity map = open(MyFootmapAcitivity.class, "footuserid", "U1001");
		final MapView view = (MapView) map.findViewById(R.id.footmap);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getChildCount() == 5;
			}
		});
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.1);
		fix.setLongitude(121.3);
		fix.setTime(System.currentTimeMillis());
		// After the fix, the camera centres on the user at zoom 17.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(31.1, view.getMap().getCameraPosition().target.latitude, 1e-6);
		assertEquals(17f, view.getMap().getCameraPosition().zoom, 0f);

		tap(map, R.id.myfootmap_menu);
		Activity foot = next(map);
		ListView list = (ListView) foot.findViewById(R.id.myfoot_list);
		waitRows(list, 5);
		// Five footprints are listed; rows 1 and 5 are the first and last below the header.
		assertEquals("松江新城广场停车场", rowText(list, 1, R.id.myvoice_name));
		assertEquals("人民广场停车场", rowText(list, 5, R.id.myvoice_name));
	}
}
