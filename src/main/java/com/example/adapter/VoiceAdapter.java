/*
 * Shows bills for invoice selection: parking name, trimmed amount, start time, an invoice-status
 * badge and a checkbox. On construction the adapter clears the checked flag on every model in the
 * given list. After that, each checkbox is rebound from its model's flag, so the models, not the
 * views, hold the selection state.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MybillModel;

import java.util.List;

public class VoiceAdapter extends BaseAdapter {

	private Context mcContext;
	private List<MybillModel> mbill;

	public VoiceAdapter(Context acontext, List<MybillModel> bill) {
		mcContext = acontext;
		mbill = bill;
		// This runs on the caller's own model objects, so any selection stored on them before the
		// adapter was built is cleared.
		checkset();
	}
	private void checkset(){
		for(int i=0;i<mbill.size();i++){
			mbill.get(i).setIschecked(false);
		}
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
					R.layout.activity_obtaininvoice_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.voice_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.voice_price);
			holder.time = (TextView) convertView.findViewById(R.id.voice_time);
			holder.state = (TextView) convertView
					.findViewById(R.id.voice_state);
			holder.check = (CheckBox) convertView
					.findViewById(R.id.obtaincheck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(bill.getParkingName());
		String money=bill.getOrderMoney();
		// Drops the last character of the amount, as in PayOrderAdapter: "8.00" becomes "¥ 8.0".
		// An empty amount throws StringIndexOutOfBoundsException.
		holder.price.setText("¥ "+money.substring(0, money.length()-1));
		holder.time.setText(bill.getOrderStartTime());
		// Status "1" shows the issued label on a grey badge; any other value shows the not-issued
		// label on a green badge.
		if (bill.getOrderIfInVoice().equals("1")) {
			holder.state.setText("已开发票");
			holder.state.setBackgroundResource(R.drawable.grayround_bg);
		} else {
			holder.state.setText("未开发票");
			holder.state.setBackgroundResource(R.drawable.greearound_bg);
		}
		// Rebinding from the model stops a recycled row from showing the previous row's tick.
		// Nothing here writes a checkbox change back to the model, so code that toggles the box
		// must also update the flag.
		holder.check.setChecked(mbill.get(position).isIschecked());
		return convertView;
	}

	/**
	 * The class and its check field are public so code outside the adapter can reach a row's
	 * checkbox through the view tag.
	 */
	public static class ViewHolder {
		public CheckBox check;
		private TextView name;
		private TextView price;
		private TextView state;
		private TextView time;
	}

}
