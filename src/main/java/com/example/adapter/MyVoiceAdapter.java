/*
 * Binds MyVoiceModel records to rows showing a formatted amount and a time. It reuses the same row
 * layout and view ids as FootAdapter.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MyVoiceModel;

import java.util.List;

public class MyVoiceAdapter extends BaseAdapter {
	private Context mcContext;
	private List<MyVoiceModel> mbill;
	
	/**
	 * Keeps the caller's list by reference; size and items are read live on each call.
	 */
	public MyVoiceAdapter(Context context,List<MyVoiceModel> bill ) {
		super();
		this.mcContext = context;
		this.mbill = bill;
	}

	@Override
	public int getCount() {
		return this.mbill.size();
	}

	@Override
	public Object getItem(int position) {
		return mbill.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		MyVoiceModel bill = this.mbill.get(position);
		
		ViewHolder holder;
		// New rows are inflated and their TextViews cached in the tag. Recycled rows reuse them.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mcContext).inflate(
					R.layout.activity_myinvoice_item, null);
			holder.name=(TextView) convertView.findViewById(R.id.myvoice_name);
			holder.time=(TextView) convertView.findViewById(R.id.myvoice_time);
			convertView.setTag(holder);
			
		}else{
		holder=	(ViewHolder) convertView.getTag();
		}
		// The last character of the amount is dropped. "12.50" becomes "12.5", so the label reads
		// "金额 ¥ 12.5". An empty string makes substring throw.
		String money=bill.getInVoiceMoney();
		holder.name.setText("金额 ¥ "+money.substring(0, money.length()-1));
		holder.time.setText(bill.getInVoiceTime());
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
