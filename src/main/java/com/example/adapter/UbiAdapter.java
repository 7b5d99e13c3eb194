/*
 * Lists points records as rows with a title, the gained value written as "+ value U币" and the
 * time. Each row's child views are cached in a ViewHolder stored as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.UbiModel;

import java.util.List;

public class UbiAdapter extends BaseAdapter {

	private Context mcContext;
	private List<UbiModel> mb;

	public UbiAdapter(Context acontext, List<UbiModel> bill) {
		mcContext = acontext;
		mb = bill;
	}

	@Override
	public int getCount() {
		return mb.size();
	}

	@Override
	public Object getItem(int position) {
		return mb.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UbiModel bill = mb.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcContext).inflate(
					R.layout.activity_ubi_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.u_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.u_price);
			holder.time = (TextView) convertView.findViewById(R.id.u_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(bill.getJifenTitle());
		// The plus sign is always added, whatever the value's own sign; for example, value "20"
		// shows as "+ 20 U币".
		holder.price.setText("+ "+bill.getJifenValue()+" U币");
		holder.time.setText(bill.getJifenTime());
		return convertView;
	}

	static class ViewHolder {
		private TextView title;
		private TextView price;
		private TextView time;
	}
}
