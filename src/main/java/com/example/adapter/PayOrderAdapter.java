/*
 * Shows one row per bill with the parking name, the amount prefixed by a yuan sign and the order
 * start time. Each row's child views are cached in a ViewHolder stored as the view's tag, so
 * recycled rows are only rebound.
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

public class PayOrderAdapter extends BaseAdapter {

	private Context mcContext;
	private List<MybillModel> mbill;

	public PayOrderAdapter(Context acontext, List<MybillModel> bill) {
		mcContext = acontext;
		mbill = bill;
	}

	@Override
	public int getCount() {
		return mbill.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		MybillModel bill = mbill.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcContext).inflate(
					R.layout.activity_payorder_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.orderpay_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.orderpay_pricenum);
			holder.time = (TextView) convertView.findViewById(R.id.orderpay_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(bill.getParkingName());
		String money=bill.getOrderMoney();
		// The last character of the amount is dropped before display, e.g. "12.50" becomes "¥
		// 12.5". An empty string makes substring(0, -1) throw StringIndexOutOfBoundsException, and
		// a null amount throws NullPointerException.
		holder.price.setText("¥ "+money.substring(0, money.length()-1));
		holder.time.setText(bill.getOrderStartTime());
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView price;
		private TextView time;
	}
}
