/*
 * Robolectric tests that build each screen through its whole lifecycle with setup() and then read
 * back what it shows. The about and share screens are checked for finishing after their action
 * bar's first button is tapped. The web screen is checked through Robolectric's WebView shadow for
 * the address it last loaded. The invoice screen is given a MyVoiceModel as its "voice" extra.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MyVoiceModel;
import com.example.MyView.MyActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that need no server: each shows what it is given, and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
public class PlainScreensTest {

	/**
	 * Casts the view found by id to TextView; an id naming another kind of view fails with
	 * ClassCastException, and an id missing from the layout fails with NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aboutAndShareOpenWithTheirTitleAndCloseOnBack() {
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The title is read through MyActionBar.getTitle(), which gives the action bar's own title
		// view rather than the activity's title.
		assertEquals("关于我们", ((MyActionBar) about.findViewById(R.id.aboutbar)).getTitle().getText().toString());
		tap(about, R.id.actionbar_btn1);
		assertTrue(about.isFinishing());

		Activity share = Robolectric.buildActivity(UsershareActivity.class).setup().get();
		tap(share, R.id.actionbar_btn1);
		assertTrue(share.isFinishing());
	}

	@Test
	public void webPageLoadsTheGivenAddressUnderItsName() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("weburl", "http://127.0.0.1/provider.html").putExtra("webname", "汽车美容店");
		Activity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		// The webname extra is expected as the label of the action bar's second button.
		assertEquals("汽车美容店", text(web, R.id.actionbar_btn2));
		assertEquals("http://127.0.0.1/provider.html",
				shadowOf((WebView) web.findViewById(R.id.service_web)).getLastLoadedUrl());
	}

	@Test
	public void invoiceDetailShowsTheInvoice() {
		MyVoiceModel invoice = new MyVoiceModel();
		invoice.setInVoiceMoney("35.000");
		invoice.setInVoiceUser("张三");
		invoice.setInVoiceTel("13800000000");
		invoice.setInVoiceAddress("上海市松江区文汇路1号");
		invoice.setInVoiceExpressName("顺丰");
		invoice.setInVoiceExpressNo("SF1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyinvoicedetailActivity.class)
				.putExtra("voice", invoice);
		Activity detail = Robolectric.buildActivity(MyinvoicedetailActivity.class, intent).setup().get();
		// The amount goes in as "35.000" and is expected back as "35.00", so the screen reformats
		// it to two decimals rather than copying the string.
		assertEquals("35.00", text(detail, R.id.voicepricenum));
		assertEquals("张三", text(detail, R.id.contactname));
		assertEquals("上海市松江区文汇路1号", text(detail, R.id.contactaddress));
		assertEquals("SF1001", text(detail, R.id.Couriernumber));
	}
}
