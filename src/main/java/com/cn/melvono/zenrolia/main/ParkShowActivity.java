/*
 * A radio pair that writes the chosen marker mode into SystemConst.PARK_SHOW_TYPE and closes the
 * screen at once.
 */
package com.cn.melvono.zenrolia.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.SystemConst;

/**
 * 标注显示方式：空车位数（"emptyNum"）或价格（"price"）。选中后关闭，首页重新取得焦点时按新的方式重新加载停车场。
 */
public class ParkShowActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkshow_layout);
		RadioGroup group = (RadioGroup) findViewById(R.id.parkshow_group);
		// The current mode is checked before the listener is attached, so restoring it does not
		// close the screen.
		group.check("price".equals(SystemConst.PARK_SHOW_TYPE) ? R.id.parkshow_price : R.id.parkshow_empty);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the price button maps to "emptyNum".
				SystemConst.PARK_SHOW_TYPE = checkedId == R.id.parkshow_price ? "price" : "emptyNum";
				finish();
			}
		});
	}
}
