/*
 * Shows the fixed user-guide layout under a title; the back image finishes this activity,
 * returning to the screen that started it.
 */
package com.cn.melvono.zenrolia.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

public class UserPoitActivity extends Activity {
	ImageView imageBack;
	ImageView pointImageView;
	TextView titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userpoit);
		this.imageBack = (ImageView)findViewById(R.id.imageBack);
		titleTv = (TextView)findViewById(R.id.titleTextView);
		titleTv.setText("用户指南");
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other setting screens, back finishes this activity instead of
				// starting a new one, so no extra copy stays on the back stack.
				UserPoitActivity.this.finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
	
	
}
