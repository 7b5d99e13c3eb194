/*
 * Shows service categories as rows with a name and a server-hosted picture loaded through AQuery
 * into the row's image view. Each row's child views are cached in a ViewHolder kept as the view's
 * tag.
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
import com.example.Model.ServiceModel;
import com.example.loadinterface.Loadurl;

import java.util.List;

public class ServieceAdapter extends BaseAdapter {

	private Context mcContext;
	private List<ServiceModel> mfoot;

	public ServieceAdapter(Context acontext, List<ServiceModel> foot) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceModel servi = mfoot.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mcContext).inflate(
					R.layout.activity_service_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.service_content);
			holder.image = (ImageView) convertView
					.findViewById(R.id.service_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// AQuery wraps the row view, and id(...) looks the image view up inside it again rather
		// than using holder.image. The URL is imageload + "images/Service/" + the picture name
		// with no extension added. The arguments enable memory and file caching, show the launcher
		// icon if loading fails and fade the image in.
		AQuery aq=new AQuery(convertView);
		aq.id(R.id.service_image).image(Loadurl.imageload+"images/Service/"+servi.getServiceCategoryPic(), true, true, 0, R.drawable.ic_launcher, null, AQuery.FADE_IN, Float.MAX_VALUE);
		holder.name.setText(servi.getServiceCategoryName());
		return convertView;
	}

	static class ViewHolder {
		private TextView name;
		private ImageView image;
	}
}
