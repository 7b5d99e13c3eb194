/*
 * Shows the static terms-of-service page under a title bar, and the back icon closes it.
 */
package com.cn.melvono.zenrolia.me;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

public class ServiceItemActivity extends Activity {
	ImageView imageBack;
	TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceitem);
		imageBack = (ImageView) findViewById(R.id.imageBack);
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("服务条款");
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finishing returns to the screen that opened this one, whereas the back icons in
				// MessageActivity and ScoreActivity start MainActivity.
				ServiceItemActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
