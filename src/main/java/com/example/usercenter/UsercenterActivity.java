/*
 * Personal-centre screen: initlogin reads the stored profile JSON from the "login" preferences, or
 * a temporary one from "temporary", and from it sets userid, the avatar and the label of the exit
 * button. It runs on create and again on every resume, so changes made on other screens appear on
 * return. Menu rows open other activities with userid as an extra. Changing the avatar goes from a
 * picker dialog to the camera or gallery, then to a system crop, then to an upload on a background
 * thread. The upload's reply reaches handler, and on success the profile is fetched again through
 * runnable2 and hd, which rewrites "userinfo". Logging out removes "userinfo" and the UserID
 * preference.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cn.melvono.zenrolia.R;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.dialog.CustomDialog;
import com.example.http.Posthttp;
import com.example.loadinterface.Communication;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.example.utils.Tools;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.LogUtils;
import com.jalrito.utils.json.FastJsonUtil;
import com.jalrito.widget.CircularImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 *
 */
public class UsercenterActivity extends Activity implements View.OnClickListener{
	
	private CircularImageView head;								//头像
	private RelativeLayout data;								//个人信息
	private RelativeLayout love; 								//我的收藏
	private RelativeLayout ubi; 								//我的U币
	private RelativeLayout foot; 								//我的足迹
	private RelativeLayout bill; 								//我的发票
	private RelativeLayout pwd; 								//修改密码
	private Button exit; 										//退出登录
	private MyActionBar invoiceinfobar;
	
	private SharedPreferences login;
	private SharedPreferences temporary;						//临时登录
	private SharedPreferences.Editor editor;
	/**
	 * Profile parsed by initlogin from whichever login is stored; sendImageToNet reads its UserID.
	 */
	UserinfoModel model = null;
	private String userinfo = null;	
	/**
	 * JSON of a temporary login, or "-1" when none is stored.
	 */
	private String tempinfo = "";
	/**
	 * True for a temporary login or none at all; the exit button then opens LoginActivity instead
	 * of the logout dialog.
	 */
	private boolean istemp = false;
	// 经纬度
	double Lat = 31.057929;
	double Lng = 121.24177;
	
	private String result = null;
	private String userid = null;
	
	/**
	 * Positions 0 and 1 match the which values handled in itemListonClick.
	 */
	private String[] mItems = {"打开照相机", "打开图库"};

