/*
 * Robolectric tests for the settings screen and the screens it opens, run against the backend that
 * TestSupport.server() prepares before each test. They cover the rows' target activities, the
 * voice checkbox saved in preferences, and the update check that offers, downloads and installs a
 * newer build. They also cover the custom query screen written to preferences at once, and
 * feedback submission with its rejections. Waits on asynchronous work use conditions over the
 * latest toast or alert dialog. Backend state is read and written only through Server.store()
 * while its monitor is held.
 */
package com.example.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.example.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.Server;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: its rows, the voice switch, the version check and download, custom query, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() throws Exception {
		com.cn.melvono.zenrolia.TestSupport.server();
	}

	/** The settings as the home map's side menu opens them. */
	private static Activity settings() {
		// The user id U1001 is the value the feedback row is expected to pass on as its userid
		// extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
				.putExtra("setuserid", "U1001").putExtra("lat", 31.057929).putExtra("lng", 121.241770);
		return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
	}

	private static void version(String code) {
		// The store is changed only while holding its monitor, as every access to it in these
		// tests is.
		synchronized (Server.store()) {
			Server.store().versionA = code;
		}
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// ShadowToast gives null before any toast has shown; calling equals on the
				// expected text keeps that case false instead of throwing.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> alert() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Any alert dialog shown since the last ShadowAlertDialog.reset() satisfies this,
				// which is why download() resets before tapping check again.
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		};
	}

	@Test
	public void rowsOpenTheirScreensAndTheVoiceSwitchIsSaved() {
		Activity settings = settings();
		tap(settings, R.id.offline);
		assertEquals(OfflineActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		tap(settings, R.id.query);
		assertEquals(QueryActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		tap(settings, R.id.feedback);
		Intent feedback = shadowOf(settings).getNextStartedActivity();
		assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("U1001", feedback.getStringExtra("userid"));
		tap(settings, R.id.about);
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		CheckBox voice = (CheckBox) settings.findViewById(R.id.setting_voice);
		assertTrue(voice.isChecked());
		voice.performClick();
		// The lookup's default is true, so false here proves the click wrote false under
		// voiceOpen.
		assertFalse(PreferenceUtils.getPrefBoolean(settings, "voiceOpen", true));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedFromTheServerAndInstalled() throws Exception {
		// version 3 is above the installed versionCode 1; the download goes to the replacement server (the setting)
		version("3");
		// Mounted external storage gives the download a place under download/ to be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the store's file is this app, signed as the installed one
		File saved = new File(Environment.getExternalStorageDirectory(), "download/3.1.0");
		PackageInfo archive = new PackageInfo();
		archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
		archive.signatures = new Signature[] { new Signature("30820122") };
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The installed package's record is changed in place, and setPackageArchiveInfo makes
		// archive queries on the saved path return the archive with the same signature.
		pm.getInternalMutablePackageInfo(archive.packageName).signatures = archive.signatures;
		pm.setPackageArchiveInfo(saved.getPath(), archive);

		final Activity settings = settings();
		tap(settings, R.id.check);
		idleUntil(alert());
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检测到新版本，需要更新吗？", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Right after the positive button, the download's progress dialog is expected to be
		// showing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 正在下载
		idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + saved.getPath(), install.getDataString());
		assertArrayEquals(Server.class.getResourceAsStream("installer.apk").readAllBytes(), Files.readAllBytes(saved.toPath()));

		// a cancelled download doesn't stop the next one
		download(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Real time passes for work off the main thread, then the main looper is drained; earlier
		// started intents are cleared so only the second download can satisfy the wait that
		// follows.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(settings).clearNextStartedActivities();
		download(settings);
		idleUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
	}

	/** 检查更新, then 更新 on the offer: the download's dialog. */
	private static AlertDialog download(Activity settings) throws Exception {
		// Without the reset, alert() would be satisfied at once by the previous offer.
		ShadowAlertDialog.reset();
		tap(settings, R.id.check);
		idleUntil(alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Draining the main looper lets the dialog that answers the click show, so the dialog
		// returned is the download's own and its cancel button can be pressed.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void noNewerVersionIsSaid() throws Exception {
		version("1");
		Activity settings = settings();
		tap(settings, R.id.check);
		idleUntil(toast("当前已是最新版本"));
		// A current version gives only the toast: no alert dialog at all was shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void queryIsSavedAtOnceAndShownAgain() {
		Activity query = Robolectric.buildActivity(QueryActivity.class).setup().get();
		// Before anything is saved, the distance label defaults to 600m and the price label to 不限.
		assertEquals("600m", ((TextView) query.findViewById(R.id.query_distencetext)).getText().toString());
		assertEquals("不限", ((TextView) query.findViewById(R.id.query_pricetext)).getText().toString());
		((SeekBar) query.findViewById(R.id.query_distence)).setProgress(4);
		((SeekBar) query.findViewById(R.id.query_price)).setProgress(10);
		query.findViewById(R.id.checkquery_charging).performClick();
		query.findViewById(R.id.checkquery_price).performClick();
		// what the home map reads on its next load
		assertEquals("4", PreferenceUtils.getPrefString(query, "queryDistance", null));
		assertEquals("10", PreferenceUtils.getPrefString(query, "queryPrice", null));
		assertTrue(PreferenceUtils.getPrefBoolean(query, "showCharge", false));
		assertTrue(PreferenceUtils.getPrefBoolean(query, "showPrice", false));

		Activity again = Robolectric.buildActivity(QueryActivity.class).setup().get();
		assertEquals("1000m", ((TextView) again.findViewById(R.id.query_distencetext)).getText().toString());
		assertEquals("¥ 10", ((TextView) again.findViewById(R.id.query_pricetext)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkquery_charging)).isChecked());
	}

	private static Activity feedback(String userid, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("userid", userid);
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_edt)).setText(text);
		// The submit button is tapped and the activity returned without waiting, so each caller
		// decides what to wait for.
		tap(feedback, R.id.feedback_btn);
		return feedback;
	}

	@Test
	public void feedbackIsStored() throws Exception {
		final Activity feedback = feedback("U1001", "希望增加夜间停车的价格提醒");
		idleUntil(toast("提交成功，感谢您的反馈"));
		assertTrue(feedback.isFinishing());
		synchronized (Server.store()) {
			// The newest feedback is the last element, stored as JSON with UserID and Text keys.
			JSONObject stored = Server.store().feedback.get(Server.store().feedback.size() - 1);
			assertEquals("U1001", stored.getString("UserID"));
			assertEquals("希望增加夜间停车的价格提醒", stored.getString("Text"));
		}
	}

	@Test
	public void emptyFeedbackOrNoUserSendsNothing() throws Exception {
		int before;
		synchronized (Server.store()) {
			// The count is taken first so that any feedback wrongly stored by either attempt below
			// shows up as a change in size.
			before = Server.store().feedback.size();
		}
		feedback("U1001", "   ");
		// Whitespace-only text is rejected at once: the toast is already there with no wait.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		Activity anonymous = feedback(null, "没有用户的反馈");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// With no user id nothing visible is asserted besides the screen staying open and the
		// store's feedback count staying the same after the wait.
		assertFalse(anonymous.isFinishing());
		synchronized (Server.store()) {
			assertEquals(before, Server.store().feedback.size());
		}
	}
}
