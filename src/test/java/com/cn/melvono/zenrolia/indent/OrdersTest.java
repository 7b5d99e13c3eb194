/*
 * Covers the orders list, with its two tabs and paging, and the order detail screen, with
 * cancelling and navigation. setUp reseeds the server, logs in K1001 and sets the static position
 * the screens read. Answers come from the HTTP client's threads, so every wait spins the paused
 * main looper through idleUntil. Rows are mostly read by building them from the adapter with
 * getView rather than from laid-out children.
 */
package com.cn.melvono.zenrolia.indent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.navigation.BNavigatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

/** Version B's orders: the week's and the older ones, page by page; an order's detail, its cancelling and navigation. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// K1001 is the customer whose seeded orders fill both tabs.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().putString("customerId", "K1001").commit();
		// The screens read the current position from this static rather than from a location
		// service.
		BaseApplication.locData.latitude = 31.057929;
		BaseApplication.locData.longitude = 121.241770;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Waits for the list's n-th answer (each answer sets a new adapter or adds rows). */
	private static void waitRows(final ListView list, final int rows) throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list has a footer, and its adapter's count includes that footer, so two
				// orders show as a count of 3. The count must match exactly, so a page with extra
				// rows makes the wait time out.
				return list.getAdapter() != null && list.getAdapter().getCount() == rows + 1;
			}
		});
	}

	private static String row(ListView list, int i, int id) {
		// No convert view is passed, so the row shows only what binding item i sets.
		return text(list.getAdapter().getView(i, null, list), id);
	}

	@Test
	public void ordersOfTheWeekAndOlderOpenTheirDetail() throws Exception {
		Activity orders = Robolectric.buildActivity(IndentActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lvP);
		waitRows(list, 2);
		assertEquals("松江新城广场停车场", row(list, 0, R.id.indent_depotName));
		assertEquals("已预订", row(list, 0, R.id.indent_state));
		assertEquals("沪A12345", row(list, 0, R.id.indent_carNum));
		assertEquals("已完成", row(list, 1, R.id.indent_state));
		assertEquals("45", row(list, 1, R.id.indent_payMent));

		// tv2 switches to the older orders. That answer replaces the week's rows rather than
		// adding to them, leaving one order plus the footer.
		tap(orders, R.id.tv2);
		waitRows(list, 1);
		assertEquals("荣乐东路地下停车场", row(list, 0, R.id.indent_depotName));
		assertEquals("已取消", row(list, 0, R.id.indent_state));
		// Clicking a row starts the detail screen with that order's id, here BO2.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(orders).getNextStartedActivity();
		assertEquals(IndentDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("BO2", detail.getStringExtra("id"));
	}

	@Test
	public void aFailedTabLeavesNoOrderOfTheOtherAndRowsShowOnlyTheirOwnPayment() throws Exception {
		Activity orders = Robolectric.buildActivity(IndentActivity.class).setup().get();
		final ListView list = (ListView) orders.findViewById(R.id.lvP);
		waitRows(list, 2);
		// a recycled row of the paid order shows the booked one, which has no payment yet
		assertEquals("", text(list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list), R.id.indent_payMent));

		// The store is changed under its lock because the server's threads read the same list.
		synchronized (Server.store()) {
			Server.store().customers.clear(); // the server now answers 请先登录
		}
		tap(orders, R.id.tv2);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The screen's loading dialog closes once the failed answer has been handled, so
				// its closing marks the end of the request.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// Laid-out children are counted here: only the footer is left, so the failed switch
		// cleared the week's rows rather than leaving them under the other tab.
		assertEquals(1, list.getChildCount()); // the footer alone
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		synchronized (Server.store()) {
			// Twelve copies of BO1 (BX0 to BX11) give the week 14 orders: a first page of 10 and a
			// second of 4.
			for (int i = 0; i < 12; i++) {
				JSONObject o = Store.find(Server.store().bOrders, "id", "BO1").clone();
				o.put("id", "BX" + i);
				Server.store().bOrders.add(o);
			}
		}
		IndentActivity orders = Robolectric.buildActivity(IndentActivity.class).setup().get();
		ListView list = (ListView) orders.findViewById(R.id.lvP);
		waitRows(list, 10);
		// the user flings to the footer below the tenth row
		orders.onScroll(list, 5, 6, 11);
		orders.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The next page's four orders are added to the ten already shown: 14 rows plus the footer.
		waitRows(list, 14);
		// the next page comes below the first
		assertEquals("已预订", row(list, 0, R.id.indent_state));
	}

	private IndentDetailActivity detail(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndentDetailActivity.class).putExtra("id", id);
		final IndentDetailActivity detail = Robolectric.buildActivity(IndentDetailActivity.class, intent).setup().get();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The park name is bound from the server's answer, so a non-empty value marks a
				// loaded detail.
				return text(detail.getWindow().getDecorView(), R.id.depotName).length() > 0;
			}
		});
		return detail;
	}

	@Test
	public void aBookedOrderIsCancelledOnceAndNavigatesToThePark() throws Exception {
		final IndentDetailActivity detail = detail("BO3");
		final View screen = detail.getWindow().getDecorView();
		assertEquals("已预订", text(screen, R.id.state));
		assertEquals("沪A12345", text(screen, R.id.carNum));
		assertEquals("￥0/小时", text(screen, R.id.price));

		// The navigation button starts the navigator with the park's name as its destination.
		tap(detail, R.id.indentdetail_nav);
		Intent route = shadowOf(detail).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("松江新城广场停车场", route.getStringExtra("end_name"));

		TextView cancel = (TextView) detail.findViewById(R.id.titleRight_text);
		assertEquals("取消订单", cancel.getText().toString());
		assertTrue(cancel.isEnabled());
		tap(detail, R.id.titleRight_text);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消订单吗?", shadowOf(dialog).getMessage().toString());
		// On this dialog the negative button is the one that goes ahead with the cancel.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "已取消".equals(text(screen, R.id.state));
			}
		});
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		synchronized (Server.store()) {
			assertEquals("ORDERS_S_004", Store.find(Server.store().bOrders, "id", "BO3").getString("state"));
		}
		// After a cancel the button is disabled, so the order can be cancelled only once.
		assertFalse(cancel.isEnabled());

		// BO1's park, P005, loses its latitude. Its detail then has no position to navigate to,
		// and tapping navigation starts nothing.
		synchronized (Server.store()) {
			// the server sends no place for the park of this one
			Store.find(Server.store().lots, "ParkingNo", "P005").put("ParkingLat", null);
		}
		IndentDetailActivity done = detail("BO1");
		assertEquals("已完成", text(done.getWindow().getDecorView(), R.id.state));
		// A completed order cannot be cancelled either.
		assertFalse(done.findViewById(R.id.titleRight_text).isEnabled());
		tap(done, R.id.indentdetail_nav);
		assertNull(shadowOf(done).getNextStartedActivity());
	}
}
