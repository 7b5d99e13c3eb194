/*
 * Runs an SMS sign-in screen. The user types a phone number, asks for a code, then sends the code
 * to log in. Text watchers turn the two buttons on or off by input length. The get-code click
 * checks the number, starts a MyAsyncTask countdown on the button and posts the mobile to url. The
 * login click posts mobile, captcha and type to loginurl. Both requests share the connect retry
 * counter. A successful login stores customerId and mobile in userInfo and opens MainActivity.
 */
package com.cn.melvono.zenrolia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.me.ServiceItemActivity;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity {
	private TextView buttonGet;
	private Button buttonRegister;
	private ImageView imgBack;
	private EditText phoneNumEditText;
	private EditText yanzhengEditText;
	private CheckBox read_box_id;
	private LinearLayout read_text;
	private ListView listview;
	private TextView titleTv;
	protected SharedPreferences userInfo;
	private String yanzhen;
	private String phone;
	/**
	 * Endpoint that getyanzheng posts the mobile number to; its JSON reply is checked for a
	 * "success" string.
	 */
	private String url = "http://203.0.113.10:8080/PM/customer/HttpCustomer_appLoginSendSms.action";
	private String loginurl="http://203.0.113.10:8080/PM/customer/HttpCustomer_appLogin.action";
	/**
	 * Set true once the server confirms the code was sent and reset in onPostExecute; it picks
	 * which label onProgressUpdate shows.
	 */
	Boolean sended;
	/**
	 * The current countdown, replaced on each get-code click and cancelled by getyanzheng's
	 * callbacks when sending fails.
	 */
	MyAsyncTask task;
	
	
	/**
	 * Retry counter shared by getyanzheng and Login: each failure seen while it is below 3 adds
	 * one and resends, so one request makes at most four attempts; it returns to 0 on any reply or
	 * after the last failure.
	 */
	private int connect=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_layout);
		sended = false;
		initview();
	}

	private void initview() {
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("一键登录");

		imgBack = (ImageView) findViewById(R.id.imageBack);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
		read_text = (LinearLayout) findViewById(R.id.read_text);
		read_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegistActivity.this,ServiceItemActivity.class);		
				startActivity(intent);
			}
		});
		// 读取手机号
		userInfo = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		phoneNumEditText = (EditText) findViewById(R.id.phone_txt);
		phoneNumEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This runs only when the text changes, and the first change comes from the
				// restore at the end of initview, after buttonGet has been assigned.
				if(s.length()==11){
					buttonGet.setBackgroundResource(R.drawable.rounded_green);
					buttonGet.setClickable(true);
				}else{
					buttonGet.setBackgroundResource(R.drawable.rounded_gray);
					buttonGet.setClickable(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		yanzhengEditText = (EditText) findViewById(R.id.main_registId);
		yanzhengEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Checked only when the code field changes; the phone length is read from the
				// other field at that moment.
				if(s.length()==4&&phoneNumEditText.getText().length()==11){
					buttonRegister.setBackgroundResource(R.drawable.rounded_green);
					buttonRegister.setEnabled(true);
				}else{
					buttonRegister.setBackgroundResource(R.drawable.rounded_gray);
					buttonRegister.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		buttonGet = (TextView) findViewById(R.id.getNum_text);
		buttonGet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the field because getyanzheng and its retries read the number from
				// there.
				phone = phoneNumEditText.getText().toString();
				if(checkPhone(phone)){
					InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput( 0, InputMethodManager.HIDE_NOT_ALWAYS);
					//定义参数并调用后台方法
					task = new MyAsyncTask(buttonGet);
					
					// The 1000 does not set the timing; doInBackground only adds it to the final
					// count to build its result string.
					task.execute(1000);
					//修改样式(点击后为灰色不能点击)
					buttonGet.setClickable(false);
					buttonGet.setTextColor(getResources().getColor(R.color.white));
					buttonGet.setBackgroundResource(R.drawable.rounded_gray);
					//获取验证码
					getyanzheng();
					// Locks the number until the countdown ends or sending fails.
					phoneNumEditText.setEnabled(false);
				}else{
					Toast.makeText(RegistActivity.this, "输入号码有误~", 500).show();
				}
				
			}
		});
		// Stays unclickable until the phone watcher sees 11 characters.
		buttonGet.setClickable(false);
		
		buttonRegister = (Button) findViewById(R.id.regist_button);
		buttonRegister.setEnabled(false);
		buttonRegister.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//验证登录
						if(read_box_id.isChecked()){
							Login();
						}else{
							Toast.makeText(RegistActivity.this, "请先阅读并同意本软件许可及服务协议!", 500).show();
						}
					}
				});
		read_box_id=(CheckBox) findViewById(R.id.read_box_id);
	
		
		// Fills in a number saved under "oldPhone"; this setText fires the phone watcher, so a
		// saved 11-character number turns get-code on at once.
		if(userInfo.getString("oldPhone", null)!=null){
			phoneNumEditText.setText(userInfo.getString("oldPhone", null));
		}
		
		
	}
	//验证手机号是否正确
	public static boolean checkPhone(String phone){  
        // Needs exactly 11 digits with a leading 1: "13812345678" passes, while "23812345678" and
        // any 10- or 12-digit string fail.
        Pattern pattern = Pattern.compile("^1\\d{10}$");
        Matcher matcher = pattern.matcher(phone);
        if(matcher.matches()){
             return true;
         }else{
        	 return false;
         }
    }  
	
	// 发送获取验证码的请求
	private  void getyanzheng() {
		RequestParams paras = new RequestParams();
		paras.put("mobile", phone);
		
		HttpUtil.post(url, paras, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				// Any reply ends the retry run.
				connect=0;
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						// The flag is compared as the string "true"; a missing key throws
						// JSONException, which is only printed, and the countdown keeps running.
						if (obj.getString("success").equals("true")) {
							Toast.makeText(RegistActivity.this, "验证码发送成功，请耐心等待~", 500).show();
							sended=true;
							//点击号码edit框
							yanzhengEditText.setFocusable(true);
							yanzhengEditText.setFocusableInTouchMode(true);
							yanzhengEditText.requestFocus();
							keyBoardOpen(yanzhengEditText);
							
						}else{
							Toast.makeText(RegistActivity.this, "未获取验证码,请稍候重试~", 500).show();
							// Stops the countdown and restores the button and phone field so the
							// user can ask again at once.
							task.cancel(true);
							phoneNumEditText.setEnabled(true);
							buttonGet.setText("获取验证码");
							buttonGet.setClickable(true);
							buttonGet.setBackgroundResource(R.drawable.bg_green);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(Throwable e, String data) {
				// Trace: the first failure moves connect from 0 to 1 and resends; the fourth
				// straight failure sees 3 and gives up.
				if(connect<3){
					connect++;
					getyanzheng();
				}else{
					connect=0;
					Toast.makeText(RegistActivity.this, "连接失败，请稍后重试~", 1000).show();
					task.cancel(true);
					phoneNumEditText.setEnabled(true);
					// If the countdown had already finished, cancel has no effect, isCancelled
					// stays false, and onPostExecute has already restored the button.
					if(task.isCancelled()){
						buttonGet.setText("获取验证码");
						buttonGet.setClickable(true);
						buttonGet.setBackgroundResource(R.drawable.rounded_green);
					}
				}
			};
		});
	}

	/**
	 * Reads both fields on every call, so each retry sends whatever the fields hold at that
	 * moment. The returned null is not used.
	 */
	private Void Login() {
		yanzhen = yanzhengEditText.getText().toString();
		phone = phoneNumEditText.getText().toString();
		RequestParams paras = new RequestParams();
		paras.put("mobile", phone);
		paras.put("captcha", yanzhen);
		paras.put("type", "APP_LOGIN_SMS");
		HttpUtil.post(loginurl, paras, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String result) {
				connect=0;
			if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("success").equals("true")) {
							// "results" is read as a string and parsed into an array; an empty
							// array makes getJSONObject(0) throw, which is caught and printed, so
							// no login happens.
							JSONArray jsonarray = new JSONArray(obj.getString("results"));
							JSONObject customer = jsonarray.getJSONObject(0);
							// SharedPreferences保存数据
							SharedPreferences.Editor edit = userInfo.edit();
							// commit writes the id and number at once, before MainActivity starts.
							edit.putString("customerId", customer.getString("id")		);
							edit.putString("mobile", phone);
							edit.commit();
							Toast.makeText(RegistActivity.this, "成功登入!", 500).show();
							//登录
							keyBoardCancle(RegistActivity.this);
							Intent intent = new Intent(RegistActivity.this,MainActivity.class);
							RegistActivity.this.startActivity(intent);
						} else {
							
							// Shows the server's own failure text unchanged.
							Toast.makeText(RegistActivity.this, obj.getString("failedMessage"), 500).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
			@Override
			public void onFailure(Throwable e, String data) {
				// Same retry scheme as getyanzheng, sharing the same counter.
				if(connect<3){
					connect++;
					Login();
				}else{
					Toast.makeText(RegistActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();
					connect=0;
				}
			};
		});
		return null;
	}

	private void showDialog() {
		// Neither button has a listener, so either one just closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示").setMessage("请选择")
		.setPositiveButton("确定", null)
		.setNegativeButton("取消", null).create();
		dialog.show();
	}
	
	// 打开软键盘
	private void keyBoardOpen(EditText editText) {
		if (editText != null) {
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			// Both calls below ask for the keyboard for the field that has just taken focus.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}
	/*
	 * 关闭软键盘
	 */
	private void keyBoardCancle(Context context) {
		// peekDecorView gives null when the window has no decor view yet, and then there is
		// nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		
	}
	//获取验证码倒计时
	public class MyAsyncTask extends AsyncTask<Integer, Integer, String> {
	    private TextView textView;
	    
	    public MyAsyncTask(TextView textView) {
	    this.textView = textView;
	   }
	  @Override

	  protected String doInBackground(Integer... params) {
		  // The loop exits with value at -1, so with the argument 1000 the result is "999".
		  int value = 30;
	      while(value>=0){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} 
			 //触发onProgressUpdate()，value作为参数值传进去
	        publishProgress(value);
			value-=1;
	        
	      }
	    return value+params[0]+"";
	  }
	 @Override
	 //该方法运行在UI线程中，根据倒计时更新按钮文字
	  protected void onProgressUpdate(Integer... values) {
		 // Skips relabelling after a cancel, so the failure handlers' restored text stays in
		 // place.
		 if (!this.isCancelled()) {
	    int value = values[0];
	    if(sended){
	    	
	    	textView.setText("已发送("+value+")");
	    }else{
	    	textView.setText("获取验证码("+value+")");
	    }
		 }
	  }
	 @Override

	  protected void onPostExecute(String result) {
	    // Restores the button and phone field after a full countdown and clears sended for the
	    // next request.
	    textView.setText("获取验证码");
	    textView.setClickable(true);
	    textView.setBackgroundResource(R.drawable.rounded_green);
	    textView.setTextColor(getResources().getColor(R.color.white));
	    sended=false;
	    phoneNumEditText.setEnabled(true);
	  }
	 @Override

	  //该方法运行在UI线程中,于主线程互动

	  protected void onPreExecute() {
	  }
	 }
}
