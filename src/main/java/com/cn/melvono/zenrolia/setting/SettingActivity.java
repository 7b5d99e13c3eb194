/*
 * Runs the settings screen: navigation to the user guide, feedback, about and offline-map screens,
 * a sound-effect switch, logout and version checks. Every listed view shares one onClick that
 * routes by id. On creation autoCheckVersion asks the server quietly and only shows the
 * new-version badge, while tapping any version view runs checkVersion, which reports "no update"
 * or offers the update dialog. Logout goes through the managed dialog EXIT_CONFIRM_DIALOG to
 * exit(), which clears login state and local history before returning to MainActivity.
 */
package com.cn.melvono.zenrolia.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.provider.DBHelper;
import com.cn.melvono.zenrolia.uibase.OnChangedListener;
import com.cn.melvono.zenrolia.uibase.SlipButton;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.cn.melvono.update.NotificationUpdateActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements OnClickListener{
	// Function item
	private TextView titleTv,usertv,ideatv,abouttv,versiontv,checkVerisontv,version_v;
	private ImageView userp,idea,about,imgBack,checkVerisonImg,versionNewImg;
	private Button exitbutton;
	private RelativeLayout lixianRelativeLayout;
	/**
	 * The switch only reports its state with a toast; nothing in this class stores it.
	 */
	private SlipButton yinxiaobtn;
	private ImageView yingxiao;
	boolean yx = true;
	protected SharedPreferences userInfo;
	private BaseApplication app;
	/**
	 * Id passed to showDialog; onCreateDialog builds the dialog the first time this id is shown,
	 * and the activity reuses it after that.
	 */
	private static final int EXIT_CONFIRM_DIALOG = 0;
	/**
	 * Retry count shared by checkVersion and autoCheckVersion; a success in either one resets it
	 * to 0.
	 */
	private int connect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		app = (BaseApplication) this.getApplication();
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("设置");
		// 音效设置
		yinxiaobtn = (SlipButton) findViewById(R.id.yinxiaobtn);
		yinxiaobtn.SetOnChangedListener("setting", new OnChangedListener() {
			@Override
			public void OnChanged(String strName, boolean CheckState) {
				if (CheckState) {
					Toast.makeText(SettingActivity.this, "音效打开", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SettingActivity.this, "音效关闭", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The switch starts in the on position each time the screen is created.
		yinxiaobtn.setChecked(true);

		usertv = (TextView) findViewById(R.id.user_text);
		usertv.setOnClickListener(this);
		ideatv = (TextView) findViewById(R.id.idea_text);
		ideatv.setOnClickListener(this);
		abouttv = (TextView) findViewById(R.id.about_text);
		abouttv.setOnClickListener(this);
		exitbutton = (Button) findViewById(R.id.zhuxiao);
		exitbutton.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.imageBack);
		imgBack.setOnClickListener(this);
		// user
		userp = (ImageView) findViewById(R.id.imgBtn_userPoit);
		userp.setOnClickListener(this);
		idea = (ImageView) findViewById(R.id.imgBtn_idea);
		idea.setOnClickListener(this);
		about = (ImageView) findViewById(R.id.imgBtn_about);
		about.setOnClickListener(this);

		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// 离线地图
		lixianRelativeLayout = (RelativeLayout) findViewById(R.id.lixianditu);
		lixianRelativeLayout.setOnClickListener(this);
		// update
		checkVerisontv = (TextView) findViewById(R.id.checkVerison_text);
		checkVerisontv.setOnClickListener(this);
		checkVerisonImg = (ImageView) findViewById(R.id.checkVersion_img);
		checkVerisonImg.setOnClickListener(this);
		versiontv = (TextView) findViewById(R.id.version_text);
		versiontv.setOnClickListener(this);
		versionNewImg = (ImageView) findViewById(R.id.version_new_img);
		versionNewImg.setOnClickListener(this);
		version_v = (TextView) findViewById(R.id.version_v);
		version_v.setOnClickListener(this);
		
		// Runs on every creation, so the badge reflects the server's answer each time the screen
		// opens.
		autoCheckVersion();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imageBack:
			intent.setClass(SettingActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.lixianditu:
			intent.setClass(SettingActivity.this, OffLineActivity.class);
			startActivity(intent);
			break;
		case R.id.user_text:
		case R.id.imgBtn_userPoit:
			intent.setClass(SettingActivity.this, UserPoitActivity.class);
			startActivity(intent);
			break;
		case R.id.idea_text:
		case R.id.imgBtn_idea:
			intent.setClass(SettingActivity.this, IdeaActivity.class);
			startActivity(intent);
			break;
		case R.id.about_text:
		case R.id.imgBtn_about:
			intent.setClass(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.checkVerison_text:
		case R.id.version_new_img:
		case R.id.version_v:
		case R.id.version_text:
		case R.id.checkVersion_img:
			checkVersion();
			break;
		case R.id.zhuxiao:
			// Logout does not run here; it waits for the dialog's button.
			showDialog(EXIT_CONFIRM_DIALOG);
			break;
		default:
			break;
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case EXIT_CONFIRM_DIALOG:
			// The dialog is not cancelable, so the back key cannot close it and the user must pick
			// one of the two buttons.
			dialog = new AlertDialog.Builder(SettingActivity.this)
					.setInverseBackgroundForced(true)
					.setMessage("确定注销系统?").setCancelable(false)
					.setPositiveButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									})
					.setNegativeButton("注销", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											exit();
										}
									}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	// 注销
	private void exit() {

		SharedPreferences.Editor editor = userInfo.edit();
		// The current mobile is kept as oldPhone, then customerId is set to null; IdeaActivity
		// reads that same key as the user id.
		editor.putString("oldPhone", userInfo.getString("mobile", null));

		editor.putString("customerId", null);
		editor.commit();

		// 清空删除数据表
		DBHelper mDbHelper = DBHelper.getInstance(this);
		mDbHelper.clearNavEndHistory();
		mDbHelper.clearEndHistory();
		mDbHelper.clearStartHistory();
		mDbHelper.clearLoadLine();

		// Opens MainActivity without finishing this screen.
		Intent intent = new Intent(SettingActivity.this, MainActivity.class);

		startActivity(intent);
	}

	/**
	 * 检查版本更新
	 */
	private String checkVersinUrl = "http://203.0.113.10:8080/PM/depot/Depot_appVersion.action";
	
	public void checkVersion() {

		RequestParams params = new RequestParams();
		// The installed version comes from the app_version string resource, and the server's
		// successMessage is compared with the same string.
		params.put("version", getResources().getString(R.string.app_version));
		HttpUtil.post(checkVersinUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				connect = 0;
				if (result != null) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.getString("success").equals("true")) {
							// Any difference counts as an update: local "1.2" against a server
							// "1.3" or "1.1" both open the dialog, and only an exact match reports
							// no update.
							if (jsonObj.getString("successMessage").equals(getResources().getString(R.string.app_version))) {
								Toast.makeText(SettingActivity.this, getResources().getString(R.string.soft_update_no), Toast.LENGTH_SHORT).show();
							} else {
								showUpdateDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// Same rule as the feedback screen: up to three new posts, four attempts in all,
				// then a reset and a toast.
				if(connect < 3){
					connect++;
					checkVersion();
				}else{
					connect = 0;
					Toast.makeText(SettingActivity.this, getResources().getString(R.string.connectionErrorStr), 1000).show();
				}
			}
		});
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
		builder.setTitle(getResources().getString(R.string.soft_update_title));
		builder.setMessage(getResources().getString(R.string.soft_update_info));
		// The positive button is the "later" choice and only dismisses; the negative button starts
		// the update.
		builder.setPositiveButton(getResources().getString(R.string.soft_update_later), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.soft_update_now),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the action checkVersionMenu to NotificationUpdateActivity, then marks the
				// download on the shared application object.
				Intent it = new Intent(SettingActivity.this, NotificationUpdateActivity.class);
				it.putExtra("action", "checkVersionMenu");
				startActivity(it);
				app.setDownload(true);
			}
		});
		builder.show();
	}
	
	/**
	 * 检查版本更新
	 */
	public void autoCheckVersion() {

		RequestParams params = new RequestParams();
		params.put("version", getResources().getString(R.string.app_version));
		HttpUtil.post(checkVersinUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				connect = 0;
				if (result != null) {
					try {
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.getString("success").equals("true")) {
							// Only the badge changes here: no toast and no dialog, and a failed
							// request is ignored below.
							if (!jsonObj.getString("successMessage").equals(getResources().getString(R.string.app_version))) {
								versionNewImg.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				// 去除后台调用更新时的提示框
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
