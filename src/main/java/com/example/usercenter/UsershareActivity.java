/*
 * Shows the share layout, titles its action bar and closes when the bar's actionbar_btn1 is
 * tapped.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;

// 分享
public class UsershareActivity extends Activity {
	private MyActionBar billbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		init();
	}

	private void init() {
		billbar = (MyActionBar) findViewById(R.id.sharebar);
		initbar();
	}

	private void initbar() {
		billbar.getTitle().setText("分享");

		billbar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				// Only actionbar_btn1 acts; any other button id goes to default and is ignored.
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;

				default:
					break;
				}
			}
		});
	}
}
