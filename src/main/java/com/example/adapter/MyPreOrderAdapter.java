/*
 * Binds MybillModel booking records to rows showing parking name, creation time and a status
 * badge. The status code picks the badge text and background.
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

public class MyPreOrderAdapter extends BaseAdapter {
	private Context mContext;
	private List<MybillModel> mbill;
	
	public MyPreOrderAdapter(Context context,List<MybillModel> contentList ) {
		this.mbill = contentList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return this.mbill.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null and getItemId always returns 0, so callers cannot fetch the record
		// or a distinct id through the adapter.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MybillModel bill = this.mbill.get(position);
		
		ViewHolder holder;
		// Inflates and caches the holder only for a new row; recycled rows read it back from the
		// tag.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.item_mypreoder_context, null);
			holder.name=(TextView) convertView.findViewById(R.id.item_mypre_title_tv);
			holder.status=(TextView) convertView.findViewById(R.id.item_status_tv);
			holder.time=(TextView) convertView.findViewById(R.id.item_mypre_time_tv);
			convertView.setTag(holder);
			
		}else{
		holder=	(ViewHolder) convertView.getTag();
		}
		
		holder.name.setText(bill.getParkingName());
		holder.time.setText(bill.getOrderCreateTime());
		// The raw status is written first. The switch below replaces it with a label for the known
		// codes "0" to "3".
		holder.status.setText(bill.getPreOrderStatus());
		
		// A switch on a String calls hashCode, so a null status throws NullPointerException.
		switch (bill.getPreOrderStatus()) {
		
		case "0":
			holder.status.setBackgroundResource(R.drawable.gray_textview_bg);
			holder.status.setText("预约取消");
			break;
		case "1":
			holder.status.setBackgroundResource(R.drawable.pre_green_textview_bg);
			holder.status.setText("预约成功");
			break;
		case "2":
			holder.status.setBackgroundResource(R.drawable.gray_textview_bg);
			holder.status.setText("预约完成");
			break;
		case "3":
			holder.status.setBackgroundResource(R.drawable.gray_textview_bg);
			holder.status.setText("预约已过期");
			break;

		// Any other code keeps the raw status text and leaves the background the recycled row
		// already had.
		default:
			break;
		}
		
		return convertView;
	}
	/**
	 * 优化加载
	 */
	static class ViewHolder{
		private TextView name;
		private TextView time;
		private TextView status;
	}
}
