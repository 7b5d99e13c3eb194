/*
 * Lists service providers with name, phone and address. A tap on a row's phone area is forwarded
 * to the listener registered through setOnTellPhoneClickListener, together with the row's position
 * and model. Rows reuse their child views through a ViewHolder kept as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.ServiceproviderModel;

import java.util.List;

public class ServiceproviderAdapter extends BaseAdapter {

	private Context mcContext;
	private List<ServiceproviderModel> mfoot;
	/**
	 * Stays null until setOnTellPhoneClickListener is called. A phone-area tap before then throws
	 * NullPointerException inside onClick.
	 */
	private OnTellPhoneClickListener mOnTellPhoneClick;

	public ServiceproviderAdapter(Context acontext,
			List<ServiceproviderModel> foot) {
		mcContext = acontext;
		mfoot = foot;
	}

	@Override
	public int getCount() {
		return mfoot.size();
	}

	@Override
	public Object getItem(int position) {
		return mfoot.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * position and provi are final so the anonymous click listener below can capture them.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ServiceproviderModel provi = mfoot.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcContext).inflate(
					R.layout.activity_serviceprovider_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.provider_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.provider_phone);
			holder.address = (TextView) convertView
					.findViewById(R.id.provider_address);
			holder.tellphone = (ImageView) convertView
					.findViewById(R.id.provider_tell);
			holder.tel_rl = (RelativeLayout) convertView
					.findViewById(R.id.provider_tell_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(provi.getServiceCompanyName());
		holder.phone.setText(provi.getSerivceTel());
		holder.address.setText(provi.getServiceAddress());
		// A new listener is attached on every bind, replacing the one a recycled row carried, so a
		// tap always reports the row currently shown rather than the row the view was first built
		// for.
		holder.tel_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnTellPhoneClick.onTellPhoneClick(v, position, provi);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private TextView address;
		private TextView phone;
		private ImageView tellphone;
		private RelativeLayout tel_rl;
	}

	/**
	 * Callback for phone-area taps. It receives the tapped view, the row position and that row's
	 * model.
	 */
	public interface OnTellPhoneClickListener {
		public void onTellPhoneClick(View v, int position,
				ServiceproviderModel model);
	}

	public void setOnTellPhoneClickListener(
			OnTellPhoneClickListener aTellPhoneClick) {
		this.mOnTellPhoneClick = aTellPhoneClick;
	}
}
