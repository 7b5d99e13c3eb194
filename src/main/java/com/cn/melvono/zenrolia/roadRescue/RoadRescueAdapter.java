/*
 * Adapts a list of maps to list rows, showing each map's "name" and "phone" values.
 */
package com.cn.melvono.zenrolia.roadRescue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

import java.util.List;
import java.util.Map;

/**
 * 道路救援公司列表：每行显示公司名称（"name"）与电话（"phone"），点击一行拨打该电话
 */
public class RoadRescueAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> list;

	public RoadRescueAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	/**
	 * The values are cast to String, so each map's "name" and "phone" must be strings or absent;
	 * an absent key shows as empty text.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, but with no holder its text views are looked up again on every
		// call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.road_rescue_item, null);
		}
		((TextView) convertView.findViewById(R.id.rescue_name)).setText((String) list.get(position).get("name"));
		((TextView) convertView.findViewById(R.id.rescue_phone)).setText((String) list.get(position).get("phone"));
		return convertView;
	}
}
