package com.cn.melvono.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;

/**
 * 版本更新：下载新版本的安装包，下载的状态显示在通知栏与本页。版本接口（Depot_appVersion）只回答版本号，
 * 代码中没有安装包的地址，所以下载报告失败。
 */
public class NotificationUpdateActivity extends Activity {
	private static final int NOTIFY_ID = 1;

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
		String state = "下载失败：没有找到安装包地址";
		((TextView) findViewById(R.id.update_state)).setText(state);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel("update", "版本更新", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "update");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.zenrolia).setContentTitle(getString(R.string.app_name)).setContentText(state);
		manager.notify(NOTIFY_ID, builder.build());
		((BaseApplication) getApplication()).setDownload(false);
	}
}
