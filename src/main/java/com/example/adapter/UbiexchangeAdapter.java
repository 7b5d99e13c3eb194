/*
 * Lists exchangeable gifts with a name, the U币 cost and a picture fetched from the server with
 * AQuery. Each row's child views are cached in a ViewHolder kept as the view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cn.melvono.zenrolia.R;
import com.example.Model.UbiexchangeModel;
import com.example.loadinterface.Loadurl;

import java.util.List;

public class UbiexchangeAdapter extends BaseAdapter {

	private Context mcContext;
	private List<UbiexchangeModel> mfoot;

	public UbiexchangeAdapter(Context acontext, List<UbiexchangeModel> foot) {
		mcContext = acontext;
		mfoot=foot;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UbiexchangeModel ft = mfoot.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcContext).inflate(
					R.layout.activity_exchangeitem, null);
			holder.name = (TextView) convertView.findViewById(R.id.exchange_title);
			holder.price = (TextView) convertView.findViewById(R.id.exchange_price);
			holder.image=(ImageView) convertView.findViewById(R.id.exchange_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AQuery aq=new AQuery(convertView);
		// The URL is imageload + "images/Gift/" + picture name + ".jpg"; for example, name "g1"
		// gives "…images/Gift/g1.jpg". The image is cached in memory and on file, the exchange
		// drawable is shown if loading fails, and the image fades in.
		aq.id(R.id.exchange_image).image(Loadurl.imageload+"images/Gift/"+ft.getGiftPic()+".jpg", true, true, 0, R.drawable.exchange, null, AQuery.FADE_IN, Float.MAX_VALUE);
		holder.name.setText(ft.getGiftName());
		// The cost is shown after a "所需U币:" label, so a value of "300" reads "所需U币:300".
		holder.price.setText("所需U币:"+ft.getGiftIntegral());
		return convertView;
	}

	/**
	 * The image field is filled but not read, since the picture is loaded by looking up its id
	 * through AQuery.
	 */
	static class ViewHolder {
		
		private TextView name;
		private TextView price;
		private ImageView image;
	}
}
