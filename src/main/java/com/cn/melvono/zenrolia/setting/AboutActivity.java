/*
 * Shows the about screen and turns taps into navigation: the back image opens the settings screen,
 * the service-item text or its icon opens ServiceItemActivity, and the contact text or its icon
 * opens CallUsActivity. A single onClick routes every tap by view id, so each view registered in
 * onCreate needs a matching case to do anything.
 */
package com.cn.melvono.zenrolia.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.me.ServiceItemActivity;

public class AboutActivity extends Activity implements OnClickListener{
	private ImageView imageView01,imageView02;
	private TextView textView01,textView02;
	private TextView titleTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		titleTv = (TextView)findViewById(R.id.titleTextView);
		titleTv.setText("关于");
		textView01 = (TextView)findViewById(R.id.serviceitem_text);
		textView01.setOnClickListener(this);
		textView02 = (TextView)findViewById(R.id.lianxi_text);
		textView02.setOnClickListener(this);
		imageView01 = (ImageView)findViewById(R.id.imageBack);
		imageView01.setOnClickListener(this);
		// The same field holds both icons in turn, but each listener is attached before the field
		// is overwritten, so both icons stay clickable.
		imageView02 = (ImageView)findViewById(R.id.imgBtn_serviceitem);
		imageView02.setOnClickListener(this);
		imageView02 = (ImageView)findViewById(R.id.imgBtn_lianxi);
		imageView02.setOnClickListener(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View v) {
		// One empty Intent is filled by whichever case matches; ids with no case leave it unused.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.imageBack:
			intent.setClass(AboutActivity.this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.serviceitem_text:
		case R.id.imgBtn_serviceitem:
			intent.setClass(AboutActivity.this, ServiceItemActivity.class);
			startActivity(intent);
			break;
		case R.id.lianxi_text:
		case R.id.imgBtn_lianxi:
			intent.setClass(AboutActivity.this, CallUsActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
