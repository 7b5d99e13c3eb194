/*
 * Lists the offline map cities the AMap manager reports as downloaded and lets the user delete one
 * after a confirmation dialog. Each time the fragment becomes visible, initview makes a new
 * manager, reloads the list and installs a new adapter. After a deletion the list is fetched again
 * and a fresh adapter is set, so the rows come from the manager rather than from local edits.
 */
package com.example.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.cn.melvono.zenrolia.R;
import com.example.dialog.CustomDialog;

import java.util.List;

/**
 * 显示已下载的城市列表 并增加删除方法及监听
 */
public class OfflinemanagementFragment extends Fragment implements
		OfflineMapManager.OfflineMapDownloadListener {

	private View
	view;
	private List<OfflineMapCity>
	lsit;
	private ListView
	downcity;
	private TextView
	text;
	private OfflineMapManager
	amapManager = null;

	private downadapter
	adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_offlinedownload, null);
		return view;
	}

	/**
	 * Needs view from onCreateView, since all lookups go through it.
	 */
	private void initview() {
		amapManager = new OfflineMapManager(getActivity(), this);
		downcity = (ListView) view.findViewById(R.id.downcity);
		text = (TextView) view.findViewById(R.id.fragment_text);
		lsit = amapManager.getDownloadOfflineMapCityList();
		// With nothing downloaded, the text view is shown and the list is empty.
		if (lsit.size() < 1) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
		adapter = new downadapter();
		downcity.setAdapter(adapter);
		downcity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(
					AdapterView<?>
					parent, View view,
					final int
					position, long id) {

				final CustomDialog
				dialog = new CustomDialog(getActivity(), 300,
						200, R.layout.activity_exit, R.style.Theme_dialog);
				/* 设置对话框代码 */
				TextView
				title = (TextView) dialog.findViewById(R.id.titleset);
				TextView
				exitsure = (TextView) dialog.findViewById(R.id.exitsure);
				TextView
				exitdis = (TextView) dialog.findViewById(R.id.exitdis);
				title.setText("您确定要删除该城市吗？");
				exitsure.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 删除城市
						amapManager.remove(lsit.get(position).getCity());
						lsit.clear();
						lsit = amapManager.getDownloadOfflineMapCityList();
						adapter = new downadapter();
						downcity.setAdapter(adapter);
						dialog.dismiss();

					}
				});
				exitdis.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Empty; the manager needs a listener, but this list is only reloaded on visibility changes
	 * and deletions.
	 */
	@Override
	public void onDownload(int status, int completeCode, String downName) {

	}

	/**
	 * fragment界面展示回调
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Runs initview on every switch to visible, so the list picks up downloads finished on
		// other pages.
		if (isVisibleToUser) {
			initview();
			Log.d("123", "Fragment的onResume");
		} else {
			Log.d("123", "Fragment的onPause");
		}
	}

	/**
	 * Rows show only the city name from lsit; the list count is taken from lsit each time getCount
	 * is called.
	 */
	class downadapter
	extends BaseAdapter {

		@Override
		public int getCount() {
			return lsit.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.offcity_item, null);
			}
			TextView
			text = (TextView) view.findViewById(R.id.citylist_name);
			if (lsit != null) {
				text.setText(lsit.get(position).getCity());
			}
			return view;

		}

	}

}
