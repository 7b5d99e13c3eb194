/*
 * Shows a static about screen: it inflates the layout, finds the custom action bar, sets its title
 * text and closes the screen when the bar's first button is tapped.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;

public class AboutActivity extends Activity{
	private MyActionBar invoicebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// init must run before initbar, because initbar uses the bar field that init fills.
		init();
		initbar();
	}
	
	private void init() {
		invoicebar = (MyActionBar) findViewById(R.id.aboutbar);
	}
	
	private void initbar() {
		invoicebar.getTitle().setText("关于我们");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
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
