/*
 * Logs a phone number in, or registers it, with either a password or a dynamic code fetched by
 * SMS, and stores the user record the server returns. onCreate reads any temporary user id from
 * the "temporary" preferences so it can be sent along. The login button runs runnable on a
 * background thread and starts a 5-second timer that hides the overlay if no success arrives. The
 * code button runs runnable2, limits the password field to 4 visible characters and starts a
 * 15-second resend countdown. Both threads write the shared result field and post to hd with what
 * 0 or 1, and hd parses it on the main thread.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private Button loginbtn, dynamicpwd;// 登陆，获取动态密码
	private EditText phone, pwd, invitecode;// 手机号，验证码，邀请码
	private MyActionBar myActionBar;// 标题栏自定义控件
	double Lat = 31.057929;
	double Lng = 121.24177;
	private String result;
	private String failure = "登陆失败";
	/**
	 * type is sent as RegType; temporary holds the temporary user id, or "" when none is stored.
	 */
	private String type = "2", temporary = "";
	/**
	 * Sent as IfCheckCodeRight; it stays "0" until a dynamic code is requested, then becomes "1"
	 * for the rest of the activity.
	 */
	private String iscode="0";//验证码
	private RelativeLayout bg;
	private SharedPreferences.Editor editor;
	private SharedPreferences login,maintemporary;
	/**
	 * Only changes the wording of the empty-password toast; the request itself is built the same
	 * way either way.
	 */
	private boolean isyanz = false;//判断是否验证码登陆
	UserinfoModel model = null;
	/**
	 * Keeps the raw stored value, "-1" when absent, so hd can tell whether a temporary record must
	 * be removed after login.
	 */
	private String temproraryinfo = null;
	private String tell, pasword,code;//手机号，密码，邀请码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		maintemporary = getSharedPreferences("temporary", MODE_PRIVATE);
		temproraryinfo = maintemporary.getString("temporaryuserinfo", "-1");
		// A stored record is parsed only to take its user id; otherwise the server receives an
		// empty UserID.
		if(!(temproraryinfo.equals("-1"))){
			model = FastJsonUtil.parseObject(temproraryinfo, UserinfoModel.class);
			Log.d("123", "model:"+model.getUserID());
			temporary = model.getUserID();
		}else{
			temporary = "";
		}
		init();
	}

	private void init() {
		myActionBar = (MyActionBar) findViewById(R.id.loadingbar);
		phone = (EditText) findViewById(R.id.login_edit_number);
		pwd = (EditText) findViewById(R.id.login_edit_password);
		invitecode = (EditText) findViewById(R.id.login_edit_invitecode);
		loginbtn = (Button) findViewById(R.id.loginbtn);
		dynamicpwd = (Button) findViewById(R.id.login_btn_password);
		bg = (RelativeLayout) findViewById(R.id.login_bg);
		login = getSharedPreferences("login", MODE_PRIVATE);
		editor = login.edit();
		inittitle();
		loginbtn.setOnClickListener(this);
		dynamicpwd.setOnClickListener(this);
		// Only afterTextChanged acts; the other two callbacks just log.
		invitecode.addTextChangedListener(new TextWatcher() {
			
			@Override//文本改变之后的状态
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("123", "输入文本之前的状态"+start);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.i("123", "输入文字中的状态，count是一次性输入字符数"+count);
			}
			
			@Override
			public void afterTextChanged(Editable edit) {
				String text = edit.toString();
				Log.d("123", "edit:"+text);
				// 输入"1"时打开联系人选择
				if(text.equals("1")){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, 1);
				}
				
				
			}
		});
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the picker started above, with a chosen contact, are handled.
		if(requestCode == 1 && resultCode == RESULT_OK && data != null){
			Uri result = data.getData();
			// The last path segment of the picked contact's URI is its id, used to select that
			// contact's phone rows.
			String contactId = result.getLastPathSegment();
			Cursor c = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId }, null);
			// Each row overwrites the field, so with several numbers the last row's number
			// remains.
			while (c.moveToNext()) {
				String dn = c.getString(c
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				invitecode.setText(dn);
			}
		}
	}
	
	/**
	 * 标题栏
	 */
	private void inittitle() {
		myActionBar.getTitle().setText("登录");// 标题栏标题
		myActionBar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				// Every action bar click closes the screen, whichever button was pressed.
				LoginActivity.this.finish();

			}
		});
	}

	private void login() {// 提交登陆
		Thread td = new Thread(runnable);
		td.start();
	}

	private void dynamicpassword() {// 获取动态密码
		Thread td = new Thread(runnable2);
		td.start();
	}
	
	

	@Override
	public void onClick(View v) {
		// Read before the switch so both buttons see the same trimmed values.
		tell = phone.getText().toString().trim();//手机号
		pasword = pwd.getText().toString().trim();//密码
		code = invitecode.getText().toString().trim();//邀请码
		switch (v.getId()) {
		case R.id.loginbtn://登陆
			if (tell.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号", Toast.LENGTH_SHORT).show();
			} else if (pasword.equals("")) {
				if (isyanz) {
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT).show();
				}

			} else {
				if (isyanz) {
					// 验证码由服务器核对（IfCheckCodeRight 为 "1"）
				}else{
					Log.d("123", "普通登陆");
				}
				// The overlay stays visible until hd reports success or time2 finishes after 5
				// seconds.
				bg.setVisibility(View.VISIBLE);
				login();
				// A new 5-second timer is made on each press; only a successful login cancels it.
				time2 = new TimeCount2(5000, 1000);
				time2.start();
			}
			
				
				
			
			break;
		case R.id.login_btn_password:
			if (tell.equals("")) {
				Toast.makeText(getApplicationContext(), "请输入您的手机号", Toast.LENGTH_SHORT).show();
			} else {
				dynamicpassword();
				// The length filter caps entry at 4 characters and stays in place for the rest of
				// the activity.
				pwd.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });// 限制输入字符串的长度
				pwd.setInputType(InputType.TYPE_TEXT_VARIATION_NORMAL
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 密码可见
				// Ticks about once a second, e.g. 14000 ms remaining shows "14秒后再发送", and the
				// button stays unclickable until onFinish.
				time = new TimeCount(1000 * 15, 1000);// 15秒计时
				time.start();
				isyanz = true;
				iscode = "1";	
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 动态密码登陆，注册
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("Mobile", tell);//用户手机号
			map.put("Password", pasword);//登陆密码
			map.put("InviteCode", code);//邀请码
			map.put("Lat", "" + Lat);//纬度
			map.put("Lng", "" + Lng);//经度
			map.put("RegType", type);//注册类型
			// The temporary id read in onCreate, or "" when there was none.
			map.put("UserID", temporary);//临时用户id	
			map.put("IfCheckCodeRight", iscode);//验证码
			result = Posthttp
					.submitPostData(Loadurl.getRegister, map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};
	
	/**
	 * 短信模块
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map2 = new HashMap<String, String>();
			// Reads the phone field directly on this thread instead of using tell.
			map2.put("Mobile", phone.getText().toString().trim());
			result = Posthttp.submitPostData(Loadurl.getGetMessageCode, map2,
					"UTF-8");
			// what 1 tells hd this result comes from the SMS request rather than the login.
			hd.sendEmptyMessage(1);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				try {
					NetResult net = FastJsonUtil.parseObject(result,NetResult.class);// 解析返回
					// Set before any later step so an exception further on shows the server's
					// message instead of the default.
					failure = net.getResult();// 失败
					// Strips every "[" and "]" so a one-element JSON array parses as an object,
					// e.g. "[{...}]" becomes "{...}".
					net.setResult(net.getResult().replace("[", "")
							.replace("]", ""));

					if (net.getCode().equals("1")) {
						//解析登陆返回
						UserinfoModel model = FastJsonUtil.parseObject(
								net.getResult(), UserinfoModel.class);
						Log.d("123", "getResult:"+net.getResult());
						// The user JSON is stored under "userinfo", which other pages parse for
						// the user id, and UserID is also saved through PreferenceUtils.
						if(model != null){
							//用SharedPerences记录用户ID
							editor.putString("userinfo", net.getResult());
							editor.commit();
							PreferenceUtils.setPrefString(
									getApplicationContext(), "UserID",
									model.getUserID());

						}
						// The temporary record is removed only if one existed when the screen
						// opened.
						if(!temproraryinfo.equals("-1")){
							
							maintemporary = getSharedPreferences("temporary", MODE_PRIVATE);
							SharedPreferences.Editor editor = maintemporary.edit();
							editor.remove("temporaryuserinfo");
							editor.commit();
							
						}
						
						bg.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT)
								.show();
						// Cancelled so the timer's failure toast doesn't appear after a successful
						// login.
						time2.cancel();
						finish();

					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				try {
					NetResult net = FastJsonUtil.parseObject(result,
							NetResult.class);
					failure = net.getResult();
					// Any other code shows nothing here; only a parse failure shows failure.
					if (net.getCode().equals("1")) {
						Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT)
								.show();

					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		};
	};
	/**
	 * 获取验证码计时
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * Built with 15000 ms in total and a 1000 ms interval when a dynamic code is requested.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			dynamicpwd.setText("获取动态密码");
			dynamicpwd.setTextColor(Color.parseColor("#FF9B1A"));
			dynamicpwd.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Set on every tick so the button stays disabled for the whole countdown.
			dynamicpwd.setClickable(false);
			dynamicpwd.setText(millisUntilFinished / 1000 + "秒后再发送");
			dynamicpwd.setTextColor(Color.GRAY);
		}
	}
	/**
	 * Both timers are created in onClick, so time2 is null until the login button first passes
	 * validation.
	 */
	private TimeCount time;//验证码计时
	private TimeCount2 time2;//登陆计时
	/**
	 * 登陆计时
	 */

	class TimeCount2 extends CountDownTimer {
		public TimeCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {
			// Runs whenever the timer isn't cancelled first, so it fires 5 seconds after the press
			// whenever no successful login has arrived.
			Toast.makeText(getApplicationContext(), "登陆失败，请重新登录", Toast.LENGTH_SHORT).show();
			bg.setVisibility(View.GONE);

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
