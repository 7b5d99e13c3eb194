/*
 * Runs the logged-in customer's screens, namely messages, points, top-up and sharing, against the
 * test backend through Robolectric. setUp logs K1001 in through userInfo, fixes the current
 * location and clears the share list's static selection. Helpers add server messages and install a
 * fake contacts provider; tests then drive each screen and check its rows, toasts, started intents
 * or what the server stored.
 */
package com.cn.melvono.zenrolia.me;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.LocationData;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.wheel.widget.WheelView;
import com.cn.melvono.zenrolia.zfb.Fiap;
import com.zxing.activity.CaptureActivity;

import org.achartengine.GraphicalView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Server;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's messages, points, top-up and position sharing for the logged-in customer K1001. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// These userInfo entries are what the screens read as the logged-in customer.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("customerId", "K1001")
				.putString("mobile", "13800138000").commit();
		// The sharing screen reads the current position from this static.
		BaseApplication.locData = new LocationData();
		BaseApplication.locData.latitude = 31.057929;
		BaseApplication.locData.longitude = 121.241770;
		// checkId is static, so ticks left over from an earlier share test are cleared here.
		MyListAdapter.checkId.clear();
	}

	@After
	public void tearDown() {
		// Payment succeeds only while this flag is set, so it is reset for the tests that expect
		// an unpaid answer.
		Fiap.paidForTests = false;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String row(ListView list, int position, int id) {
		// Builds the row fresh from the adapter, so the check does not depend on which rows the
		// ListView has laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Ten more order messages for K1001: two pages in all. */
	private static void orderMessages() {
		// The server reads the store on its own threads, so messages are added under its lock.
		synchronized (Server.store()) {
			for (int i = 0; i < 10; i++) {
				JSONObject m = new JSONObject();
				m.put("customerId", "K1001");
				m.put("type", "PUSH_MESSAGE_T_001");
				m.put("title", "订单" + i);
				m.put("content", "内容" + i);
				// Each message gets its own distinct createTime by its index.
				m.put("createTime", "2014-10-0" + i + " 10:00:00");
				Server.store().messages.add(m);
			}
		}
	}

	@Test
	public void messagesPageThroughOrderMessagesAndSwitchToFeatured() throws Exception {
		orderMessages();
		final MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		final ListView list = (ListView) messages.findViewById(R.id.lvM);
		// The first page holds ten messages; row 0 is a booking message rather than one of the
		// added order messages.
		idleUntil(() -> messages.list.size() == 10);
		assertEquals("预订成功", row(list, 0, R.id.message_title));
		assertEquals("您已预订松江新城广场停车场，车牌沪A12345", row(list, 0, R.id.message_text));

		// the second page fails while the server is down, and the next scroll loads it
		TestSupport.server().stop();
		// Scrolling with first 1 and visible 10 over a total of 11 reaches the list's end, so the
		// idle scroll state asks for the next page.
		messages.onScroll(list, 1, 10, 11);
		messages.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> "连接失败，请稍后重试~".equals(ShadowToast.getTextOfLatestToast()));
		// The server is started again and the messages are added again, so the repeated load has
		// order messages to return.
		TestSupport.server();
		orderMessages();
		// The same idle scroll state retries the page that failed, and the list grows to eleven
		// rows with 订单0 last.
		messages.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
		idleUntil(() -> messages.list.size() == 11);
		assertEquals("订单0", row(list, 10, R.id.message_title));

		// Switching to the featured tab replaces the list with its two featured messages.
		tap(messages, R.id.tv2);
		idleUntil(() -> messages.list.size() == 2);
		assertEquals("新用户停车优惠", row(list, 0, R.id.message_title));
		assertEquals("人民广场停车场开放预约", row(list, 1, R.id.message_title));
	}

	@Test
	public void aLateReplyForTheTabLeftIsDropped() throws Exception {
		final MessageActivity messages;
		synchronized (Server.store()) { // the replies wait until both tabs have asked
			// Both tabs' requests are sent while the store is locked, so neither reply can arrive
			// before the tab has been switched.
			messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
			tap(messages, R.id.tv2);
		}
		idleUntil(() -> messages.list.size() >= 2);
		// Gives the first tab's reply time to arrive; the list must still hold only the featured
		// tab's two items.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, messages.list.size());
		assertEquals("新用户停车优惠", messages.list.get(0).getTitle());
	}

	private static double[] sorted(double[] values) {
		// Sorts a copy so the check ignores the order of the chart's amounts.
		double[] copy = values.clone();
		Arrays.sort(copy);
		return copy;
	}

	@Test
	public void pointsShowTheBalanceAndTheChartPerPeriodAndLeadToTopUpAndTheScanner() throws Exception {
		final ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		// Waits for both the balance and the chart data, which arrive asynchronously.
		idleUntil(() -> text(score, R.id.score).equals("120") && score.amounts != null);
		// the last 7 days: 100 topped up, 30 spent
		assertTrue(Arrays.equals(new double[] { -30, 100 }, sorted(score.amounts)));
		assertTrue(((ViewGroup) score.findViewById(R.id.score_image)).getChildAt(0) instanceof GraphicalView);

		tap(score, R.id.change_year);
		// The longer period adds a 50 to the seven-day amounts, giving three values.
		idleUntil(() -> score.amounts.length == 3);
		assertTrue(Arrays.equals(new double[] { -30, 50, 100 }, sorted(score.amounts)));

		tap(score, R.id.titleRight_text);
		ShadowActivity.IntentForResult scan = shadowOf(score).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// A cancelled scan with no data must show no toast.
		shadowOf(score).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getTextOfLatestToast());

		tap(score, R.id.chongzhiId);
		assertEquals(TopUpActivity.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void topUpPaysTheAmountChosenOnTheWheel() throws Exception {
		TopUpActivity topUp = Robolectric.buildActivity(TopUpActivity.class).setup().get();
		tap(topUp, R.id.registId);
		assertEquals(View.VISIBLE, topUp.findViewById(R.id.topup_dialog).getVisibility());
		((WheelView) topUp.findViewById(R.id.product_fit)).getChildAt(4).performClick();
		tap(topUp, R.id.dialog_common_operate);
		assertEquals("30元", text(topUp, R.id.registId));

		Fiap.paidForTests = true;
		tap(topUp, R.id.topUp);
		// The paid amount is shown as a double, 30.0.
		assertEquals("支付成功：30.0元", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topUpWithoutAPaymentAnswersUnpaid() throws Exception {
		TopUpActivity topUp = Robolectric.buildActivity(TopUpActivity.class).setup().get();
		// With nothing chosen on the wheel, the amount is 10元.
		assertEquals("10元", text(topUp, R.id.registId));
		tap(topUp, R.id.topUp);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
	}

	/** The phone's contacts: 李四 and 王五. */
	public static class Phones extends TestSupport.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "李四", "LI SI", 2, "13900139000" });
			c.addRow(new Object[] { "王五", "WANG WU", 3, "13700137000" });
			return c;
		}
	}

	private static ShareActivity share() throws Exception {
		// Registers Phones under the contacts authority before the screen is built, so the
		// screen's contact query is answered by it.
		Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		// Idles the looper so the contact rows are laid out before tests read the ListView's
		// children.
		shadowOf(Looper.getMainLooper()).idle();
		return share;
	}

	@Test
	public void shareSendsTheCarPositionToTheTickedContacts() throws Exception {
		final ShareActivity share = share();
		ListView list = (ListView) share.findViewById(R.id.share_list);
		assertEquals(2, list.getChildCount());
		assertEquals("王五", ((TextView) list.getChildAt(1).findViewById(R.id.phoneName)).getText().toString());
		// Ticks 王五, the second row.
		list.getChildAt(1).findViewById(R.id.car_check).performClick();

		tap(share, R.id.car_depot);
		idleUntil(() -> "分享成功!".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> shared = Server.store().sharePositions;
		assertEquals(1, shared.size());
		JSONObject sent = shared.get(0);
		assertEquals("SHARE_CAR", sent.getString("target"));
		// Each ticked number is followed by a comma, so one contact gives 13700137000 and then a
		// comma.
		assertEquals("13700137000,", sent.getString("toUserMobile"));
		assertEquals("13800138000", sent.getString("fromUserMobile"));
		assertEquals("31.057929", sent.getString("latidute"));
		// The longitude is sent as the double's string form, so 121.241770 becomes 121.24177.
		assertEquals("121.24177", sent.getString("longitude"));
		assertTrue(sent.getString("position").startsWith("上海市松江区"));
	}

	@Test
	public void shareWithNothingTickedAsksForAContact() throws Exception {
		ShareActivity share = share();
		// This share button, like car_depot, first checks that a contact is ticked, and nothing
		// reaches the server when none is.
		tap(share, R.id.me_depot);
		assertEquals("请先选择联系人!", ShadowToast.getTextOfLatestToast());
		assertTrue(Server.store().sharePositions.isEmpty());
	}
}
