/*
 * Binds each order map to a row of the indent_title layout, reusing row views through a holder
 * kept in each view's tag. It reads the list it was given directly, so changes made by the owning
 * screen appear after notifyDataSetChanged. getstate turns state codes into display labels.
 */
package com.cn.melvono.zenrolia.indent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IndentAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> indent;
	private LayoutInflater inflater;

	@Override
	public int getCount() {
		return indent.size();
	}

	public IndentAdapter(Context context, List<Map<String, String>> indentlist) {
		this.context = context;
		this.indent = new ArrayList<Map<String, String>>();
		// Keeps the caller's list itself rather than a copy, so the adapter and the screen work on
		// one shared list.
		this.indent = indentlist;
	}

	@Override
	public Object getItem(int position) {
		return indent.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		// The layout is inflated and the five TextViews are looked up only when no recycled view
		// is supplied; after that the holder gives direct access.
		if (convertView == null) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.indent_title, null);
			holder = new viewHolder();
			holder.carNum = (TextView) convertView
					.findViewById(R.id.indent_carNum);
			holder.state = (TextView) convertView.findViewById(R.id.indent_state);
			holder.userTime = (TextView) convertView
					.findViewById(R.id.indent_userTime);
			holder.payMent = (TextView) convertView
					.findViewById(R.id.indent_payMent);
			holder.depotName = (TextView) convertView
					.findViewById(R.id.indent_depotName);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.carNum.setText(indent.get(position).get("carNum"));
		holder.state.setText(getstate(indent.get(position).get("state")));
		// Every field is set on every call, so a reused row never keeps text from its previous
		// position.
		if(indent.get(position).get("createTime") != null){
			holder.userTime.setText(indent.get(position).get("createTime"));
		}else{
			holder.userTime.setText("");
		}
		// payMent is expected to be present in every row. The literal text "null" is shown as an
		// empty field.
		if(!indent.get(position).get("payMent").equals("null")){
			holder.payMent.setText(indent.get(position).get("payMent"));
		}else{
			holder.payMent.setText("");
		}
		holder.depotName.setText(indent.get(position).get("depotName"));
		
		return convertView;
	}

	static class viewHolder {
		TextView carNum, state,userTime,payMent,depotName;
	}
	/**
	 * Maps the five known order state codes to their labels. Any other code gives the
	 * unknown-state label, and because equals is called on the constant, a null code does not
	 * throw.
	 */
	private String getstate(String stateCode){
		return "ORDERS_S_001".equals(stateCode)?"已预订":("ORDERS_S_002".equals(stateCode)?"已下单":("ORDERS_S_003".equals(stateCode)?"已完成":("ORDERS_S_004".equals(stateCode)?"已取消":("ORDERS_S_005".equals(stateCode)?"已过期":"未知状态"))));
	}
}
