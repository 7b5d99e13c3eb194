/*
 * Shows the offline map catalogue as an expandable list and starts, tracks and labels downloads
 * through the AMap offline map manager. initmap reshapes the manager's province list into four
 * kinds of group. Group 0 holds the national overview map, group 1 the single-city provinces, and
 * group 2 Hong Kong and Macau. Each multi-city province follows, with its child rows kept in
 * cityMap under the matching group index. A child click records which row is downloading.
 * onDownload stores the progress in CompleteCode, copies the status into that row's state and
 * refreshes both this list and a small flat list of fixed city codes.
 */
package com.example.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.MapView;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.cn.melvono.zenrolia.R;
import com.example.MyView.YesNoDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 包含离线地图列表的fragment
 */
public class OfflineMapFragment extends Fragment implements
		OfflineMapManager.OfflineMapDownloadListener {

	private MapView mapView;
	private OfflineMapManager amapManager = null;
	private List<OfflineMapProvince> provinceList = new ArrayList<OfflineMapProvince>();
	private HashMap<Object, List<OfflineMapCity>> cityMap = new HashMap<Object, List<OfflineMapCity>>();
	private View view;
	/**
	 * Expanded flag per group, read by getGroupView to pick the arrow icon; sized only after the
	 * three extra groups are added and the single-city provinces are removed, so it matches
	 * getGroupCount.
	 */
	private boolean[] isOpen;
	private ListView contentLV;
	private OfflineMapCityAdapter offlineAdapter;
	/**
	 * Latest progress percentage from onDownload, shared by every row that shows an active
	 * download or unzip.
	 */
	private int CompleteCode;

	private int GroupPosition = -1; // 当前所在下载的位置
	private int GhildPosition = -1;
	private boolean isStart = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both init methods search this inflated view, so it must be assigned before they run.
		view = inflater.inflate(R.layout.fragment_offlinemap, null);
		initmap();
		initContentLV();
		return view;
	}

	private void initContentLV() {
		contentLV = (ListView) view.findViewById(R.id.offlinemap_content_lv);
		offlineAdapter = new OfflineMapCityAdapter(getActivity());
		contentLV.setAdapter(offlineAdapter);
	}

	private void initmap() {
		mapView = new MapView(getActivity());
		amapManager = new OfflineMapManager(getActivity(), this);
		ExpandableListView expandableListView = (ExpandableListView) view
				.findViewById(R.id.list);
		// 隐藏自带指示器
		expandableListView.setGroupIndicator(null);

		amapManager.getItemByProvinceName("安徽省").getCityList();
		// From here provinceList and cityMap must stay aligned: group index g is provinceList
		// entry g, and its children are cityMap.get(g).
		provinceList = amapManager.getOfflineMapProvinceList();
		List<OfflineMapProvince> bigCityList = new ArrayList<OfflineMapProvince>();// 直辖市列表
		List<OfflineMapCity> cityList1 = new ArrayList<OfflineMapCity>();// 直辖市列表
		List<OfflineMapCity> gangaoList = new ArrayList<OfflineMapCity>();// 港澳列表
		List<OfflineMapCity> gaiyaotuList = new ArrayList<OfflineMapCity>();

		for (int i = 0; i < provinceList.size(); i++) {
			OfflineMapProvince offlineMapProvince = provinceList.get(i);
			List<OfflineMapCity> city = new ArrayList<OfflineMapCity>();
			// Summary row for the whole province; in multi-city groups it becomes child 0, which
			// the click handler downloads by province name.
			OfflineMapCity cicy = getCicy(offlineMapProvince);
			// 从省中去出直辖市
			if (offlineMapProvince.getCityList().size() != 1) {
				city.add(cicy);
				city.addAll(offlineMapProvince.getCityList());
				// Keys 0 to 2 stay free for the summary, municipality and Hong Kong/Macau groups
				// added below, so each province is stored under the group it becomes once the
				// single-city provinces before it are moved into the municipality group.
				cityMap.put(i + 3 - bigCityList.size(), city);
			} else {
				cityList1.add(cicy);
				bigCityList.add(offlineMapProvince);
			}

		}
		// 添加概要图
		OfflineMapProvince aa = new OfflineMapProvince();
		aa.setProvinceName("概要图");
		// The three inserts at 0, 1 and 2 shift every province up by three. That matches the i + 3
		// offset used for the cityMap keys once the single-city provinces are removed below.
		provinceList.add(0, aa);
		// 添加直辖市

		OfflineMapProvince bb = new OfflineMapProvince();
		bb.setProvinceName("直辖市");
		provinceList.add(1, bb);
		// 添加港澳
		OfflineMapProvince cc = new OfflineMapProvince();
		cc.setProvinceName("港澳");
		provinceList.add(2, cc);
		// 去掉直辖市
		provinceList.removeAll(bigCityList);
		// 直辖市转成 地级市
		for (OfflineMapProvince offlineMapProvince : bigCityList) {
			// 添加港澳
			if (offlineMapProvince.getProvinceName().contains("香港")
					|| offlineMapProvince.getProvinceName().contains("澳门")) {
				gangaoList.add(getCicy(offlineMapProvince));
				continue;
			}
			// 添加概要图
			if (offlineMapProvince.getProvinceName().contains("全国概要图")) {
				gaiyaotuList.add(getCicy(offlineMapProvince));
				continue;
			}

		}

		// Drops the fifth, sixth and seventh entries, because each remove at index 4 shifts the
		// rest left. If the list has five to six entries, the removes that follow the last one
		// throw; the exception is caught, so setup continues.
		try {
			cityList1.remove(4);
			cityList1.remove(4);
			cityList1.remove(4);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Fills the three reserved keys; without them getChildrenCount would get null for groups 0
		// to 2.
		cityMap.put(0, gaiyaotuList);
		cityMap.put(1, cityList1);
		cityMap.put(2, gangaoList);

		isOpen = new boolean[provinceList.size()];
		expandableListView.setAdapter(adapter);

		expandableListView
				.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

					@Override
					public void onGroupCollapse(int groupPosition) {
						isOpen[groupPosition] = false;
					}
				});
		expandableListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

					@Override
					public void onGroupExpand(int groupPosition) {
						isOpen[groupPosition] = true;
					}
				});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				try {
					// Rows in the first three groups each stand for a whole single-city region, so
					// they go through downloadByProvinceName with the row's name.
					if (groupPosition == 0 || groupPosition == 1
							|| groupPosition == 2) {
						isStart = amapManager.downloadByProvinceName(cityMap
								.get(groupPosition).get(childPosition)
								.getCity());

					} else if (childPosition == 0) {
						isStart = amapManager.downloadByProvinceName(provinceList
								.get(groupPosition).getProvinceName());

					} else if (childPosition > 0) {
						isStart = amapManager.downloadByCityName(cityMap.get(
								groupPosition).get(childPosition).getCity());
					}
				} catch (AMapException e) {
					e.printStackTrace();
					Log.e("123", "离线地图下载抛出异常" + e.getErrorMessage());
				}
				Log.i("123", groupPosition + " " + childPosition);
				// Only a download the manager reports as started moves the tracked row;
				// changeOfflineMapTitle and getChildView use that row.
				if (isStart) {
					GroupPosition = groupPosition;
					GhildPosition = childPosition;
				}
				return false;
			}
		});
	}

	/**
	 * Builds a city entry from a province's name, size, progress, state and URL, so a province can
	 * appear as a row among cities.
	 */
	public OfflineMapCity getCicy(OfflineMapProvince offlineMap) {
		OfflineMapCity city = new OfflineMapCity();
		city.setCity(offlineMap.getProvinceName());
		city.setSize(offlineMap.getSize());
		city.setCompleteCode(offlineMap.getcompleteCode());
		city.setState(offlineMap.getState());
		city.setUrl(offlineMap.getUrl());
		return city;

	}

	/**
	 * Expandable list adapter reading provinceList for groups and cityMap for children; it is
	 * refreshed at the end of every onDownload.
	 */
	final ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		class ViewHolder {
			TextView cityName;
			TextView citySize;
			TextView cityDown;

			public ViewHolder(View view) {
				cityName = (TextView) view.findViewById(R.id.city_name);
				citySize = (TextView) view.findViewById(R.id.city_size);
				cityDown = (TextView) view.findViewById(R.id.city_down);
			}
		}

		@Override
		public int getGroupCount() {
			return provinceList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return provinceList.get(groupPosition).getProvinceName();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		// Throws if a group index has no cityMap entry, so every group added to provinceList needs
		// a list under the same key.
		@Override
		public int getChildrenCount(int groupPosition) {
			return cityMap.get(groupPosition).size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return cityMap.get(groupPosition).get(childPosition).getCity();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = RelativeLayout.inflate(getActivity(),
						R.layout.offlinemap_group, null);
			}
			TextView group_text = (TextView) convertView
					.findViewById(R.id.group_text);
			ImageView group_image = (ImageView) convertView
					.findViewById(R.id.group_image);

			group_text.setText(provinceList.get(groupPosition)
					.getProvinceName());
			if (isOpen[groupPosition]) {
				group_image.setImageDrawable(getResources().getDrawable(
						R.drawable.downarrow));

			} else {
				group_image.setImageDrawable(getResources().getDrawable(
						R.drawable.rightarrow));

			}
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = RelativeLayout.inflate(getActivity(),
						R.layout.offlinemap_child, null);
			}

			ViewHolder mHolder = new ViewHolder(convertView);
			mHolder.cityName
					.setText(cityMap.get(groupPosition).get(childPosition)
							.getCity());

			// Size is in bytes scaled to megabytes, e.g. 5242880 / 1048576 gives "5.0MB".
			mHolder.citySize.setText(cityMap.get(groupPosition).get(childPosition)
					.getSize() / (1024f * 1024f) + "MB");
			// State 4 shows the install-complete text and state 1 the unzip text; these are the
			// same numbers onDownload passes to changeOfflineMapTitle.
			if (cityMap.get(groupPosition).get(childPosition).getState() == 4) {
				mHolder.cityDown.setText("安装完成");
			} else if (cityMap.get(groupPosition).get(childPosition).getState() == 0) {
				// Only the row recorded by the last successful click shows the live CompleteCode.
				// Other rows in state 0 show their own stored progress as paused, or the plain
				// download label at 0%.
				if (groupPosition == GroupPosition
						&& childPosition == GhildPosition) {
					mHolder.cityDown.setText("正在下载" + CompleteCode + "%");
				} else {
					if (cityMap.get(groupPosition).get(childPosition)
							.getcompleteCode() > 0) {
						mHolder.cityDown.setText("下载暂停"
								+ cityMap.get(groupPosition).get(childPosition)
										.getcompleteCode() + "%");
					} else {
						mHolder.cityDown.setText("下载");
					}
				}

			} else if (cityMap.get(groupPosition).get(childPosition).getState() == 1) {
				mHolder.cityDown.setText("正在解压" + CompleteCode + "%");
			} else if (cityMap.get(groupPosition).get(childPosition).getState() == 0) {
				mHolder.cityDown.setText("下载");
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	};

	/**
	 * Flat list for the cities named in cityCodes, using its own OfflineMapManager. That manager
	 * also reports to this fragment, so its progress arrives through the same onDownload.
	 */
	public class OfflineMapCityAdapter extends BaseAdapter {

		private String[] cityCodes;// 城市Code
		private int nowDownload = -1;// 记录当前下载的条目 便于计算
		private Context mContext;
		private OfflineMapManager manager;

		private List<OfflineMapCity> mOfflineMapCitys;

		/**
		 * 传入参数 Context
		 */
		public OfflineMapCityAdapter(Context context) {
			mContext = context;
			this.cityCodes = new String[] { "021", };
			mOfflineMapCitys = new ArrayList<OfflineMapCity>();
			manager = new OfflineMapManager(context, OfflineMapFragment.this);

			for (String cityCode : cityCodes) {
				// Looks up each code once at construction, so the list length equals the number of
				// codes.
				mOfflineMapCitys.add(manager.getItemByCityCode(cityCode));
			}
		}

		@Override
		public int getCount() {
			return mOfflineMapCitys.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class ViewHolder {
			TextView cityName;
			TextView citySize;
			TextView cityDown;

			public ViewHolder(View view) {
				cityName = (TextView) view.findViewById(R.id.city_name);
				citySize = (TextView) view.findViewById(R.id.city_size);
				cityDown = (TextView) view.findViewById(R.id.city_down);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = RelativeLayout.inflate(mContext,
						R.layout.offlinemap_child, null);
			}

			ViewHolder mHolder = new ViewHolder(convertView);
			mHolder.cityName.setText(mOfflineMapCitys.get(position).getCity());
			mHolder.citySize.setText(mOfflineMapCitys.get(position).getSize() / (1024f * 1024f)
					+ "MB");
			if (mOfflineMapCitys.get(position).getState() == 4) {
				mHolder.cityDown.setText("安装完成");
			} else if (mOfflineMapCitys.get(position).getState() == 0) {
				// This text is always replaced by one of the two branches below, which choose on
				// whether any progress is stored.
				mHolder.cityDown.setText("正在下载"
						+ mOfflineMapCitys.get(position).getcompleteCode()
						+ "%");
				if (mOfflineMapCitys.get(position).getcompleteCode() > 0) {
					mHolder.cityDown.setText("已下载"
							+ mOfflineMapCitys.get(position).getcompleteCode()
							+ "%");
				} else {
					mHolder.cityDown.setText("下载");
				}

			} else if (mOfflineMapCitys.get(position).getState() == 1) {
				// Uses the fragment-wide CompleteCode, not this city's stored progress.
				mHolder.cityDown.setText("正在解压" + CompleteCode + "%");
			} else if (mOfflineMapCitys.get(position).getState() == 0) {
				mHolder.cityDown.setText("下载");
			}

			// A new listener is attached on every bind, so a recycled view always acts on its
			// current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// An already installed city only gets a toast; any other state asks for
					// confirmation before downloading by city code.
					if (mOfflineMapCitys.get(position).getState() == 4) {
						Toast.makeText(mContext, "已下载", Toast.LENGTH_SHORT)
								.show();
					} else {
						YesNoDialog
								.showDialog(
										mContext,
										"您确定要下载此地图吗？",
										new YesNoDialog.OnClickYesListener() {

											@Override
											public void onClickYes() {
												try {
													manager.downloadByCityCode(mOfflineMapCitys
															.get(position)
															.getCode());
													nowDownload = position;
													Log.d("123", nowDownload + "  nowwwwwwwwww");

												} catch (AMapException e) {
													e.printStackTrace();
												}
											}
										});

					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Status 0 updates only the progress, while 1 and 4 also write the status into the tracked
	 * group row. Both adapters are refreshed for every status so the labels are redrawn.
	 */
	@Override
	public void onDownload(int status, int completeCode, String downName) {
		switch (status) {
		case 0:
			CompleteCode = completeCode;
			break;
		case 1:
			// 解压中
			CompleteCode = completeCode;
			changeOfflineMapTitle(1);
			break;
		case 4:
			// 安装完成
			changeOfflineMapTitle(4);
			break;
		default:
			break;
		}
		offlineAdapter.notifyDataSetChanged();
		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
	}

	public void notifyAdapterView() {
		offlineAdapter.notifyDataSetChanged();
	}

	/**
	 * Status goes only to the row recorded in onChildClick; if no group download has started, both
	 * positions are still -1 and nothing changes.
	 */
	private void changeOfflineMapTitle(int status) {
		// 尚未从分组列表开始下载
		if (GroupPosition < 0) {
			return;
		}
		if (GroupPosition == 0 || GroupPosition == 1 || GroupPosition == 2) {// 概要图、直辖市、港澳
			cityMap.get(GroupPosition).get(GhildPosition)
					.setState(status);
		} else if (GhildPosition == 0) {
			for (int i = 0; i < cityMap.get(GroupPosition).size(); i++) {
				cityMap.get(GroupPosition).get(i).setState(status);
			}
		} else {
			cityMap.get(GroupPosition).get(GhildPosition)
					.setState(status);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the MapView created in initmap when the fragment's view is torn down.
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

}
