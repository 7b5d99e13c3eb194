/*
 * Settings screen that opens the offline, query, feedback and about screens, saves the voice
 * toggle in preferences, and checks the server for a newer version, then downloads and installs
 * it. The version check runs on a worker thread that stores the response and signals hd on the
 * main thread, which compares the server's versioncode with the installed one and may offer the
 * update. The update runs in this order: showDownloadDialog, downloadApk, the download thread
 * reporting progress and completion through mHandler, then installApk. installApk launches the
 * installer only when the archive's package name and signatures match this app. cancelUpdate is
 * shared between the dialog's cancel button and the download loop.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.VersionModel;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.jalrito.utils.json.FastJsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private MyActionBar invoicebar;
	private RelativeLayout query, feedback, about, check, offline;
	private CheckBox voice;
	String version;
	int code;
	private String result;
	private String failure = "获取失败";
	private double lat, lng;
	private String setuserid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Coordinates default to 0 when the extras are missing.
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		setuserid = getIntent().getStringExtra("setuserid");
		init();
		initbar();
		// 首页的更新提示（UpdateManager）选了“更新”时，在这里下载安装
		if (getIntent().getBooleanExtra("update", false)) {
			showDownloadDialog();
		}
	}

	private void init() {
		invoicebar = (MyActionBar) findViewById(R.id.settingbar);
		offline = (RelativeLayout) findViewById(R.id.offline);
		query = (RelativeLayout) findViewById(R.id.query);
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		about = (RelativeLayout) findViewById(R.id.about);
		check = (RelativeLayout) findViewById(R.id.check);
		voice = (CheckBox) findViewById(R.id.setting_voice);
		// Restored before the listener is attached at the next lines, so setting the saved state
		// does not write it back; it defaults to checked when never stored.
		voice.setChecked(PreferenceUtils.getPrefBoolean(getApplicationContext(), "voiceOpen", true));
		offline.setOnClickListener(this);
		query.setOnClickListener(this);
		feedback.setOnClickListener(this);
		voice.setOnCheckedChangeListener(this);
		about.setOnClickListener(this);
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			System.out.println("info------------>" + info.toString());
			version = info.versionName;
			// Stores the installed versionCode plus one, so the handler's "< code" test treats any
			// equal or older version as current: with version 5 installed, code is 6, a server
			// value of 5 means up to date and 6 offers the update.
			code = info.versionCode + 1;
		} catch (PackageManager.NameNotFoundException e1) {
			// If the lookup fails, code stays 0, so any non-negative server versioncode offers the
			// update.
			e1.printStackTrace();
		}
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The check runs only with a non-null, non-empty user id; otherwise the click does
				// nothing.
				if (!"".equals(setuserid)&&setuserid!=null) {
					checkversion();
				}
			
			}
		});

	}

	private void initbar() {
		invoicebar.getTitle().setText("设置");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {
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

	private void checkversion() {
		Thread td = new Thread(runnable);
		td.start();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID",setuserid);
			map.put("Lat", String.valueOf(lat));
			map.put("Lng", String.valueOf(lng));
			// Blocking request on the worker thread; hd, created on the main thread, reads result
			// afterwards.
			result = Posthttp.submitPostData(Loadurl.getGetVersion, map,"UTF-8");
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			List<VersionModel> ver = new ArrayList<VersionModel>();
			try {
				NetResult net = FastJsonUtil.parseObject(result,NetResult.class);
				// failure now holds the envelope's result text, which is both the array parsed
				// next and the toast shown if a later step throws.
				failure = net.getResult();
				ver = FastJsonUtil.parseArray(failure, VersionModel.class);
				Log.d("123", "vercode:" + ver.get(0).getVersioncode());
				Log.d("123", "code:" + code);
				// Only the first entry counts. An empty list or a non-numeric versioncode throws,
				// which ends in the failure toast. A version above the installed one offers the update.
				if (Integer.parseInt(ver.get(0).getVersioncode()) < code) {
					Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Shows the server's version number before asking whether to update.
					Toast.makeText(getApplicationContext(),Integer.parseInt(ver.get(0).getVersioncode()) + "", Toast.LENGTH_SHORT).show();
					AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this,AlertDialog.THEME_HOLO_LIGHT);
					builder.setTitle("版本更新").setMessage("检测到新版本，需要更新吗？")
							.setPositiveButton("更新",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(	DialogInterface arg0,int arg1) {
											arg0.dismiss();
											// The question dialog closes before the download
											// dialog opens.
											showDownloadDialog();

										}
									});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				}

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Message codes the download thread sends to mHandler.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	HashMap<String, String> mHashMap;
	/**
	 * Download directory, set by the download thread once external storage is mounted and read by
	 * installApk; null before that.
	 */
	private String mSavePath;
	/**
	 * Percentage from 0 to 100 written by the download thread and read on the main thread when a
	 * DOWNLOAD message is handled.
	 */
	private int progress;
	/**
	 * Set by the dialog's cancel button, reset by downloadApk, and checked by the download loop
	 * after each chunk.
	 */
	private boolean cancelUpdate = false;
	private Context mContext;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.offline:
			it.setClass(getApplicationContext(), OfflineActivity.class);
			startActivity(it);
			break;
		case R.id.query:
			it.setClass(getApplicationContext(), QueryActivity.class);
			startActivity(it);
			break;
		case R.id.feedback:
			it.setClass(getApplicationContext(), FeedbackActivity.class);
			// The feedback and about screens receive the user id; offline and query receive
			// nothing.
			it.putExtra("userid", setuserid);
			startActivity(it);
			break;
		case R.id.about:
			it.setClass(getApplicationContext(), AboutActivity.class);
			it.putExtra("userid", setuserid);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compound, boolean ischeck) {
	  // Each toggle is saved at once under the same key init reads.
	  PreferenceUtils.setPrefBoolean(getApplicationContext(), "voiceOpen", ischeck);
	}

	// 显示下载对话框
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("正在下载");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		// The dialog is shown first so mProgress exists before the thread sends progress messages.
		mDownloadDialog.show();
		// 下载文件
		downloadApk();
	}

	// 下载apk文件
	private void downloadApk() {
		// 启动新线程下载软件
		cancelUpdate = false;
		new downloadApkThread().start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 正在下载
			case DOWNLOAD:
				// 设置进度条
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				// 安装文件
				installApk();
				break;
			default:
				break;
			}
		};
	};

	// 安装apk
	private void installApk() {
		// Same directory and file name the download thread wrote to.
		File apkfile = new File(mSavePath, "3.1.0");
		if (!apkfile.exists()) {
			return;
		}
		// A file that fails the package and signature check is silently not installed.
		if (!isSignedAsInstalledApp(apkfile)) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	// 校验apk的包名与签名与当前应用一致
	private boolean isSignedAsInstalledApp(File apkfile) {
		PackageManager pm = getPackageManager();
		// Parses the archive without installing it; null means the file could not be read as a
		// package.
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Requires a non-empty signature array that is element-wise equal to the installed
			// app's, so an unsigned archive is rejected.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 下载apk的线程
	 * 
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					mSavePath = sdpath + "download";
					// The server base can be overridden by a system property; the fixed path is
					// appended to whichever base is used.
					String urlStr = System.getProperty("zenrolia.server", "http://shouji.360tpcdn.com") + "/141024/ee9444d4d7ad3d9a59b53027d99e3cda/com.cn.melvono.zenrolia_1.apk";
					URL url = new URL(urlStr);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						// mkdir creates only the final directory, not missing parents.
						file.mkdir();
					}
					File apkFile = new File(mSavePath, "3.1.0");
					// Any earlier file of the same name is overwritten.
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do {
						// read returns -1 at end of stream.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条的当前位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度条
						mHandler.sendEmptyMessage(DOWNLOAD);
						// End of stream sends the finish message and leaves the loop before
						// writing, so nothing extra is written.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				// Errors are only printed; no message reaches mHandler, so the progress dialog
				// gets no further update.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
}
