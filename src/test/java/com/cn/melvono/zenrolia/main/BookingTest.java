/*
 * Tests the SMS log-in screen, the park detail with its photo and sharing, the navigator it opens
 * and the booking screen, all against the replacement server. setUp reseeds the server and sets
 * the static position beside the seeded parks. Failures are made in two ways. One appends a path
 * to the zenrolia.server property so that requests are answered with errors. The other holds the
 * store's lock while the HTTP client's timeout is cut to a second. Waits spin the paused main
 * looper through idleUntil and poll toasts, bound texts or started activities.
 */
package com.cn.melvono.zenrolia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.carManager.CarManagerActivity;
import com.cn.melvono.zenrolia.me.ServiceItemActivity;
import com.cn.melvono.zenrolia.navigation.BNavigatorActivity;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.cn.melvono.zenrolia.wheel.widget.WheelView;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Server;
import backend.Store;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's SMS log-in, park details, booking a space and the navigator it starts. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
	/**
	 * The userInfo preferences where a successful log-in and the booking screen keep the customer
	 * id.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
		// the last fix, as the hub keeps it: beside the Songjiang parks
		BaseApplication.locData.latitude = 31.057929;
		BaseApplication.locData.longitude = 121.241770;
	}

	/**
	 * Package-private so that other tests in this package can read screen texts the same way.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * This polls the latest toast, which stays latest until another appears. A wait for a text
	 * that an earlier step already showed would pass at once, so callers reset ShadowToast first.
	 */
	static void waitToast(final String text) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Texts are empty until the server's answer is bound, so a non-empty value marks that answer
	 * as handled.
	 */
	private static void waitText(final Activity activity, final int id) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(activity, id).length() > 0;
			}
		});
	}

	/**
	 * Reads the code the server stored for this number. The value is null if no code was
	 * requested.
	 */
	private static String code(String mobile) {
		synchronized (Server.store()) {
			return Server.store().codes.get(mobile);
		}
	}

	/**
	 * The code request is sent asynchronously, so callers wait for its toast after this returns.
	 */
	private Activity regist(String phone) throws Exception {
		Activity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.phone_txt)).setText(phone);
		tap(regist, R.id.getNum_text);
		return regist;
	}

	@Test
	public void smsLogInSavesTheCustomer() throws Exception {
		Activity regist = regist("13800138000");
		waitToast("验证码发送成功，请耐心等待~");
		// the code button waits out its countdown
		assertFalse(regist.findViewById(R.id.getNum_text).isClickable());
		// The terms link opens the service terms screen.
		tap(regist, R.id.read_text);
		assertEquals(ServiceItemActivity.class.getName(),
				shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
		((EditText) regist.findViewById(R.id.main_registId)).setText(code("13800138000"));
		// Ticking the terms box is required before the log-in button sends anything.
		tap(regist, R.id.read_box_id);
		tap(regist, R.id.regist_button);
		waitToast("成功登入!");
		// K1001 is the seeded customer behind this mobile number, and both values are saved on
		// success.
		assertEquals("K1001", prefs.getString("customerId", null));
		assertEquals("13800138000", prefs.getString("mobile", null));
		assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logInRefusesABadPhoneUntickedTermsAndAWrongCode() throws Exception {
		// A ten-digit number is refused on the phone, so no code reaches the server's store.
		regist("1380013800");
		assertEquals("输入号码有误~", ShadowToast.getTextOfLatestToast());
		assertTrue(Server.store().codes.isEmpty());

		Activity regist = regist("13800138000");
		waitToast("验证码发送成功，请耐心等待~");
		((EditText) regist.findViewById(R.id.main_registId)).setText(code("13800138000"));
		// With the terms unticked, the log-in is refused at once with a toast, so no wait is
		// needed.
		tap(regist, R.id.regist_button);
		assertEquals("请先阅读并同意本软件许可及服务协议!", ShadowToast.getTextOfLatestToast());
		((EditText) regist.findViewById(R.id.main_registId)).setText("0000");
		tap(regist, R.id.read_box_id);
		tap(regist, R.id.regist_button);
		waitToast("验证码错误");
		// A wrong code saves no customer.
		assertNull(prefs.getString("customerId", null));
	}

	@Test
	public void failedAnswersLetThePhoneBeCorrectedAndTheParkShareButNotNavigate() throws Exception {
		// the server answers every request of the screens with an error
		String server = System.getProperty("zenrolia.server");
		// The finally block puts the base back, so later tests reach the normal server.
		System.setProperty("zenrolia.server", server + "/down");
		try {
			Activity regist = regist("13800138000");
			// The phone field is disabled while the request is out and enabled again after the
			// failure, so the number can be corrected.
			assertFalse(regist.findViewById(R.id.phone_txt).isEnabled());
			waitToast("连接失败，请稍后重试~");
			assertTrue(regist.findViewById(R.id.phone_txt).isEnabled());

			// The detail screen fails with the same toast text, so the reset keeps the log-in's
			// toast from satisfying the next wait.
			ShadowToast.reset();
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra("id", "P002");
			Activity detail = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
			waitToast("连接失败，请稍后重试~");
			tap(detail, R.id.detail_daohang);
			// Without the park's data, navigation starts nothing.
			assertNull(shadowOf(detail).getNextStartedActivity());
			// sharing a park whose photo never came
			tap(detail, R.id.detail_share);
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			System.setProperty("zenrolia.server", server);
		}
	}

	/** Runs the steps while the server holds every request past the app's timeout, cut to a second. */
	private static void whileTheServerHangs(Callable<Void> steps) throws Exception {
		// HttpUtil's client is a private static, reached through reflection. A 1000 ms timeout
		// brings the failure well inside idleUntil's 30 seconds, and the finally block puts back
		// 15000 for later tests.
		Field field = HttpUtil.class.getDeclaredField("client");
		field.setAccessible(true);
		AsyncHttpClient client = (AsyncHttpClient) field.get(null);
		client.setTimeout(1000);
		try {
			// Holding the store's monitor for the whole of the steps is what keeps the server from
			// answering until they return.
			synchronized (Server.store()) {
				steps.call();
			}
		} finally {
			client.setTimeout(15000);
		}
	}

	@Test
	public void answersPastTheTimeoutEndTheCountdownAndBookOnlyOnce() throws Exception {
		final Activity book = book("K1001", "P001");
		waitText(book, R.id.car_tv_number);
		whileTheServerHangs(new Callable<Void>() {
			public Void call() throws Exception {
				Activity regist = regist("13800138000");
				waitToast("连接失败，请稍后重试~");
				// Once the request times out, the countdown ends and the code button shows its
				// first label again.
				assertEquals("获取验证码", text(regist, R.id.getNum_text));

				ShadowToast.reset();
				tap(book, R.id.perindent_btn_id);
				waitToast("连接失败，请稍后重试~");
				return null;
			}
		});
		// the server saves the order it held, and no second one
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return orders("P001").size() == 2;
			}
		});
		// The pause gives any repeated request time to land. The count staying at 2 shows that the
		// park was booked only once.
		Thread.sleep(500);
		assertEquals(2, orders("P001").size());
	}

	private Activity detail(String park) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra("id", park);
		final Activity detail = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
		// The name and the photo arrive separately, so both are waited for before the detail
		// counts as loaded.
		waitText(detail, R.id.detail_name);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.detail_image)).getDrawable() != null;
			}
		});
		return detail;
	}

	@Test
	public void parkDetailShowsTheParkTariffsAndPhotoAndShares() throws Exception {
		Activity detail = detail("P002");
		assertEquals("荣乐东路地下停车场", text(detail, R.id.detail_name));
		assertEquals("赞(12)", text(detail, R.id.detail_up));
		assertEquals("200", text(detail, R.id.detail_totalNum));
		assertEquals("8", text(detail, R.id.detail_EmptyNum));
		assertEquals("上海市松江区荣乐东路88号", text(detail, R.id.detail_address));
		assertEquals("06:00-23:00", text(detail, R.id.detail_time));
		ListView tariffs = (ListView) detail.findViewById(R.id.detail_price);
		// Laid-out children are counted here: P002 has two tariff rows.
		assertEquals(2, tariffs.getChildCount());
		assertEquals("08:00-20:00", ((TextView) tariffs.getChildAt(0).findViewById(R.id.pricedetail)).getText().toString());
		assertEquals("￥5/小时", ((TextView) tariffs.getChildAt(0).findViewById(R.id.timedetail)).getText().toString());
		assertEquals("￥3/小时", ((TextView) tariffs.getChildAt(1).findViewById(R.id.timedetail)).getText().toString());

		tap(detail, R.id.detail_image);
		// Tapping the photo opens the full picture with the photo's address. Tapping the full
		// picture finishes it.
		Intent pic = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://203.0.113.1:8080/PM/upfiles/image/depot/p002.jpg", pic.getStringExtra("imageUrl"));
		final Activity full = Robolectric.buildActivity(ParkPicActivity.class, pic).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) full.findViewById(R.id.park_pic_full)).getDrawable() != null;
			}
		});
		tap(full, R.id.park_pic_full);
		assertTrue(full.isFinishing());

		File shared = new File(Environment.getExternalStorageDirectory(), "share.jpg");
		// The file is deleted first, so a non-zero length proves that this share wrote it.
		shared.delete();
		tap(detail, R.id.detail_share);
		assertTrue(shared.length() > 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theDefaultPhotoDoesNotOpenFullScreen() throws Exception {
		Activity detail = detail("P003");
		tap(detail, R.id.detail_image);
		// P003 shows the default photo, and tapping it starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void theNavigatorShowsTheRouteToTheParkAndBackEndsIt() throws Exception {
		Activity detail = detail("P002");
		tap(detail, R.id.detail_daohang);
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), route.getComponent().getClassName());
		Activity navigator = Robolectric.buildActivity(BNavigatorActivity.class, route).setup().get();
		assertEquals("我的位置", text(navigator, R.id.nav_start));
		assertEquals("荣乐东路地下停车场", text(navigator, R.id.nav_end));
		// The distance is measured from the position set in setUp to P002.
		assertEquals("0.3公里", text(navigator, R.id.nav_distance));
		tap(navigator, R.id.imageBack);
		assertTrue(navigator.isFinishing());
	}

	private Activity book(String customer, String park) throws Exception {
		// commit writes synchronously, so the customer id is present when the booking screen is
		// built.
		prefs.edit().putString("customerId", customer).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PerIndentActivity.class).putExtra("id", park);
		Activity book = Robolectric.buildActivity(PerIndentActivity.class, intent).setup().get();
		// The park's name and the car's plate come from separate answers, so callers also wait for
		// the car number.
		waitText(book, R.id.car_tv_name);
		return book;
	}

	private static List<JSONObject> orders(String park) {
		synchronized (Server.store()) {
			// Orders come back in store order, and P001 has one seeded order, so a new booking is
			// at index 1.
			return Store.where(Server.store().bOrders, "depotId", park);
		}
	}

	@Test
	public void bookingSavesTheOrderForThePickedPlateAndNavigates() throws Exception {
		final Activity book = book("K1001", "P001");
		waitText(book, R.id.car_tv_number);
		assertEquals("松江新城广场停车场", text(book, R.id.car_tv_name));
		assertEquals("上海市松江区新松江路1号", text(book, R.id.car_tv_loca));
		assertEquals("沪A12345", text(book, R.id.car_tv_number));
		// the wheel: the second car
		tap(book, R.id.car_spinner);
		WheelView wheel = (WheelView) book.findViewById(R.id.product_fit);
		// Picking a wheel item and confirming the dialog replaces the shown plate with the second
		// car's.
		wheel.getChildAt(3).performClick();
		tap(book, R.id.dialog_common_operate);
		assertEquals("沪C24680", text(book, R.id.car_tv_number));

		tap(book, R.id.perindent_btn_id);
		waitToast("预定成功，正在为您开启导航，您也可在订单详细中开启导航!");
		List<JSONObject> orders = orders("P001");
		assertEquals(2, orders.size());
		// The order keeps the server id of the picked car, BC2, not its plate.
		assertEquals("BC2", orders.get(1).getString("carId"));
		assertEquals("ORDERS_S_001", orders.get(1).getString("state"));
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The navigator starts after the success toast, so the started activity is peeked
				// without being taken until it appears.
				return shadowOf(book).peekNextStartedActivity() != null;
			}
		});
		assertEquals("松江新城广场停车场", shadowOf(book).getNextStartedActivity().getStringExtra("end_name"));
	}

	@Test
	public void theDefaultCarIsBookedAndAFullParkIsRefused() throws Exception {
		Activity book = book("K1001", "P001");
		waitText(book, R.id.car_tv_number);
		tap(book, R.id.perindent_btn_id);
		waitToast("预定成功，正在为您开启导航，您也可在订单详细中开启导航!");
		// With no pick, the default car BC1 is the one booked.
		assertEquals("BC1", orders("P001").get(1).getString("carId"));

		Activity full = book("K1001", "P007");
		waitText(full, R.id.car_tv_number);
		tap(full, R.id.perindent_btn_id);
		// The full park P007 refuses the booking and stores no order.
		waitToast("预定失败!车位已满");
		assertTrue(orders("P007").isEmpty());
	}

	@Test
	public void withoutACarTheDialogOpensTheGarage() throws Exception {
		Activity book = book("K1002", "P001");
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// K1002 has no car, so a dialog appears once the car list answer arrives.
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// Booking without a plate is refused at once with a toast.
		tap(book, R.id.perindent_btn_id);
		assertEquals("请先选择车牌~", ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您当前还没有添加任何车辆", shadowOf(dialog).getMessage().toString());
		// The negative button opens the garage with this park's id and finishes the booking. Back
		// from the garage then returns to the booking, as GarageTest checks.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent garage = shadowOf(book).getNextStartedActivity();
		assertEquals(CarManagerActivity.class.getName(), garage.getComponent().getClassName());
		assertEquals("P001", garage.getStringExtra("id"));
		assertTrue(book.isFinishing());
	}
}
