/*
 * Shows the contact screen and lets the user dial either of two phone numbers. onCreate appends
 * the phone numbers, email, web site and address from string resources to each label's layout
 * text. onClick sends the work and service labels and their icons to phoneCall with the matching
 * number, and the back image to back(). phoneCall is static and takes any Context, so other code
 * can open the dialer without this activity.
 */
package com.cn.melvono.zenrolia.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

public class CallUsActivity extends Activity implements OnClickListener{
	private ImageView imageView;
	private TextView textView,textView01,textView02,textView03,textView04,textView05;
	private ImageView imgView01,imgView02;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.callus);
		imageView = (ImageView)findViewById(R.id.imageBack);
		textView = (TextView)findViewById(R.id.titleTextView);
		textView01 = (TextView)findViewById(R.id.work_call);
		textView02 = (TextView)findViewById(R.id.serve_call);
		imgView01 = (ImageView)findViewById(R.id.img_work_call);
		imgView02 = (ImageView)findViewById(R.id.img_serve_call);
		textView03 = (TextView)findViewById(R.id.email);
		textView04 = (TextView)findViewById(R.id.web_site);
		textView05 = (TextView)findViewById(R.id.address);
		textView.setText("联系我们");
		// The label's layout text stays as a prefix and the resource value follows it, so each
		// label reads as caption plus value.
		textView02.setText(textView02.getText()+getResources().getString(R.string.servePhoneNunber));
		textView01.setText(textView01.getText()+getResources().getString(R.string.workPhoneNunber));
		textView03.setText(textView03.getText()+getResources().getString(R.string.companyEmail));
		textView04.setText(textView04.getText()+getResources().getString(R.string.companyWebSite));
		textView05.setText(textView05.getText()+getResources().getString(R.string.companyAddress));
		textView01.setOnClickListener(this);
		textView02.setOnClickListener(this);
		imageView.setOnClickListener(this);
		imgView01.setOnClickListener(this);
		imgView02.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.serve_call:
			case R.id.img_serve_call:
				phoneCall(this, getResources().getString(R.string.servePhoneNunber));
				break;
			case R.id.work_call:
			case R.id.img_work_call:
				phoneCall(this, getResources().getString(R.string.workPhoneNunber));
				break;
			case R.id.imageBack:
				back();
				break;
		}
		
	}
	public void back(){
		// Returns by starting a fresh AboutActivity rather than finishing this one.
		Intent intent = new Intent(CallUsActivity.this,AboutActivity.class);
		startActivity(intent);
	}
	public static void phoneCall(Context context, String phoneNumber){
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to press
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber));
		// NEW_TASK lets the start succeed when the Context passed in is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
}
