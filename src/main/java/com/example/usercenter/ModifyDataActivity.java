/*
 * Shows the signed-in user's profile (name, sex, email, Weixin, address), lets each field be
 * edited, and then posts all of them to the server. initlogin fills the fields from the "login"
 * preferences and falls back to "temporary". Name, email, Weixin and address edits come back from
 * UsermodifyAcitivity through onActivityResult, while sex is picked in a dialog. Tapping the
 * modify image starts runnable on a worker thread to post the field texts. On code "1" the Handler
 * starts runnable2 to fetch the fresh profile, saves it to whichever preferences file it was read
 * from, and finishes.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.dialog.CustomDialog;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.HashMap;
import java.util.Map;

//个人中心-个人信息
public class ModifyDataActivity extends Activity implements View.OnClickListener {
	private MyActionBar invoiceinfobar;
	private ImageView datamodify;
	private TextView name, sex, email, weixin, addrss;
	private RelativeLayout username, usersex, usereamil, userweixin, useraddress, invote_rl;
	private SharedPreferences login, temporary;
	private SharedPreferences.Editor editor;
	/**
	 * Fixed Lat and Lng values sent with both the update and reload requests; nothing in this
	 * class changes them.
	 */
	double Lat = 31.057929;
	double Lng = 121.241770;
	/**
	 * Raw response of the update request, written by runnable on its worker thread before message
	 * 0 is sent, then read by the Handler.
	 */
	private String result = null;
	/**
	 * Stays null when neither preferences file holds a profile, which makes changeuser and
	 * loadUserinfo do nothing.
	 */
	private String userid = null;
	/**
	 * Toast text; replaced by the server's result text whenever a response parses, so a later
	 * failure toast may show that earlier text.
	 */
	private String failure = "加载失败";
	UserinfoModel model = null;
	/**
	 * Raw JSON from the "login" preferences, or "-1" when absent; the Handler checks it again to
	 * choose which file receives the reloaded profile.
	 */
	private String userinfo = null;
	private String newresult;// 获取新的UserInfo数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		// init must run first, because initlogin writes into the TextViews that init looks up.
		init();
		initlogin();
		initbar();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.usercenter_databar);
		name = (TextView) findViewById(R.id.userdata_name);
		sex = (TextView) findViewById(R.id.userdata_sex);
		email = (TextView) findViewById(R.id.userdata_email);
		weixin = (TextView) findViewById(R.id.userdata_weixin);
		addrss = (TextView) findViewById(R.id.userdata_address);
		datamodify = (ImageView) findViewById(R.id.usercenter_dataModify);
		username = (RelativeLayout) findViewById(R.id.modify_name);
		usersex = (RelativeLayout) findViewById(R.id.modify_sex);
		usereamil = (RelativeLayout) findViewById(R.id.modify_email);
		userweixin = (RelativeLayout) findViewById(R.id.modify_weixin);
		useraddress = (RelativeLayout) findViewById(R.id.modify_address);
		invote_rl = (RelativeLayout) findViewById(R.id.userdata_invite_rl);
		invote_rl.setVisibility(View.GONE);
		datamodify.setImageResource(R.drawable.changepwd);

		datamodify.setOnClickListener(this);
		username.setOnClickListener(this);
		usersex.setOnClickListener(this);
		usereamil.setOnClickListener(this);
		userweixin.setOnClickListener(this);
		useraddress.setOnClickListener(this);
	}

	private void initlogin() {
		// 取出登录存储的信息
		login = this.getSharedPreferences("login", MODE_PRIVATE);
		// "-1" marks a missing profile; both reads here and the save branch in the Handler compare
		// against it.
		userinfo = login.getString("userinfo", "-1");
		// The temporary entry is used only when the login entry is missing, so a stored login
		// profile takes priority.
		temporary = this.getSharedPreferences("temporary", MODE_PRIVATE);
		// 临时保存的用户信息
		String tempinfo = temporary.getString("temporaryuserinfo", "-1");
		if (!userinfo.equals("-1")) { // 如果Login保存的数据不为空
			model = FastJsonUtil.parseObject(userinfo, UserinfoModel.class);
			Log.d("123", "model:" + model.getUserID());
			// userid is set only in these two branches; in the else branch it stays null and no
			// request can be sent.
			userid = model.getUserID();
			if (model != null) {
				name.setText(model.getUserInfoRealName());
				sex.setText(model.getUserInfoSex());
				email.setText(model.getUserInfoEmail());
				weixin.setText(model.getUserInfoWeixin());
				addrss.setText(model.getUserInfoAddress());
			}

		} else if (!tempinfo.equals("-1")) { // 如果临时保存的信息不为空
			model = FastJsonUtil.parseObject(tempinfo, UserinfoModel.class);
			Log.d("123", "model:" + model.getUserID());
			userid = model.getUserID();
			if (model != null) {
				name.setText(model.getUserInfoRealName());
				sex.setText(model.getUserInfoSex());
				email.setText(model.getUserInfoEmail());
				weixin.setText(model.getUserInfoWeixin());
				addrss.setText(model.getUserInfoAddress());
			}
		} else {

			Log.d("123", "没登录");
			name.setText("");
			sex.setText("");
			email.setText("");
			weixin.setText("");
			addrss.setText("");

		}

	}

	private void initbar() {
		invoiceinfobar.getTitle().setText("信息修改");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				// Only the first action bar button is handled, and it closes the screen without
				// posting any edits.
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					ModifyDataActivity.this.finish();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One Intent serves every field case: each adds a state key naming the field plus that
		// field's current trimmed text, and all use request code 100.
		Intent it = new Intent(getApplicationContext(),
				UsermodifyAcitivity.class);
		switch (v.getId()) {
		case R.id.usercenter_dataModify:
			// Posts every field as currently displayed, including edits made here but not yet
			// sent.
			changeuser();
			break;

		case R.id.modify_name:
			it.putExtra("state", "name");
			it.putExtra("modefyname", name.getText().toString().trim());
			startActivityForResult(it, 100);
			break;
		case R.id.modify_sex:
			// 使用自定义对话框选择性别
			final CustomDialog cus = new CustomDialog(this, 200, 200,
					R.layout.activity_userdatapop, R.style.Theme_dialog);
			// The dialog only changes the displayed sex text; nothing is sent until the modify
			// image is tapped.
			TextView man = (TextView) cus.findViewById(R.id.sex_man);
			TextView woman = (TextView) cus.findViewById(R.id.sex_woman);
			TextView dis = (TextView) cus.findViewById(R.id.sex_dismiss);

			man.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					sex.setText("男");
					cus.dismiss();
				}
			});
			woman.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					sex.setText("女");
					cus.dismiss();
				}
			});

			dis.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					cus.dismiss();
				}
			});
			cus.show();
			break;
		case R.id.modify_email:
			it.putExtra("state", "email");
			it.putExtra("modefyemail", email.getText().toString().trim());
			startActivityForResult(it, 100);
			break;
		case R.id.modify_weixin:
			it.putExtra("state", "weixin");
			it.putExtra("modefyeweixin", weixin.getText().toString().trim());
			startActivityForResult(it, 100);
			break;
		case R.id.modify_address:
			it.putExtra("state", "address");
			it.putExtra("modefyaddress", addrss.getText().toString().trim());
			startActivityForResult(it, 100);
			break;

		}

	}

	// 修改
	private void changeuser() {
		// Without a userid there is no profile to update, so the tap is ignored with no message.
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		}
	}

	// 获取新的USERINFO
	private void loadUserinfo() {
		if (userid != null) {
			Thread td2 = new Thread(runnable2);
			td2.start();
		}
	}

	/**
	 * Runs on a worker thread; it reads the displayed texts and returns the response through
	 * result and message 0.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 参数：RealName, Email, Weixin, Address, Sex, UserID, Lat, Lng
			String namecontent = name.getText().toString();
			String sexcontent = sex.getText().toString();
			String emailcontent = email.getText().toString();
			String weixincontent = weixin.getText().toString();
			String addresscontent = addrss.getText().toString();

			Map<String, String> map = new HashMap<String, String>();
			map.put("RealName", namecontent);
			map.put("Email", emailcontent);
			map.put("Weixin", weixincontent);
			map.put("Address", addresscontent);
			map.put("Sex", sexcontent);
			map.put("UserID", userid);
			map.put("Lat", "" + Lat);
			map.put("Lng", "" + Lng);
			result = Posthttp.submitPostData(Loadurl.getUpdateUserInfo, map,
					"UTF-8");
			// The message, not a return value, brings control back to the main thread, where the
			// Handler reads result.
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 处理更新用户信息
			 */
			case 0:
				try {
					// A null or unparsable result, or a missing code, throws and lands in the
					// catch, which toasts the current failure text.
					NetResult net = FastJsonUtil.parseObject(result,
							NetResult.class);
					failure = net.getResult();
					if (net.getCode().equals("1")) { // 判断联网是否成功
						// The reload starts before the toast, so it runs while the server's
						// message is showing.
						loadUserinfo();
						Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT)
								.show();
					}

				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				}
				break;

			/**
			 * 更新新的用户信息
			 */
			case 1:
				try {
					NetResult net = FastJsonUtil.parseObject(newresult,
							NetResult.class);
					failure = net.getResult();
					// Removing every [ and ] turns a result such as [{...}] into {...}, so it
					// parses as one object; brackets inside values are removed too.
					net.setResult(net.getResult().replace("[", "")
							.replace("]", ""));
					if (net.getCode().equals("1")) {
						UserinfoModel model = FastJsonUtil.parseObject(
								net.getResult(), UserinfoModel.class);
						if (model != null) {
							// 保存在本地（临时用户存回临时信息）
							login = getSharedPreferences(userinfo.equals("-1") ? "temporary" : "login", MODE_PRIVATE);
							editor = login.edit();
							// The key matches the file chosen above and the keys initlogin reads:
							// temporaryuserinfo for "temporary", userinfo for "login".
							editor.putString(userinfo.equals("-1") ? "temporaryuserinfo" : "userinfo", net.getResult());
							editor.commit();
						}
						// Reached on code "1" even when the model is null; an exception above
						// skips it, and the empty catch leaves the screen open with no message.
						finish();
					}

				} catch (Exception e) {
				}
				break;

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// name,email,weixin,address
		if (resultCode == 200) {
			String modifyname = data.getExtras().getString("contentname");
			String modifyemail = data.getExtras().getString("contentemail");
			String modifyweixin = data.getExtras().getString("contentweixin");
			String modifyaddress = data.getExtras().getString("contentaddress");
			// The else-if chain applies just the first non-null value in the order name, email,
			// Weixin, address, so each return is expected to carry one field.
			if (modifyname != null) {
				name.setText(modifyname);
			} else if (modifyemail != null) {
				email.setText(modifyemail);
			} else if (modifyweixin != null) {
				weixin.setText(modifyweixin);
			} else if (modifyaddress != null) {
				addrss.setText(modifyaddress);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reloads the profile after a successful update, storing the raw response in newresult before
	 * sending message 1.
	 */
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userid);
			map.put("Lat", "" + Lat);
			map.put("Lng", "" + Lng);
			newresult = Posthttp.submitPostData(Loadurl.getGetUserInfo, map,
					"UTF-8");
			hd.sendEmptyMessage(1);
		}
	};

}
