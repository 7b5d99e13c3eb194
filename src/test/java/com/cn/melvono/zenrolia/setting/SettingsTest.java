/*
 * Checks the settings screens: the sound switch and the rows that open other screens, offline city
 * maps, feedback, the version check and logout. setUp prepares the server and stores a user in the
 * "userInfo" preferences, which the feedback and logout paths read. Dialog button listeners and
 * server replies land on the main looper, so press idles it after a click, and slower results are
 * waited for with idleUntil. started takes the next Intent an activity launched, so each tap is
 * checked right after it happens.
 */
package com.cn.melvono.zenrolia.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.update.NotificationUpdateActivity;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.TestSupport;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.me.ServiceItemActivity;
import com.cn.melvono.zenrolia.provider.DBHelper;
import com.cn.zenrolia.dao.EndHistory;
import com.cn.zenrolia.dao.LoadLine;
import com.cn.zenrolia.dao.NavEndHistory;
import com.cn.zenrolia.dao.StartHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Server;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version B's settings: the sound switch, offline maps, guide, feedback, about, version check and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The "userInfo" preferences, kept so that logout's changes to them can be checked.
	 */
	private SharedPreferences userInfo;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		userInfo = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
		// The user is committed before any screen is opened, so every screen reads K1001 and its
		// phone number.
		userInfo.edit().putString("customerId", "K1001").putString("mobile", "13800138000").commit();
	}

	private static String started(Activity from) {
		// Taking the Intent also removes it, so a following tap is checked against its own Intent.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Presses a button of the dialog: its listener runs on the main looper. */
	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theSoundSwitchAndTheRowsOpenTheirScreens() throws Exception {
		SettingActivity setting = open(SettingActivity.class);
		// Each tap flips the sound setting; the first tap turns it off, from which the default is
		// on.
		tap(setting, R.id.yinxiaobtn);
		assertEquals("音效关闭", ShadowToast.getTextOfLatestToast());
		tap(setting, R.id.yinxiaobtn);
		assertEquals("音效打开", ShadowToast.getTextOfLatestToast());

		tap(setting, R.id.lixianditu);
		assertEquals(OffLineActivity.class.getName(), started(setting));
		tap(setting, R.id.imgBtn_userPoit);
		assertEquals(UserPoitActivity.class.getName(), started(setting));
		tap(setting, R.id.idea_text);
		assertEquals(IdeaActivity.class.getName(), started(setting));
		tap(setting, R.id.about_text);
		assertEquals(AboutActivity.class.getName(), started(setting));

		AboutActivity about = open(AboutActivity.class);
		tap(about, R.id.serviceitem_text);
		assertEquals(ServiceItemActivity.class.getName(), started(about));
		tap(about, R.id.imgBtn_lianxi);
		assertEquals(CallUsActivity.class.getName(), started(about));

		CallUsActivity callUs = open(CallUsActivity.class);
		// The service number is read from the screen, while the dial button opens another number,
		// so the two are checked separately.
		assertEquals("客服电话：400-000-0000", ((TextView) callUs.findViewById(R.id.serve_call)).getText().toString());
		tap(callUs, R.id.img_work_call);
		Intent dial = shadowOf(callUs).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:021-00000000", dial.getDataString());
	}

	private static String city(ListView list, int position) {
		// Each row's item text holds the city name and its download state, read through toString.
		return list.getAdapter().getItem(position).toString();
	}

	@Test
	public void anOfflineCityMapDownloadsAndIsRemoved() throws Exception {
		OffLineActivity offline = open(OffLineActivity.class);
		final ListView list = (ListView) offline.findViewById(R.id.offline_list);
		assertTrue(city(list, 0), city(list, 0).startsWith("上海市") && city(list, 0).endsWith("未下载"));
		list.performItemClick(null, 0, 0);
		// The download finishes later, so the row is polled until its state reads 已下载.
		idleUntil(() -> city(list, 0).endsWith("已下载"));

		// Tapping a city that is already downloaded asks to delete it instead of downloading
		// again.
		list.performItemClick(null, 0, 0);
		AlertDialog remove = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除上海市的离线地图?", shadowOf(remove).getMessage().toString());
		press(remove, DialogInterface.BUTTON_POSITIVE);
		// After the delete is confirmed, the row goes back to 未下载 without any wait.
		assertTrue(city(list, 0).endsWith("未下载"));
	}

	@Test
	public void typedFeedbackIsStoredUnderTheUser() throws Exception {
		final IdeaActivity idea = open(IdeaActivity.class);
		((EditText) idea.findViewById(R.id.idemTextId)).setText("希望增加夜间价格提醒");
		tap(idea, R.id.titleRight_text);
		idleUntil(() -> "提交成功,感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
		// The feedback is stored under the customerId that setUp put in "userInfo".
		JSONObject question = Server.store().questions.get(0);
		assertEquals("K1001", question.getString("userId"));
		assertEquals("希望增加夜间价格提醒", question.getString("question"));
		// After a successful send, the feedback screen goes back to SettingActivity.
		assertEquals(SettingActivity.class.getName(), started(idea));
	}

	@Test
	public void emptyFeedbackIsNotSentAndDictationHereRecognisesNothing() throws Exception {
		IdeaActivity idea = open(IdeaActivity.class);
		tap(idea, R.id.main_img_yuying);
		// The dictation dialog only has to open; it is dismissed without recognising anything.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		tap(idea, R.id.titleRight_text);
		// With the text still empty, submitting only shows a toast, and the store stays empty.
		assertEquals("请输入您的意见或建议,谢谢!", ShadowToast.getTextOfLatestToast());
		assertTrue(Server.store().questions.isEmpty());
	}

	@Test
	public void theVersionCheckSaysCurrentOrOffersTheUpdate() throws Exception {
		SettingActivity setting = open(SettingActivity.class);
		tap(setting, R.id.checkVerison_text);
		// The reply arrives later, so the check waits for the toast; no new-version mark is shown.
		idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, setting.findViewById(R.id.version_new_img).getVisibility());

		// The store is changed while locked on it, as every other read or write of it in these
		// tests is.
		synchronized (Server.store()) {
			Server.store().versionB = "1.1";
		}
		// A freshly opened settings screen checks the version by itself and shows the mark once a
		// newer one is reported.
		final SettingActivity newer = open(SettingActivity.class);
		idleUntil(() -> newer.findViewById(R.id.version_new_img).getVisibility() == View.VISIBLE);
		tap(newer, R.id.version_v);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The negative button accepts the update here; it starts NotificationUpdateActivity with
		// action "checkVersionMenu".
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Intent update = shadowOf(newer).getNextStartedActivity();
		assertEquals(NotificationUpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("checkVersionMenu", update.getStringExtra("action"));
	}

	@Test
	public void logoutForgetsTheUserAndClearsTheHistoryTables() throws Exception {
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// One row goes into each of the four history tables, so the test shows that logout empties
		// every one.
		db.addToStart(new StartHistory(null, "人民广场", "31230416", "121473701"));
		db.addToEnd(new EndHistory(null, "外滩", "31240200", "121490500"));
		db.addToNavEnd(new NavEndHistory(null, "豫园", "31227300", "121492100"));
		db.addToLoadLine(new LoadLine(null, "人民广场", "31230416", "121473701", "外滩", "31240200", "121490500"));

		SettingActivity setting = open(SettingActivity.class);
		tap(setting, R.id.zhuxiao);
		// As with the update, the negative button confirms the logout.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertNull(userInfo.getString("customerId", null));
		// Logout removes customerId but copies the mobile number to "oldPhone".
		assertEquals("13800138000", userInfo.getString("oldPhone", null));
		assertTrue(db.getStartHistoryList().isEmpty() && db.getEndHistoryList().isEmpty());
		assertTrue(db.getNavEndHistoryList().isEmpty() && db.getLoadLineList().isEmpty());
		assertEquals(MainActivity.class.getName(), started(setting));
	}
}
