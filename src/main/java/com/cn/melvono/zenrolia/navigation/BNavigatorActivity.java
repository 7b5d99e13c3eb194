/*
 * Shows the route passed in the intent extras (start name, end name and distance) and closes on
 * the back button.
 */
package com.cn.melvono.zenrolia.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

/**
 * 导航：显示导航引擎交来的路线（起点、终点与全程），返回键结束导航。
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bnavigator_layout);
		// The extras must exist. The distance is in metres and printed in kilometres to one
		// decimal, so 12345 shows as "12.3公里"; a missing distance reads 0.0.
		Bundle route = getIntent().getExtras();
		((TextView) findViewById(R.id.titleTextView)).setText("导航");
		((TextView) findViewById(R.id.nav_start)).setText(route.getString("start_name"));
		((TextView) findViewById(R.id.nav_end)).setText(route.getString("end_name"));
		((TextView) findViewById(R.id.nav_distance)).setText(
				String.format("%.1f公里", route.getDouble("distance") / 1000));
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