	/**
	 * Message code that handler uses to recognise an upload reply.
	 */
	protected static final int SEND_CHANGE_PHOTO = 1101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		init();
		initlogin();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.usercenterbar);
		head = (CircularImageView) findViewById(R.id.usercenter_head);
		data = (RelativeLayout) findViewById(R.id.usercenter_data);
		love = (RelativeLayout) findViewById(R.id.usercenter_love);
		ubi = (RelativeLayout) findViewById(R.id.usercenter_ubi);
		foot = (RelativeLayout) findViewById(R.id.usercenter_foot);
		bill = (RelativeLayout) findViewById(R.id.usercenter_bill);
		pwd = (RelativeLayout) findViewById(R.id.usercenter_pwd);
		exit = (Button) findViewById(R.id.user_exit);

		head.setOnClickListener(this);
		data.setOnClickListener(this);
		love.setOnClickListener(this);
		ubi.setOnClickListener(this);
		foot.setOnClickListener(this);
		bill.setOnClickListener(this);
		pwd.setOnClickListener(this);
		exit.setOnClickListener(this);

		initbar();

	}

	private void initbar() {
		invoiceinfobar.getTitle().setText("个人中心");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {

				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
	}

	private void initlogin() {
		login = this.getSharedPreferences("login", MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用"-1"作为默认值
		userinfo = login.getString("userinfo", "-1");
		temporary = this.getSharedPreferences("temporary", MODE_PRIVATE);
		tempinfo = temporary.getString("temporaryuserinfo", "-1");
		// A saved login takes precedence over a temporary one; both are detected by the "-1"
		// default.
		if (!userinfo.equals("-1")) {
			// 已登录
			istemp = false;
			model = FastJsonUtil.parseObject(userinfo, UserinfoModel.class);
			Log.d("123", "model:" + model.getUserID());
			userid = model.getUserID();
			BitmapUtils bitmapUtils1 = new BitmapUtils(this);
			// A null or empty icon name falls back to the bundled head drawable; otherwise the URL
			// is imageload + "images/UserIcon/" + icon + ".jpg".
			if (model.getUserIcon() != null && !model.getUserIcon().equals("")) {
				bitmapUtils1.display(head, Loadurl.imageload
						+ "images/UserIcon/" + model.getUserIcon() + ".jpg");
			} else {
				head.setImageResource(R.drawable.head);
			}
			exit.setText("退出");
		} else if (!tempinfo.equals("-1")) {
			// 临时登录
			istemp = true;
			model = FastJsonUtil.parseObject(tempinfo, UserinfoModel.class);
			Log.d("123", "model:" + model.getUserID());
			userid = model.getUserID();
			head.setImageResource(R.drawable.head);
			// With a temporary login the avatar is not loaded and the button offers login.
			exit.setText("登录");
		} else {
			istemp = true;
			Log.d("123", "没登录");
			exit.setText("登录");
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.usercenter_head:
			// Only a saved login can change the avatar; with a temporary login or none, tapping it
			// does nothing.
			if (!userinfo.equals("-1")) {
				initAlertDialog();
			}
			break;
		case R.id.usercenter_data:
			it.setClass(getApplicationContext(), UserDataActivity.class);
			startActivity(it);
			break;
		case R.id.usercenter_love:
			// Only this row is skipped when userid is null; the other rows start their activity
			// with a null extra.
			if (userid != null) {
				it.setClass(getApplicationContext(), MyLovecarActivity.class);
				it.putExtra("userid", userid);
				startActivity(it);
			}
			break;
		case R.id.usercenter_ubi:
			it.setClass(getApplicationContext(), UserUbiActivity.class);
			it.putExtra("userid", userid);
			startActivity(it);
			break;
		case R.id.usercenter_foot:
			it.setClass(getApplicationContext(), MyFootmapAcitivity.class);
			it.putExtra("footuserid", userid);
			startActivity(it);
			break;
		case R.id.usercenter_bill:
			it.setClass(getApplicationContext(), MyExchangeAcitivity.class);
			it.putExtra("exchangeuserid", userid);
			startActivity(it);
			break;
		case R.id.usercenter_pwd:
			it.setClass(getApplicationContext(), ModifypwdActivity.class);
			it.putExtra("modifyid", userid);
			startActivity(it);
			break;
		case R.id.user_exit:
			// With a saved login this shows a confirm dialog; otherwise the button opens
			// LoginActivity.
			if (!istemp) {
				final CustomDialog dialog = new CustomDialog(this, 300, 200,
						R.layout.activity_exit, R.style.Theme_dialog);
				TextView exitsure = (TextView) dialog.findViewById(R.id.exitsure);
				TextView exitdis = (TextView) dialog.findViewById(R.id.exitdis);

				exitsure.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Logout removes "userinfo" and the UserID pref. A stored temporary
								// login stays and is picked up by the next initlogin.
								login = getSharedPreferences("login", MODE_PRIVATE);
								SharedPreferences.Editor editor = login.edit();
								editor.remove("userinfo");
								editor.commit();
								PreferenceUtils.setPrefString(getApplicationContext(), "UserID", null);
								finish();
								dialog.dismiss();
							}
						});

				exitdis.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
				});

				dialog.show();
			} else {
				it.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(it);
			}

			break;
		}

	}

	/**
	 * 
	 * 使用AlertDialog自定义标题和列表项
	 */
	private void initAlertDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		View titleView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.title, null);
		TextView title = (TextView) titleView.findViewById(R.id.textView1);
		title.setText("修改头像");
		ad.setCustomTitle(titleView);
		// 设置列表项内容及点击事件
		ad.setItems(mItems, new itemListonClick());
		ad.setTitle("" + title);
		ad.show();
	}

	// 自定义一个监听类，用来实现监听item
	class itemListonClick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped position in mItems.
			switch (which) {
			// 打开相机
			case 0:

				launchCamera();
				break;
			// 打开相册
			case 1:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1001);
				break;
			}

		}

	}

	/**
	 * 打开相机
	 */
	protected void launchCamera() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(it, 1002);
	}

	/**
	 * 处理回调信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the gallery pick; the cursor lookup only logs the file path, and the crop
		// receives the Uri itself.
		if (requestCode == 1001) {
			if (data != null) {
				Uri uri = data.getData();
				// 从系统表中查询指定Uri对应的照片
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				LogUtils.d(path);
				crop(uri);
			}
		} else if (requestCode == 1010) {
			// 1010 is the crop result; because the crop asked for return-data, the cropped bitmap
			// comes back in the "data" extra and is shown before it is uploaded.
			if (data != null) {
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				head.setImageBitmap(bitmap);
				sendImageToNet(bitmap);
			}
		} else if (requestCode == 1002) {
			// 1002 is the camera result; its "data" extra bitmap is written to a file so the crop
			// can be given a Uri.
			if (data == null) {
				return;
			}
			// Extras是一键值对
			Bundle Extras = data.getExtras();
			if (Extras != null) {
				Bitmap bm = Extras.getParcelable("data");
				// 转化为uri
				Uri uri = saveBitmap(bm);
				crop(uri);// 传入一个uri
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {

		// Asks the system crop screen for a square 1:1 crop scaled to 200 x 200 and returned as a
		// bitmap in the result intent; the result comes back as request 1010.
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 进入系统截图编辑窗口
		intent.setDataAndType(uri, "image/*");
		// 设置截图参数
		intent.putExtra("crop", "true");

		// aspectX , aspectY :截图框的宽和高的比例

		// 实现剪切头像
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX , outputY : 剪切显示大小

		// 实现剪切头像
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 1010);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SEND_CHANGE_PHOTO:
				String s = (String) msg.obj;
				// The reply is parsed as JSON, and only a "Code" of "1" counts as success.
				String resultCode = JSON.parseObject(s).getString("Code");
				if ("1".equals(resultCode)) {
					Toast.makeText(getApplicationContext(), "头像上传成功!",
							Toast.LENGTH_LONG).show();
					// 上传成功,重新加载用户信息
					loadUserinfo();
				} else {
					Toast.makeText(getApplicationContext(), "头像修改失败!",
							Toast.LENGTH_LONG).show();
				}
				break;
			}

		}
	};

	/**
	 * 跟网络交互,传输头像数据
	 * 
	 * @param bitmap
	 */
	private void sendImageToNet(final Bitmap bitmap) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				Communication conn = new Communication();

				Map<String, Object> params = new HashMap<String, Object>();
				// model is set here because the avatar dialog is only reachable with a saved
				// login, which initlogin parses into model.
				String UserID = model.getUserID();
				params.put("UserID", UserID);

				// 传输图片流
				byte[] bytes = Tools.Bitmap2Bytes(bitmap);
				String result = conn.communication01(Loadurl.getUploadUserIcon,
						params, bytes, "img");

				Message msg = new Message();
				msg.obj = result;
				msg.what = SEND_CHANGE_PHOTO;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Writes the camera bitmap as a PNG under external storage and returns its file Uri, or null
	 * if the write throws.
	 */
	private Uri saveBitmap(Bitmap bm) {
		Uri uri = null;
		File fl = new File(Environment.getExternalStorageDirectory()
				+ "/AVATARTEMP");
		if (!fl.exists()) {
			fl.mkdir();
		}
		File imagFile = new File(fl.getAbsolutePath() + "scme.png");
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagFile);
			bm.compress(Bitmap.CompressFormat.PNG, 85, fos);
			fos.flush();
			fos.close();
			uri = Uri.fromFile(imagFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Runs only when initlogin found a userid.
	 */
	private void loadUserinfo() {
		if (userid != null) {
			Thread td2 = new Thread(runnable2);
			td2.start();
		}
	}

	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userid);
			map.put("Lat", "" + Lat);
			map.put("Lng", "" + Lng);
			// The reply goes to the shared result field, and what = 1 selects the profile branch
			// of hd.
			result = Posthttp.submitPostData(Loadurl.getGetUserInfo, map,
					"UTF-8");
			hd.sendEmptyMessage(1);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {

		public void handleMessage(android.os.Message msg) {
			UserinfoModel model = null;
			switch (msg.what) {
			// 加载用户信息
			case 1:

				try {
					NetResult net = FastJsonUtil.parseObject(result,
							NetResult.class);
					// Every '[' and ']' is removed so a one-element array parses as a single
					// object.
					net.setResult(net.getResult().replace("[", "")
							.replace("]", ""));
					if (net.getCode().equals("1")) {
						model = FastJsonUtil.parseObject(net.getResult(),
								UserinfoModel.class);
						// Unlike the U-coin screen, this writes "userinfo" even when the key was
						// absent, which turns the stored profile into a saved login.
						if (model != null) {
							login = getSharedPreferences("login", MODE_PRIVATE);
							editor = login.edit();
							editor.putString("userinfo", net.getResult());
							editor.commit();
						}
					}
				} catch (Exception e) {
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("123", "onResume");
		// Reading the login state again lets a login, logout or profile refresh made elsewhere
		// show on return.
		initlogin();
	}

}
