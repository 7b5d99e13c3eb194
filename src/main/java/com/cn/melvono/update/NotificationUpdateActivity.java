/*
 * Downloads the app's install package from a fixed address and shows its progress both in this
 * screen's status text and in a progress notification, then hands the saved file to the package
 * installer. onCreate prepares the notification builder and starts the request. The handler's
 * progress, success and failure callbacks all report through show(), which updates both displays
 * together. When the request ends, the application's download flag is cleared.
 */
package com.cn.melvono.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.BinaryHttpResponseHandler;

/**
 * 版本更新：下载新版本的安装包（应用商店里本应用的地址，与 A 版设置页的下载相同），进度显示在本页与通知栏，
 * 下载完成后交给安装程序。
 */
public class NotificationUpdateActivity extends Activity {
	/**
	 * One fixed id, so each show() call replaces the same notification rather than adding a new
	 * one.
	 */
	private static final int NOTIFY_ID = 1;
	private static final String APK_URL = "http://shouji.360tpcdn.com/141024/ee9444d4d7ad3d9a59b53027d99e3cda/com.cn.melvono.zenrolia_1.apk";
	private TextView state;
	private NotificationManager manager;
	private Notification.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_layout);
		((TextView) findViewById(R.id.titleTextView)).setText("版本更新");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		state = (TextView) findViewById(R.id.update_state);
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// From API 26 a notification must belong to a channel, so one is created and the builder
		// is bound to it; older versions use the channel-less builder.
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "update");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.zenrolia).setContentTitle(getString(R.string.app_name));
		show("正在下载", 0);
		// The ".*" pattern lets the binary handler accept any content type the server reports.
		HttpUtil.get(APK_URL, null, new BinaryHttpResponseHandler(new String[] { ".*" }) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// The total can be unknown (zero or negative), and then no percentage is shown.
				if (totalSize > 0) {
					// The 100L makes the product a long, so it cannot overflow: 30,000,000 bytes
					// of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50%, which as an int
					// product would have wrapped.
					int percent = (int) (bytesWritten * 100L / totalSize);
					show("正在下载：" + percent + "%", percent);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
				// The file name is the last path segment of APK_URL, placed under the external
				// storage's download directory.
				File apkFile = new File(Environment.getExternalStorageDirectory() + "/download", APK_URL.substring(APK_URL.lastIndexOf('/') + 1));
				try {
					// Creates the download directory if it does not exist yet, because
					// FileOutputStream does not create it.
					apkFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(apkFile);
					fos.write(binaryData);
					fos.close();
				} catch (IOException e) {
					// A write error is reported the same way as a network failure, and no install
					// is attempted.
					onFailure(statusCode, headers, binaryData, e);
					return;
				}
				show("下载完成", 100);
				// 通过Intent安装APK文件
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
				startActivity(i);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
				show("下载失败", 0);
			}

			// The library calls onFinish after either outcome, so the flag is cleared on success
			// and on failure alike.
			@Override
			public void onFinish() {
				((BaseApplication) getApplication()).setDownload(false);
			}
		});
	}

	/** 下载的状态：本页与通知栏 */
	private void show(String text, int progress) {
		state.setText(text);
		manager.notify(NOTIFY_ID, builder.setContentText(text).setProgress(100, progress, false).build());
	}
}
