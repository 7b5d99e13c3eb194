/*
 * Lets the user enter a new password twice and posts it for the user id passed in the "modifyid"
 * extra. onClick checks both entries on the main thread. runnable then posts on a worker thread
 * and stores the response in result. The Handler parses that response, and on code "1" it toasts
 * and closes the screen.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码 
 */
public class ModifypwdActivity extends Activity implements View.OnClickListener {
	private MyActionBar invoiceinfobar;
	private ImageView changepwd;
	private EditText newpwd, surepwd;
	/**
	 * Confirmed password, set in onClick before the worker thread starts and read by runnable;
	 * whenever a request is sent it equals the trimmed first entry.
	 */
	private String pwd2;
	private String userid = null;
	/**
	 * Fixed Lat and Lng values sent with the request; never changed here.
	 */
	double Lat = 31.057929;
	double Lng = 121.241770;
	private String result = null;
	private String failure = "加载失败";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		
		// Null when the extra is absent, in which case submitpwd never sends anything.
		userid =  getIntent().getStringExtra("modifyid");
		Log.d("123", "userid:"+userid);
		init();
		initbar();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.modifypwd_bar);
		changepwd = (ImageView) findViewById(R.id.changepwd);
		newpwd = (EditText) findViewById(R.id.inputnewpwd);
		surepwd = (EditText) findViewById(R.id.inputnewsurepwd);

		changepwd.setOnClickListener(this);
	}

	private void initbar() {
		invoiceinfobar.getTitle().setText("修改密码");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					ModifypwdActivity.this.finish();
					break;
				}
			}
		});
	}

	private void submitpwd() {
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changepwd:
			// Both entries are trimmed, so leading and trailing spaces are dropped from the
			// password that is sent.
			String pwd1 = newpwd.getText().toString().trim();
			pwd2 = surepwd.getText().toString().trim();
			// An empty first entry is refused before the match check; for example "abc" and "abd"
			// fail the match, while "abc" and " abc " pass.
			if (pwd1.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
			} else if (!pwd1.equals(pwd2)) {
				Toast.makeText(getApplicationContext(), "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				submitpwd(); // 提交密码到服务器
			}
			break;
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userid);
			map.put("Password", pwd2);
			map.put("Lat", "" + Lat);
			map.put("Lng", "" + Lng);
			result = Posthttp.submitPostData(Loadurl.getUpdatePassword, map,
					"UTF-8");
			Log.d("123", "result:"+result);
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				NetResult net = FastJsonUtil.parseObject(result,
						NetResult.class);
				failure = net.getResult();
				if (net.getCode().equals("1")) { // 判断联网是否成功
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT)
							.show();
					// For any code other than "1", nothing is shown and the screen stays open.
					finish();
				}
			} catch (Exception e) {
				// A null or unparsable result, or a missing code, lands here and shows the current
				// failure text.
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
