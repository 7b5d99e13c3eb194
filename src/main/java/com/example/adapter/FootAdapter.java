/*
 * Binds a list of FootModel records to list rows showing a parking name and an order creation
 * time. It reuses row views through a tag-stored holder.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.FootModel;

import java.util.List;

public class FootAdapter extends BaseAdapter {
	private Context mcContext;
	/**
	 * Held by reference, so changes to the caller's list appear after notifyDataSetChanged. A null
	 * list makes getCount throw.
	 */
	private List<FootModel> mfoot;

	
	public FootAdapter(Context context, List<FootModel> mfoot) {
		super();
		mcContext = context;
		this.mfoot = mfoot;
	}

	@Override
	public int getCount() {
		return this.mfoot.size();

	}

	@Override
	public Object getItem(int arg0) {

		return this.mfoot.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		FootModel ft = this.mfoot.get(position);

		 ViewHolder holder;
		// A fresh row is inflated only when there is no recycled view. The holder is cached in the
		// tag so later calls skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mcContext).inflate(
					R.layout.activity_myinvoice_item, null);
			holder.name=(TextView) convertView.findViewById(R.id.myvoice_name);
			holder.time=(TextView) convertView.findViewById(R.id.myvoice_time);
			convertView.setTag(holder);
		}else{
			holder=	(ViewHolder) convertView.getTag();
		}
		
		// Both fields are set on every call, including recycled rows, so no text from a previous
		// position survives.
		holder.name.setText(ft.getParkingName());
		holder.time.setText(ft.getOrderCreateTime());
		return convertView;
	}
	/**
	 * 优化加载
	 */
	static class ViewHolder{
		private TextView name;
		private TextView time;
		
	}
}
