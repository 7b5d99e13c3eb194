/*
 * Lists the map SDK's offline city packages with size and state, and starts or removes a package
 * on tap. Each run of show() reads every row's state afresh from getUpdateInfo. show() runs after
 * a start or removal and on each download-progress callback, rebuilds the adapter and keeps the
 * scroll position.
 */
package com.cn.melvono.zenrolia.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MKOLSearchRecord;
import com.baidu.mapapi.map.MKOLUpdateElement;
import com.baidu.mapapi.map.MKOfflineMap;
import com.baidu.mapapi.map.MKOfflineMapListener;
import com.cn.melvono.zenrolia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图：各城市的离线包及其状态（未下载、下载中的进度、已下载）。点未下载的城市开始下载，点已下载的城市可删除。
 */
public class OffLineActivity extends Activity implements MKOfflineMapListener {
	private MKOfflineMap offline = new MKOfflineMap();
	private List<MKOLSearchRecord> cities;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offline_layout);
		((TextView) findViewById(R.id.titleTextView)).setText("离线地图");
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The offline map must be initialised before the city list is requested.
		offline.init(this, this);
		// The city list is fetched once, and row positions index into it.
		cities = offline.getOfflineCityList();
		listView = (ListView) findViewById(R.id.offline_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final MKOLSearchRecord city = cities.get(position);
				MKOLUpdateElement e = offline.getUpdateInfo(city.cityID);
				// No update record means the city was never downloaded, so the tap starts the
				// download.
				if (e == null) {
					offline.start(city.cityID);
					show();
				} else if (e.ratio == 100) {
					new AlertDialog.Builder(OffLineActivity.this).setMessage("删除" + city.cityName + "的离线地图?")
							.setPositiveButton("删除", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									offline.remove(city.cityID);
									show();
								}
							}).setNegativeButton("取消", null).show();
				}
			}
		});
		show();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only download-progress events refresh the rows; other event types are ignored.
		if (type == MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			show();
		}
	}

	private void show() {
		List<String> rows = new ArrayList<String>();
		for (MKOLSearchRecord city : cities) {
			MKOLUpdateElement e = offline.getUpdateInfo(city.cityID);
			// For example, a ratio of 45 reads "下载中 45%", and 100 reads "已下载".
			String state = e == null ? "未下载" : e.ratio == 100 ? "已下载" : "下载中 " + e.ratio + "%";
			// The size is divided by 1024 and rounded up: 1025 becomes (1025 + 1023) / 1024 = 2KB.
			rows.add(city.cityName + "  " + (city.size + 1023) / 1024 + "KB  " + state);
		}
		// setAdapter resets the list to the top, so the first visible row is saved here and
		// restored after.
		int top = listView.getFirstVisiblePosition();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		listView.setSelection(top);
	}
}
