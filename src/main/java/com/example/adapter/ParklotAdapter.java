/*
 * Fills parking-lot rows with the lot's name, space count, address, current price and distance.
 * The count is coloured by the number of idle spaces, and icons mark lots that are free or have
 * charging poles. Rows reuse their child views through a ViewHolder stored as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.ParklotModel;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;
import java.util.List;

public class ParklotAdapter extends BaseAdapter {

	private Context mcContext;
	private List<ParklotModel> mpark;

	public ParklotAdapter(Context acontext, List<ParklotModel> foot) {
		mcContext = acontext;
		mpark = foot;
	}

	@Override
	public int getCount() {
		return mpark.size();
	}

	@Override
	public Object getItem(int position) {
		return mpark.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ParklotModel park = mpark.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcContext).inflate(
					R.layout.activity_parklot_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.parklot_name);
			holder.num = (TextView) convertView
					.findViewById(R.id.parklot_remainnum);
			holder.address = (TextView) convertView
					.findViewById(R.id.parklot_address);
			holder.distence = (TextView) convertView
					.findViewById(R.id.parklot_distence);
			holder.provider = (TextView) convertView
					.findViewById(R.id.parklot_remain);
			holder.charge = (ImageView) convertView
					.findViewById(R.id.parklot_charge);
			holder.free = (ImageView) convertView
					.findViewById(R.id.parklot_free);
			holder.price = (TextView) convertView
					.findViewById(R.id.parklot_nowprice_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(park.getParkingName());
		// parseInt throws NumberFormatException if the idle count is not a plain integer string.
		// The branches below cover every int: below 5 gives red, 5 to 9 gives orange, 10 and up
		// gives green. For example, n = 7 fails n<5, passes n>4&&n<10 and turns orange.
		int n=Integer.parseInt(park.getParkingIdleNum());
		if(n<5){
			holder.num.setTextColor(Color.parseColor("#FF0303"));
		}else if(n>4&&n<10){
			holder.num.setTextColor(Color.parseColor("#FF8805"));
		}else if(n>9){
			holder.num.setTextColor(Color.parseColor("#3ADF79"));
		}
		// The colour comes from the idle count, but the text shown is the separate parking count
		// field.
		holder.num.setText(park.getParkingCount());
		holder.address.setText(park.getParkingAddress());
		holder.price.setText(park.getParkingCurrentPrice()+"元");
		
		// The distance string is parsed as a decimal and rounded half-up to two places, e.g.
		// "123.456" becomes 123.46 and "5" becomes 5.00. A non-numeric string throws
		// NumberFormatException.
		BigDecimal b = new BigDecimal(park.getParkingDistance()).setScale(2,
				BigDecimal.ROUND_HALF_UP);
		holder.distence.setText(b+"m");
		// The free icon appears only when the price string is exactly "0". Both branches set
		// visibility so a recycled row never keeps the previous lot's icon, and INVISIBLE keeps
		// the icon's space in the layout.
		if (park.getParkingCurrentPrice().equals("0")) {
			holder.free.setVisibility(View.VISIBLE);
		} else {
			holder.free.setVisibility(View.INVISIBLE);
		}
		LogUtils.e(park.getParkingChargingPoles());
		// The charging icon appears only for the value "1". A null value throws here, because
		// equals is called on it.
		if (park.getParkingChargingPoles().equals("1")) {
			holder.charge.setVisibility(View.VISIBLE);
		} else {
			holder.charge.setVisibility(View.INVISIBLE);
		}
		// Both branches set the same label text, so the provider value does not change what is
		// displayed.
		if (park.getParkingProvider().equals("1")) {
			holder.provider.setText("车位:");
		} else {
			holder.provider.setText("车位:");
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView num;
		private TextView address;
		private TextView distence;
		private ImageView free;
		private ImageView charge;
		private TextView provider;
		private TextView price;
	}
}
