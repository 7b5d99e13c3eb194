/*
 * Checks log in, registration, the profile and its editors, the avatar, logout and the password,
 * all against the replacement server in backend. setUp starts the server before each test. The
 * helpers read state both ways: savedUser reads the "userinfo" JSON the app keeps in the "login"
 * preferences, and storedUser looks a user up in Server.store() while holding its lock. Replies
 * come back after the request, so tests wait with idleUntil, and they also drive the main looper's
 * clock where the screens use timers. Results between screens are handed over by hand with
 * receiveResult, because Robolectric does not deliver them itself.
 */
package com.example.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.example.Model.UserinfoModel;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.jalrito.utils.json.FastJsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.Server;
import backend.Store;

import com.cn.melvono.zenrolia.TestSupport;

import static com.cn.melvono.zenrolia.TestSupport.idleUntil;
import static com.cn.melvono.zenrolia.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in or register, the profile and its editors, the password, through the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		com.cn.melvono.zenrolia.TestSupport.server();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The user the log-in saved, as the other screens read it. */
	static UserinfoModel savedUser() {
		String info = prefs("login").getString("userinfo", null);
		return info == null ? null : FastJsonUtil.parseObject(info, UserinfoModel.class);
	}

	static JSONObject storedUser(String key, String value) {
		// The lock is held for the lookup, so the read does not overlap a change to the users.
		synchronized (Server.store()) {
			return Store.find(Server.store().users, key, value);
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * EditText is a TextView, so setText fills the input fields here too.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/**
	 * The toast comes after a server reply, so it is waited for rather than read once.
	 */
	static void toastIs(final String text) throws Exception {
		idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Fills the log-in form and taps 登录; the screen closes once the user is saved. */
	static LoginActivity submitLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit_number, phone);
		type(login, R.id.login_edit_password, password);
		tap(login, R.id.loginbtn);
		return login;
	}

	/**
	 * The log-in screen finishes only after the user is saved, so waiting for isFinishing waits
	 * for the save.
	 */
	static void logIn(String phone, String password) throws Exception {
		final LoginActivity login = submitLogin(phone, password);
		idleUntil(login::isFinishing);
	}

	/** The temporary user the home map makes on the first start (Register RegType 1), saved as it saves it. */
	static String temporaryUser() {
		// RegType 1 asks the register call for an unnamed user, as the home map does.
		Map<String, String> map = new HashMap<String, String>();
		map.put("RegType", "1");
		NetResult net = FastJsonUtil.parseObject(Posthttp.submitPostData(Loadurl.getRegister, map, "UTF-8"), NetResult.class);
		// The result is a one-element JSON array; dropping the brackets leaves the object. For
		// example, [{"UserID":"X"}] becomes {"UserID":"X"}.
		String user = net.getResult().replace("[", "").replace("]", "");
		prefs("temporary").edit().putString("temporaryuserinfo", user).commit();
		return FastJsonUtil.parseObject(user, UserinfoModel.class).getUserID();
	}

	@Test
	public void logInWithPassword() throws Exception {
		// 13800138000 with 123456 is the stored user U1001.
		logIn("13800138000", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("张伟", savedUser().getUserInfoRealName());
		assertEquals("U1001", PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "UserID", null));
	}

	@Test
	public void logInWithSmsCodeAndTheResendTimer() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit_number, "13800138000");
		// The same button sends the code; its label turns into a 15-second countdown and it stops
		// taking taps.
		tap(login, R.id.login_btn_password);
		TextView resend = (TextView) login.findViewById(R.id.login_btn_password);
		assertEquals("15秒后再发送", resend.getText().toString());
		assertFalse(resend.isClickable());
		toastIs("发送成功");
		String code;
		synchronized (Server.store()) {
			// The code is read from the server's store, because the reply to the app does not
			// carry it.
			code = Server.store().codes.get("13800138000");
		}
		type(login, R.id.login_edit_password, code);
		tap(login, R.id.loginbtn);
		idleUntil(login::isFinishing);
		assertEquals("U1001", savedUser().getUserID());
		// Moving the looper's clock on by 15 seconds runs the countdown to its end, and the button
		// comes back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("获取动态密码", resend.getText().toString());
		assertTrue(resend.isClickable());
	}

	@Test
	public void aNewPhoneRegistersTheTemporaryUser() throws Exception {
		// The temporary user is created first, so that registering the new phone can reuse its id.
		String temporary = temporaryUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_edit_number, "13700001111");
		type(login, R.id.login_edit_password, "abc123");
		type(login, R.id.login_edit_invitecode, "ZW1001");
		tap(login, R.id.loginbtn);
		idleUntil(login::isFinishing);
		assertEquals(temporary, savedUser().getUserID());
		assertEquals("13700001111", savedUser().getUserTel());
		// Once the phone is registered, the temporary user is removed from the preferences.
		assertFalse(prefs("temporary").contains("temporaryuserinfo"));
		JSONObject stored = storedUser("UserID", temporary);
		assertEquals("abc123", stored.getString("UserPassword"));
		// The invite code is stored as the user's UserFrom.
		assertEquals("ZW1001", stored.getString("UserFrom"));
	}

	@Test
	public void loginChecksItsFields() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		tap(login, R.id.loginbtn);
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		tap(login, R.id.login_btn_password);
		assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_edit_number, "13800138000");
		tap(login, R.id.loginbtn);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		tap(login, R.id.login_btn_password);
		toastIs("发送成功");
		tap(login, R.id.loginbtn);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String code;
		synchronized (Server.store()) {
			code = Server.store().codes.get("13800138000");
		}
		// Picks a code sure to be wrong: if the real one is 1234, 4321 is typed, and 1234
		// otherwise.
		type(login, R.id.login_edit_password, code.equals("1234") ? "4321" : "1234");
		tap(login, R.id.loginbtn);
		// The reply comes off the main thread, so the loop waits in real time: 50 rounds of 20 ms
		// is one second, idling after each.
		for (int i = 0; i < 50; i++) { // the server refuses the wrong code
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(savedUser());
		// The failure toast and the hidden login_bg come after a delay, which 5 seconds of looper
		// time covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("登陆失败，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.login_bg).getVisibility());
		Map<String, String> map = new HashMap<String, String>(); // the code goes to the phone only, not back to the app
		map.put("Mobile", "13800138000");
		String reply = Posthttp.submitPostData(Loadurl.getGetMessageCode, map, "UTF-8");
		synchronized (Server.store()) {
			assertFalse(reply.contains(Server.store().codes.get("13800138000")));
		}
	}

	/** Contacts with data rows whose ids differ from their contacts' ids. */
	public static class Contacts extends TestSupport.QueryProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path makes an in-memory database, so nothing is left behind after the test.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table data (_id integer, contact_id integer, data1 text)");
			db.execSQL("insert into data values (1, 7, '13911112222'), (7, 3, '13000000000')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("data", projection, selection, args, null, null, sort);
		}
	}

	@Test
	public void inviteCodeOneOpensTheContactsAndTakesTheChosenContactsNumber() {
		Contacts contacts = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Typing the invite code "1" is enough to start the contact picker; no button is tapped.
		type(login, R.id.login_edit_invitecode, "1");
		ShadowActivity.IntentForResult pick = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
		shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		// Contact 7's number is 13911112222, from the row whose contact_id is 7, not 13000000000
		// from the row whose _id is 7.
		assertEquals("13911112222", text(login, R.id.login_edit_invitecode));
		contacts.db.close();
	}

	@Test
	public void aProfileFieldEditedIsStoredAndShown() throws Exception {
		logIn("13800138000", "123456");
		ActivityController<UserDataActivity> shown = Robolectric.buildActivity(UserDataActivity.class).setup();
		UserDataActivity data = shown.get();
		assertEquals("张伟", text(data, R.id.userdata_name));
		tap(data, R.id.usercenter_dataModify);
		// The modify screen is built from the Intent the data screen started, so it gets the same
		// extras.
		ModifyDataActivity modify = Robolectric.buildActivity(ModifyDataActivity.class,
				shadowOf(data).getNextStartedActivity()).setup().get();
		tap(modify, R.id.modify_name);
		Intent toEditor = shadowOf(modify).getNextStartedActivityForResult().intent;
		UsermodifyAcitivity editor = Robolectric.buildActivity(UsermodifyAcitivity.class, toEditor).setup().get();
		assertEquals("张伟", text(editor, R.id.usermodify_exchange));
		type(editor, R.id.usermodify_exchange, "王芳");
		// The editor's image button confirms the edit and finishes with a result.
		tap(editor, R.id.usermofify_uimage);
		assertTrue(editor.isFinishing());
		// The editor's result code and Intent are handed back to the modify screen, as
		// onActivityResult would receive them.
		shadowOf(modify).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		tap(modify, R.id.modify_sex);
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.sex_woman).performClick();
		assertEquals("女", text(modify, R.id.userdata_sex));
		tap(modify, R.id.usercenter_dataModify);
		idleUntil(modify::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("王芳", storedUser("UserID", "U1001").getString("UserInfoRealName"));
		assertEquals("女", storedUser("UserID", "U1001").getString("UserInfoSex"));
		// Pausing and resuming makes the data screen read the profile again, now with the new name
		// and the unchanged email.
		shown.pause().resume();
		assertEquals("王芳", text(data, R.id.userdata_name));
		assertEquals("zhangwei@example.com", text(data, R.id.userdata_email));
	}

	@Test
	public void aTemporaryUsersEditedProfileStaysTemporary() throws Exception {
		String temporary = temporaryUser();
		// With no user logged in, the modify screen edits the temporary user.
		ModifyDataActivity modify = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
		tap(modify, R.id.modify_sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_man).performClick();
		tap(modify, R.id.usercenter_dataModify);
		idleUntil(modify::isFinishing);
		assertEquals("男", storedUser("UserID", temporary).getString("UserInfoSex"));
		// The edit reaches the server and the temporary preferences, but no logged-in user is
		// created.
		assertNull(savedUser());
		assertEquals("男", FastJsonUtil.parseObject(prefs("temporary").getString("temporaryuserinfo", null),
				UserinfoModel.class).getUserInfoSex());
		// the U-coin screen refreshes the profile too, and leaves the user temporary
		UserUbiActivity ubi = Robolectric.buildActivity(UserUbiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserUbiActivity.class).putExtra("userid", temporary)).setup().get();
		// The U-coin screen is opened with the temporary id and waited on until its count is
		// shown.
		idleUntil(() -> text(ubi, R.id.usercenter_ubinum).length() > 0);
		assertNull(savedUser());
		UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
		// The user centre still offers 登录, so the temporary user is not treated as logged in.
		assertEquals("登录", text(centre, R.id.user_exit));
	}

	@Test
	public void theUserCentresRowsOpenTheUsersScreens() throws Exception {
		logIn("13800138000", "123456");
		UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
		// The rows, screens and extras arrays line up by index. A null extra means that row passes
		// no user id to check.
		int[] rows = { R.id.usercenter_data, R.id.usercenter_love, R.id.usercenter_ubi, R.id.usercenter_foot,
				R.id.usercenter_bill, R.id.usercenter_pwd };
		Class<?>[] screens = { UserDataActivity.class, MyLovecarActivity.class, UserUbiActivity.class,
				MyFootmapAcitivity.class, MyExchangeAcitivity.class, ModifypwdActivity.class };
		String[] extras = { null, "userid", "userid", "footuserid", "exchangeuserid", "modifyid" };
		for (int i = 0; i < rows.length; i++) {
			tap(centre, rows[i]);
			Intent started = shadowOf(centre).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (extras[i] != null) {
				assertEquals("U1001", started.getStringExtra(extras[i]));
			}
		}
	}

	@Test
	public void theAvatarTakenIsCroppedAndUploaded() throws Exception {
		logIn("13800138000", "123456");
		UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
		tap(centre, R.id.usercenter_head);
		// Item 0 of the avatar dialog takes a photo with the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera's 320×240 bitmap is not uploaded; it leads to a crop request first.
		shadowOf(centre).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		Intent crop = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop asks for a 200-pixel-wide output, and the 200×200 result is what gets uploaded.
		assertEquals(200, crop.getIntExtra("outputX", 0));
		shadowOf(centre).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		toastIs("头像上传成功!");
		final String icon = storedUser("UserID", "U1001").getString("UserIcon");
		// The icon name starts with the user id, and the image is stored under UserIcon/ with that
		// name plus .jpg.
		assertTrue(icon.startsWith("U1001_"));
		synchronized (Server.store()) {
			assertTrue(Server.store().files.get("UserIcon/" + icon + ".jpg").length > 0);
		}
		// The saved user picks up the new icon only after a later reply, so it is waited for.
		idleUntil(() -> icon.equals(savedUser().getUserIcon()));
	}

	@Test
	public void logoutForgetsTheUser() throws Exception {
		logIn("13800138000", "123456");
		UsercenterActivity centre = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
		assertEquals("退出", text(centre, R.id.user_exit));
		tap(centre, R.id.user_exit);
		// Logging out needs the confirm button in the dialog, and the user centre then closes.
		ShadowDialog.getLatestDialog().findViewById(R.id.exitsure).performClick();
		assertTrue(centre.isFinishing());
		assertNull(savedUser());
		assertNull(PreferenceUtils.getPrefString(RuntimeEnvironment.getApplication(), "UserID", null));
		UsercenterActivity again = Robolectric.buildActivity(UsercenterActivity.class).setup().get();
		assertEquals("登录", text(again, R.id.user_exit));
		tap(again, R.id.user_exit);
		// After logout, the same button reads 登录 and opens the log-in screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aChangedPasswordIsTheOneThatLogsInNext() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifypwdActivity.class).putExtra("modifyid", "U1001");
		ModifypwdActivity modify = Robolectric.buildActivity(ModifypwdActivity.class, intent).setup().get();
		type(modify, R.id.inputnewpwd, "new888");
		type(modify, R.id.inputnewsurepwd, "new888");
		tap(modify, R.id.changepwd);
		idleUntil(modify::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		final LoginActivity old = submitLogin("13800138000", "123456");
		// Each poll moves the looper's clock on by 100 ms, so the delayed failure handling runs
		// and login_bg is hidden.
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return old.findViewById(R.id.login_bg).getVisibility() == View.GONE;
		});
		assertEquals("登陆失败，请重新登录", ShadowToast.getTextOfLatestToast());
		assertNull(savedUser());
		// The new password logs in as the same user U1001.
		logIn("13800138000", "new888");
		assertEquals("U1001", savedUser().getUserID());
	}

	@Test
	public void editorsCheckTheirFields() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifypwdActivity.class).putExtra("modifyid", "U1001");
		ModifypwdActivity modify = Robolectric.buildActivity(ModifypwdActivity.class, intent).setup().get();
		tap(modify, R.id.changepwd);
		// An empty new password is refused before the two fields are compared.
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(modify, R.id.inputnewpwd, "new888");
		type(modify, R.id.inputnewsurepwd, "new889");
		tap(modify, R.id.changepwd);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		assertFalse(modify.isFinishing());
		// A refused change leaves the stored password at 123456.
		assertEquals("123456", storedUser("UserID", "U1001").getString("UserPassword"));

		Intent field = new Intent(RuntimeEnvironment.getApplication(), UsermodifyAcitivity.class)
				.putExtra("state", "email").putExtra("modefyemail", "");
		UsermodifyAcitivity editor = Robolectric.buildActivity(UsermodifyAcitivity.class, field).setup().get();
		// Text made only of spaces counts as empty, so the editor refuses it and stays open.
		type(editor, R.id.usermodify_exchange, "  ");
		tap(editor, R.id.usermofify_uimage);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());
	}
}
