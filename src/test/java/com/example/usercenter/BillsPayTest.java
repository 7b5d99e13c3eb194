/*
 * Tests for the My bills screens, which run the app's activities under Robolectric against the
 * seeded server. Each test opens a screen with an Intent, waits for its list to fill, then clicks
 * and follows the Intent the screen started into the next activity. Setup, row reading and reading
 * stored orders come from BillsTest. Payment goes from the unpaid-orders list through the bill
 * detail's pay button to WXPayEntryActivity. Its outcome follows WXAPIFactory's test switch, and
 * the tests check both the toast and the order's stored OrderPayStatus.
 */
package com.example.usercenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.wxapi.WXPayEntryActivity;
import com.example.Model.ParklotModel;
import com.example.listreplace.XListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static com.example.usercenter.BillsTest.click;
import static com.example.usercenter.BillsTest.failedRefreshesStop;
import static com.example.usercenter.BillsTest.open;
import static com.example.usercenter.BillsTest.order;
import static com.example.usercenter.BillsTest.rows;
import static com.example.usercenter.BillsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My bills, a bill's detail and paying it through the WeChat stand-in, for the seeded user U1001. These screens open
 * ParkdetailsActivity, which waits for the home map: the class stays in pom.xml's testExcludes until then.
 */
@RunWith(RobolectricTestRunner.class)
public class BillsPayTest {

	@Before
	public void setUp() throws Exception {
		// BillsTest's setup gets the seeded server and stores U1001 under the "login" preferences,
		// which these screens read too.
		new BillsTest().setUp();
	}

	/** Picks a line of My bills' filter menu. */
	private static void filter(MybillActivity bills, int line) {
		// The tap must come first: it shows the filter popup, and getLatestPopupWindow fetches
		// whichever popup was shown last.
		tap(bills, R.id.mybill_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(line).performClick();
	}

	@Test
	public void myBillsFilterInvoicedAndNotInvoiced() throws Exception {
		MybillActivity bills = open(MybillActivity.class, new Intent());
		// Child 0 is the XListView header, so the first bill is child 1.
		XListView list = rows(bills, R.id.mybill_list, 4);
		assertEquals("未付款", text(list.getChildAt(1), R.id.mybill_state));
		assertEquals("已支付", text(list.getChildAt(2), R.id.mybill_state));
		filter(bills, R.id.menu1);
		// The filters split the four bills: menu1 leaves 1 and menu2 leaves 3.
		list = rows(bills, R.id.mybill_list, 1);
		assertEquals("已开票", text(list.getChildAt(1), R.id.mybill_state));
		filter(bills, R.id.menu2);
		rows(bills, R.id.mybill_list, 3);
	}

	@Test
	public void aFailedRefreshSaysSoAndStops() throws Exception {
		// Both lists must be loaded before the server stops, because failedRefreshesStop pulls
		// each one from its second row.
		failedRefreshesStop(rows(open(MybillActivity.class, new Intent()), R.id.mybill_list, 4),
				rows(open(PayOrderAcitivity.class, new Intent().putExtra("userid", "U1001")), R.id.order_paylist, 1));
	}

	@Test
	public void aTemporaryUserSeesTheirOwnBills() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Clearing the login leaves only the "temporary" entry, so the screen lists U1002's bills
		// instead of U1001's.
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().commit();
		app.getSharedPreferences("temporary", Context.MODE_PRIVATE).edit()
				.putString("temporaryuserinfo", "{\"UserID\":\"U1002\",\"UserIntegral\":\"80\"}").commit();
		MybillActivity bills = open(MybillActivity.class, new Intent());
		assertEquals("¥ 30.00", text(rows(bills, R.id.mybill_list, 1).getChildAt(1), R.id.mybill_pricenum));
	}

	@Test
	public void aBillShowsItsLotWhichOpensWithItsComments() throws Exception {
		MybillActivity bills = open(MybillActivity.class, new Intent());
		// Position 2 is the second bill below the header; its detail shows order O1001.
		click(rows(bills, R.id.mybill_list, 4), 2);
		ObtaininvoicedetailActivity detail = open(ObtaininvoicedetailActivity.class, shadowOf(bills).getNextStartedActivity());
		View shown = detail.getWindow().getDecorView();
		assertEquals("O1001", text(shown, R.id.ordernumber));
		assertEquals("15.000元", text(shown, R.id.orderprice));
		// The lot info arrives after the screen opens and is read through a static getter. Tapping
		// parkname before it is set would have no lot to pass on.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ObtaininvoicedetailActivity.getParkLotInfoBean() != null;
			}
		});
		tap(detail, R.id.parkname);
		// The parkname tap passes the whole ParklotModel as a Serializable extra, while btn_order
		// passes only the lot number.
		assertEquals("P002", ((ParklotModel) shadowOf(detail).getNextStartedActivity().getSerializableExtra("parkinfo")).getParkingNo());
		tap(detail, R.id.btn_order);
		assertEquals("P002", shadowOf(detail).getNextStartedActivity().getStringExtra("parkdetailno"));
	}

	/** From 待支付订单, the unpaid bill's pay button up to WeChat's answer, which opens WXPayEntryActivity. */
	private static WXPayEntryActivity payTheUnpaidBill() throws Exception {
		PayOrderAcitivity unpaid = open(PayOrderAcitivity.class, new Intent().putExtra("userid", "U1001"));
		click(rows(unpaid, R.id.order_paylist, 1), 1);
		final ObtaininvoicedetailActivity detail = open(ObtaininvoicedetailActivity.class, shadowOf(unpaid).getNextStartedActivity());
		assertEquals("微信支付", text(detail.getWindow().getDecorView(), R.id.btn_order));
		tap(detail, R.id.btn_order);
		// The pay request answers asynchronously, so the WeChat result screen starts later. peek
		// leaves the Intent in place for getNextStartedActivity below.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		return open(WXPayEntryActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void payingWithTheUnpaidAnswerLeavesTheBillUnpaid() throws Exception {
		WXPayEntryActivity result = payTheUnpaidBill();
		assertEquals("O1003", text(result.getWindow().getDecorView(), R.id.ordernumber));
		// By default the answer is a failure: the screen toasts, finishes and the server keeps
		// OrderPayStatus at "0".
		assertEquals("支付失败，出错了", ShadowToast.getTextOfLatestToast());
		assertTrue(result.isFinishing());
		assertEquals("0", order("O1003", "OrderPayStatus"));
	}

	@Test
	public void aPaidAnswerMarksTheBillPaidInMyBills() throws Exception {
		// The switch is static, so the finally block resets it; otherwise later tests would get
		// paid answers.
		WXAPIFactory.answerPaidForTests(true);
		try {
			final WXPayEntryActivity result = payTheUnpaidBill();
			// On a paid answer WXPayEntryActivity goes on to start My bills, which is opened below
			// from that Intent.
			idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return shadowOf(result).peekNextStartedActivity() != null;
				}
			});
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			assertEquals("1", order("O1003", "OrderPayStatus"));
			MybillActivity bills = open(MybillActivity.class, shadowOf(result).getNextStartedActivity());
			// The paid bill is the one that showed 未付款 in the first test; it now reads 已支付.
			assertEquals("已支付", text(rows(bills, R.id.mybill_list, 4).getChildAt(1), R.id.mybill_state));
		} finally {
			WXAPIFactory.answerPaidForTests(false);
		}
	}
}
