/*
 * Shared helpers and the invoice tests for the seeded user U1001. Each test starts from the seeded
 * server and writes the user into the "login" preferences. The helpers open activities from
 * Intents, wait until an XListView holds a given number of rows, and read a field of a stored
 * order under the store's lock. The invoice path runs from ObtaininvoiceActivity, where bills are
 * ticked, to InvoiceInfoActivity's form. The server then sets each order's OrderIfInVoice, and the
 * invoice shows up in MyinvoiceActivity.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.example.listreplace.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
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

/** My invoices and requesting an invoice, for the seeded user U1001 (My bills and paying: BillsPayTest). */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

	/** The seeded server, and U1001 logged in. */
	@Before
	public void setUp() throws Exception {
		// Called before each test so the screens have the seeded server to talk to.
		TestSupport.server();
		// The user is stored as JSON holding just UserID, which is all these screens read here.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("userinfo", "{\"UserID\":\"U1001\"}").commit();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setClass changes the given Intent, so an Intent taken from getNextStartedActivity keeps
		// its extras. setup() takes the activity through create, start and resume.
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The list's rows once the answer has arrived, laid out as shown. */
	static XListView rows(Activity activity, int id, final int count) throws Exception {
		final XListView list = (XListView) activity.findViewById(id);
		// getCount includes the XListView's header and footer, hence the -2: 4 rows means getCount
		// 6. The wait holds until the count is exactly right.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() - 2 == count;
			}
		});
		// Robolectric does no layout by itself. Measuring and laying out at 720 by 1280 creates
		// the child views that getChildAt returns, with child 0 being the header.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void click(XListView list, int position) {
		// The position counts the header, so 1 is the first row; it also serves as the item id.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Whether the list's header still shows a refresh. */
	static boolean refreshing(XListView list) {
		// Adapter position 0 is the header view. Its content's layout height stays above 0 while
		// the refresh header is open.
		return list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_content).getLayoutParams().height > 0;
	}

	/**
	 * With the server stopped, each list is pulled down from its second row and let go: the refresh says 加载失败 and
	 * its header closes again.
	 */
	static void failedRefreshesStop(XListView... lists) throws Exception {
		// With the server stopped, the refresh that the pull starts can only fail.
		TestSupport.server().stop();
		try {
			for (XListView list : lists) {
				list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
				list.layout(0, 0, 720, 1280);
				// The pull starts just inside the second row's top, so each list needs at least
				// two rows laid out.
				float y = list.getChildAt(2).getTop() + 1;
				// Resetting first means the wait below sees this list's toast, not one from an
				// earlier list or screen.
				ShadowToast.reset();
				list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
				// A 300-pixel downward move opens the header, and releasing it starts a refresh.
				list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y + 300, 0));
				list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, y + 300, 0));
				// Right after release the header is open. It must close again once the failure
				// arrives.
				assertTrue(refreshing(list));
				idleUntil(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(refreshing(list));
			}
		} finally {
			// Inside finally, server() runs even when an assertion fails, so later tests do not
			// start with the server stopped.
			TestSupport.server();
		}
	}

	/** A field of a stored order, as the server keeps it. */
	static String order(String no, String key) {
		// Every read of the store in these tests holds its lock.
		synchronized (Server.store()) {
			return Store.find(Server.store().orders, "OrderNo", no).getString(key);
		}
	}

	@Test
	public void myInvoicesListAndOpenTheInvoice() throws Exception {
		MyinvoiceActivity invoices = open(MyinvoiceActivity.class, new Intent().putExtra("userid", "U1001"));
		XListView list = rows(invoices, R.id.voice_list, 1);
		assertEquals("金额 ¥ 45.00", text(list.getChildAt(1), R.id.myvoice_name));
		click(list, 1);
		// getNextStartedActivity removes the Intent it returns, so each started screen can be
		// taken only once.
		Activity detail = open(MyinvoicedetailActivity.class, shadowOf(invoices).getNextStartedActivity());
		assertEquals("顺丰速运", text(detail.getWindow().getDecorView(), R.id.Couriercompany));
		assertEquals("SF1000000001", text(detail.getWindow().getDecorView(), R.id.Couriernumber));
	}

	@Test
	public void requestAnInvoiceForTheTickedBills() throws Exception {
		ObtaininvoiceActivity pick = open(ObtaininvoiceActivity.class, new Intent().putExtra("userid", "U1001"));
		XListView list = rows(pick, R.id.obtaininvoicelist, 2);
		assertEquals("¥ 15.00", text(list.getChildAt(1), R.id.voice_price));
		click(list, 1);
		click(list, 2);
		tap(pick, R.id.abtain_sure);
		Intent next = shadowOf(pick).getNextStartedActivity();
		// The price passed on is the total of the two ticked bills; the first row shows 15.00 for
		// O1001.
		assertEquals("27.5", next.getStringExtra("price"));
		assertEquals(Arrays.asList("O1001", "O1004"), next.getStringArrayListExtra("orderno"));

		final InvoiceInfoActivity form = open(InvoiceInfoActivity.class, next);
		assertEquals("¥27.5", text(form.getWindow().getDecorView(), R.id.invoice_pricenum));
		((EditText) form.findViewById(R.id.invoice_useraddress)).setText("上海市松江区文汇路100号");
		((EditText) form.findViewById(R.id.invoice_username)).setText("张伟");
		((EditText) form.findViewById(R.id.invoice_tell)).setText("13800138000");
		((EditText) form.findViewById(R.id.invoice_userzipcode)).setText("201620");
		tap(form, R.id.invoice_commite);
		// Submitting goes to the server asynchronously, and the form finishes only after a
		// successful answer.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("发票申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order("O1001", "OrderIfInVoice"));
		assertEquals("1", order("O1004", "OrderIfInVoice"));
		// The new invoice joins the seeded one, giving My invoices 2 rows instead of 1.
		rows(open(MyinvoiceActivity.class, new Intent().putExtra("userid", "U1001")), R.id.voice_list, 2);
	}

	@Test
	public void ticksStayThroughMorePagesAndAReturnStartsAgainAtPageOne() throws Exception {
		// Ten copies of O1004 numbered O200 to O209 give 12 bills to invoice. That is more than
		// the first page of 10 holds.
		synchronized (Server.store()) {
			for (int i = 0; i < 10; i++) {
				JSONObject copy = (JSONObject) Store.find(Server.store().orders, "OrderNo", "O1004").clone();
				copy.put("OrderNo", "O20" + i);
				Server.store().orders.add(copy);
			}
		}
		ActivityController<ObtaininvoiceActivity> controller = Robolectric.buildActivity(ObtaininvoiceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ObtaininvoiceActivity.class).putExtra("userid", "U1001")).setup();
		ObtaininvoiceActivity pick = controller.get();
		rows(pick, R.id.obtaininvoicelist, 10);
		// the answer to onResume's request as well
		Thread.sleep(300);
		// Reading the rows again after the second answer checks the list that is actually shown
		// before ticking.
		XListView list = rows(pick, R.id.obtaininvoicelist, 10);
		click(list, 1);
		// Adapter positions run header 0, rows 1 to 10, footer 11. Clicking the footer content
		// loads the next page, which brings 12 rows.
		list.getAdapter().getView(11, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		list = rows(pick, R.id.obtaininvoicelist, 12);
		// The tick made on page one survives loading page two.
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.obtaincheck)).isChecked());
		tap(pick, R.id.abtain_sure);
		// Only the ticked bill is passed on, not the other eleven.
		assertEquals(Arrays.asList("O1001"), shadowOf(pick).getNextStartedActivity().getStringArrayListExtra("orderno"));

		// pause and resume reload the list from page one, so it drops back to 10 rows.
		controller.pause().resume();
		rows(pick, R.id.obtaininvoicelist, 10);
	}

	@Test
	public void aFailedRefreshSaysSoAndStops() throws Exception {
		// The pick list has 2 rows and My invoices 1, which gives each list a second row to pull
		// from.
		failedRefreshesStop(rows(open(ObtaininvoiceActivity.class, new Intent().putExtra("userid", "U1001")), R.id.obtaininvoicelist, 2),
				rows(open(MyinvoiceActivity.class, new Intent().putExtra("userid", "U1001")), R.id.voice_list, 1));
	}

	@Test
	public void anInvoiceNeedsATickedBillAndEveryField() throws Exception {
		ObtaininvoiceActivity pick = open(ObtaininvoiceActivity.class, new Intent().putExtra("userid", "U1001"));
		rows(pick, R.id.obtaininvoicelist, 2);
		// With no bill ticked the confirm button toasts and starts nothing.
		tap(pick, R.id.abtain_sure);
		assertEquals("请选择发票后确认", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pick).getNextStartedActivity());

		// The form is opened directly with the extras ObtaininvoiceActivity would pass: a price
		// string and the order numbers.
		InvoiceInfoActivity form = open(InvoiceInfoActivity.class, new Intent().putExtra("price", "15.0")
				.putStringArrayListExtra("orderno", new ArrayList<String>(Arrays.asList("O1001"))));
		((EditText) form.findViewById(R.id.invoice_useraddress)).setText("上海市松江区文汇路100号");
		((EditText) form.findViewById(R.id.invoice_username)).setText("张伟");
		((EditText) form.findViewById(R.id.invoice_tell)).setText("13800138000");
		// The zip code is left empty, so submitting stops at the 请填写邮编 toast.
		tap(form, R.id.invoice_commite);
		assertEquals("请填写邮编", ShadowToast.getTextOfLatestToast());
		// The sleep gives any request time to arrive, so that O1001's unchanged "0" shows nothing
		// was sent.
		Thread.sleep(300);
		assertEquals("0", order("O1001", "OrderIfInVoice"));

		// the server refuses a bill already invoiced: the form stays with what was typed
		final InvoiceInfoActivity again = open(InvoiceInfoActivity.class, new Intent().putExtra("price", "45.0")
				.putStringArrayListExtra("orderno", new ArrayList<String>(Arrays.asList("O1002"))));
		((EditText) again.findViewById(R.id.invoice_useraddress)).setText("上海市松江区文汇路100号");
		((EditText) again.findViewById(R.id.invoice_username)).setText("张伟");
		((EditText) again.findViewById(R.id.invoice_tell)).setText("13800138000");
		((EditText) again.findViewById(R.id.invoice_userzipcode)).setText("201620");
		tap(again, R.id.invoice_commite);
		idleUntil(() -> "订单O1002不能开发票".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the form is not finishing, so what was typed is kept.
		assertFalse(again.isFinishing());
	}
}
