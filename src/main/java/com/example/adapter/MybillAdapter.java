/*
 * Binds MybillModel orders to rows with parking name, price, start time and a state badge. The
 * invoice flag is checked before payment status. Row views are recycled through a tag-stored
 * holder.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MybillModel;

import java.util.List;

public class MybillAdapter extends BaseAdapter {
	private Context mcContext;
	private List<MybillModel> mbill;
	
	/**
	 * Stores the caller's list by reference; getCount and getView read it live.
	 */
	public MybillAdapter(Context context,List<MybillModel> bill ) {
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
		
		MybillModel bill = this.mbill.get(position);
		
		ViewHolder holder;
		// Only a missing convertView triggers inflation and lookups of the four TextViews.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mcContext).inflate(
					R.layout.activity_mybill_obtainitem, null);
			holder.name=(TextView) convertView.findViewById(R.id.mybill_name);
			holder.price=(TextView) convertView.findViewById(R.id.mybill_pricenum);
			holder.time=(TextView) convertView.findViewById(R.id.mybill_time);
			holder.state=(TextView) convertView.findViewById(R.id.mybill_state);
			convertView.setTag(holder);
			
		}else{
		holder=	(ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(bill.getParkingName());
		String money=bill.getOrderMoney();
		// The last character of the money string is cut. "8.00" becomes "8.0" and shows "¥ 8.0".
		// An empty string throws.
		holder.price.setText("¥ "+money.substring(0, money.length()-1));
		holder.time.setText(bill.getOrderStartTime());
		// Invoiced takes precedence: "1" shows the invoiced label whatever the payment status. A
		// null flag throws here.
		if (bill.getOrderIfInVoice().equals("1")) {
			holder.state.setText("已开票");
			holder.state.setBackgroundResource(R.drawable.grayround_bg);
		}else{
			
		// Only "0" counts as unpaid; any other non-null value falls to the paid label. Both paid
		// and unpaid use the same background.
		if (bill.getOrderPayStatus().equals("0")) {
			holder.state.setText("未付款");
			holder.state.setBackgroundResource(R.drawable.greearound_bg);
			
		}else {
			holder.state.setText("已支付");
			holder.state.setBackgroundResource(R.drawable.greearound_bg);
		}
		}
		return convertView;
	}
	/**
	 * 优化加载
	 */
	static class ViewHolder{
		private TextView name;
		private TextView time;
		private TextView price;
		private TextView state;
	}
}
