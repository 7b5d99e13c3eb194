/*
 * Binds MyExchangeModel records to rows showing a gift name, a creation time and a deducted
 * amount. It inflates a row only when none is recycled and caches the three TextViews in a
 * tag-stored holder.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MyExchangeModel;

import java.util.List;

public class MyExchangeAdapter extends BaseAdapter {
	private Context mcContext;
	/**
	 * Held by reference; the adapter shows whatever the caller's list contains at the time getView
	 * runs.
	 */
	private List<MyExchangeModel> mfoot;

	
	public MyExchangeAdapter(Context context, List<MyExchangeModel> mfoot) {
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
		// The id equals the position, so it identifies a slot, not a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MyExchangeModel ft = this.mfoot.get(position);

		 ViewHolder holder;
		// Only a missing convertView triggers inflation and lookups. Recycled rows reuse the
		// TextViews stored in their tag.
		if (convertView == null) {
			
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mcContext).inflate(
					R.layout.activity_myexchange_item, null);
			holder.name=(TextView) convertView.findViewById(R.id.userexchange_name);
			holder.time=(TextView) convertView.findViewById(R.id.userexchange_time);
			holder.ubi=(TextView) convertView.findViewById(R.id.userexchange_ubi);
			convertView.setTag(holder);
		}else{
			holder=	(ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(ft.getGiftName());
		holder.time.setText(ft.getMyGiftCreateTime());
		// The total is concatenated as-is. A value of 100 displays as "- 100 U币", and a null total
		// displays as "- null U币".
		holder.ubi.setText("- "+ft.getMyGiftTotalIntegral()+" U币");
		return convertView;
	}
	/**
	 * 优化加载
	 */
	static class ViewHolder{
		private TextView name;
		private TextView time;
		private TextView ubi;
	}
}
