/*
 * Shows four fixed kinds of place in a list, and tapping one opens BaiduPOIActivity with that
 * kind's text as the "titleName" extra.
 */
package com.cn.melvono.zenrolia.poi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cn.melvono.zenrolia.server.BaiduPOIActivity;

/**
 * 周边信息查询：点一类，在地图上看定位附近的这类地点。
 */
public class PoiActivity extends Activity{
	/**
	 * The order matters because the click handler uses the tapped row position as an index into
	 * this array.
	 */
	private static final String[] KINDS = { "停车场", "加油站", "汽车美容", "汽车维修" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, KINDS));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(PoiActivity.this, BaiduPOIActivity.class).putExtra("titleName", KINDS[position]));
			}
		});
		setContentView(list);
	}
}
