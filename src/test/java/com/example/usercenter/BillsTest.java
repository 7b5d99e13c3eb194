package com.example.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.example.listreplace.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.Server;
import backend.Store;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My invoices and requesting an invoice, for the seeded user U1001 (My bills and paying: BillsPayTest). */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {

	/** The seeded server, and U1001 logged in. */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("userinfo", "{\"UserID\":\"U1001\"}").commit();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
	}

	/** The list's rows once the answer has arrived, laid out as shown. */
	static XListView rows(Activity activity, int id, final int count) throws Exception {
		final XListView list = (XListView) activity.findViewById(id);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() - 2 == count;
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		return list;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void click(XListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** A field of a stored order, as the server keeps it. */
	static String order(String no, String key) {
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
		assertEquals("27.5", next.getStringExtra("price"));
		assertEquals(Arrays.asList("O1001", "O1004"), next.getStringArrayListExtra("orderno"));

		final InvoiceInfoActivity form = open(InvoiceInfoActivity.class, next);
		assertEquals("¥27.5", text(form.getWindow().getDecorView(), R.id.invoice_pricenum));
		((EditText) form.findViewById(R.id.invoice_useraddress)).setText("上海市松江区文汇路100号");
		((EditText) form.findViewById(R.id.invoice_username)).setText("张伟");
		((EditText) form.findViewById(R.id.invoice_tell)).setText("13800138000");
		((EditText) form.findViewById(R.id.invoice_userzipcode)).setText("201620");
		tap(form, R.id.invoice_commite);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		assertEquals("发票申请成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order("O1001", "OrderIfInVoice"));
		assertEquals("1", order("O1004", "OrderIfInVoice"));
		rows(open(MyinvoiceActivity.class, new Intent().putExtra("userid", "U1001")), R.id.voice_list, 2);
	}

	@Test
	public void anInvoiceNeedsATickedBillAndEveryField() throws Exception {
		ObtaininvoiceActivity pick = open(ObtaininvoiceActivity.class, new Intent().putExtra("userid", "U1001"));
		rows(pick, R.id.obtaininvoicelist, 2);
		tap(pick, R.id.abtain_sure);
		assertEquals("请选择发票后确认", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(pick).getNextStartedActivity());

		InvoiceInfoActivity form = open(InvoiceInfoActivity.class, new Intent().putExtra("price", "15.0")
				.putStringArrayListExtra("orderno", new ArrayList<String>(Arrays.asList("O1001"))));
		((EditText) form.findViewById(R.id.invoice_useraddress)).setText("上海市松江区文汇路100号");
		((EditText) form.findViewById(R.id.invoice_username)).setText("张伟");
		((EditText) form.findViewById(R.id.invoice_tell)).setText("13800138000");
		tap(form, R.id.invoice_commite);
		assertEquals("请填写邮编", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		assertEquals("0", order("O1001", "OrderIfInVoice"));
	}
}
