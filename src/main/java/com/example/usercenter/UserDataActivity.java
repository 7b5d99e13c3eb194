/*
 * Shows the user's profile fields. It reads the user JSON stored under "userinfo" in the "login"
 * preferences, falls back to "temporaryuserinfo" in the "temporary" preferences, and blanks every
 * field when neither is stored. init must run before initlogin, because initlogin writes into the
 * views that init looks up. onResume runs initlogin again, so changes saved on the edit screen
 * show up after returning here.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.jalrito.utils.json.FastJsonUtil;

/**
 * 个人资料页面
 * 
 *
 */
public class UserDataActivity extends Activity implements View.OnClickListener{
	
	private MyActionBar invoiceinfobar;
	private TextView name,sex,email,weixin,addrss,code;
	private ImageView datamodify;
	UserinfoModel model=null;
	private SharedPreferences login,temporary;
	private String userinfo=null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data);
		// The views must be found before initlogin writes to them.
		init();
		initlogin();
		initbar();
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		invoiceinfobar=(MyActionBar) findViewById(R.id.usercenter_databar);
		name=(TextView) findViewById(R.id.userdata_name);
		sex=(TextView) findViewById(R.id.userdata_sex);
		email=(TextView) findViewById(R.id.userdata_email);
		weixin=(TextView) findViewById(R.id.userdata_weixin);
		addrss=(TextView) findViewById(R.id.userdata_address);
		datamodify=(ImageView) findViewById(R.id.usercenter_dataModify);
		code=(TextView) findViewById(R.id.userdata_invitecode);
		datamodify.setOnClickListener(this);
	
	}
	/**
	 * 读取保存用户信息的登录信息
	 */
	private void initlogin(){
		login=getSharedPreferences("login",MODE_PRIVATE);
		// "-1" is the default returned when the key is missing, which means no stored user.
		userinfo = login.getString("userinfo", "-1");
		temporary =getSharedPreferences("temporary",MODE_PRIVATE);
		String tempinfo = temporary.getString("temporaryuserinfo", "-1");
		Log.d("123", "userinfo"+userinfo);
		Log.d("123", "tempinfo"+tempinfo);
		// The logged-in user takes priority; the temporary copy is used only when no logged-in
		// user is stored.
		if(!userinfo.equals("-1")){
			model = FastJsonUtil.parseObject(userinfo, UserinfoModel.class);
			Log.d("123", "model:"+model.getUserID());
			if(model!=null){
				name.setText(model.getUserInfoRealName());
				sex.setText(model.getUserInfoSex());
				email.setText(model.getUserInfoEmail());
				weixin.setText(model.getUserInfoWeixin());
				addrss.setText(model.getUserInfoAddress());
				code.setText(model.getUserInviteCode());
			}
		}else if(!tempinfo.equals("-1")){
			model = FastJsonUtil.parseObject(tempinfo, UserinfoModel.class);
			Log.d("123", "model:"+model.getUserID());
			if(model!=null){
				name.setText(model.getUserInfoRealName());
				sex.setText(model.getUserInfoSex());
				email.setText(model.getUserInfoEmail());
				weixin.setText(model.getUserInfoWeixin());
				addrss.setText(model.getUserInfoAddress());
				code.setText(model.getUserInviteCode());
			}
		}else{	
			// With neither source stored, every field is cleared so data from an earlier user is
			// not left on screen.
			name.setText("");
			sex.setText("");
			email.setText("");
			weixin.setText("");
			addrss.setText("");
			code.setText("");
			Log.d("123", "没登录");
		}
	}
	
	/**
	 * 修改用户信息后再返回到个人资料发生界面的时候刷新已有的用户信息
	 * 子类必须调用的超类实现这个方法
	 */
	@Override
	protected void onResume() {		
		//基类实现超类实现之前必须要调用这个方法
		super.onResume();
		// onResume also runs straight after onCreate, so the profile is read twice when the screen
		// first opens.
		initlogin();
	}
	
	/**
	 * 设置标题工具条
	 */
	private void initbar(){
		//设置标题工具条内容
		invoiceinfobar.getTitle().setText("个人资料");
		//设置按钮点击事件
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override		
			public void onClick(View view) {
				switch (view.getId()){
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	
	
	/**
	 * 按钮点击事件的实现
	 */	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.usercenter_dataModify:
			Intent it=new Intent();
			it.setClass(getApplicationContext(), ModifyDataActivity.class);
			// When the edit screen closes, onResume runs and reloads the fields from preferences.
			startActivity(it);
			break;	
		default:
				break;
		}
	}
}
