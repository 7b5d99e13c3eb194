/*
 * Binds MylovecarModel cars to selectable rows. Each row shows the plate with a dot inserted and
 * is highlighted when its model is checked. The constructor clears every model's checked flag
 * first, and getView redraws colours and the check box from that flag each time. Toggling a model
 * and refreshing is enough to change how its row looks.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MylovecarModel;

import java.util.List;

public class MylovecarAdapter extends BaseAdapter {
	private Context mcContext;
	private List<MylovecarModel> mfoot;


	public MylovecarAdapter(Context context, List<MylovecarModel> mfoot) {
		super();
		mcContext = context;
		this.mfoot = mfoot;
		// Runs before any row is drawn, so every row starts unselected. It mutates the caller's
		// model objects, not copies.
		checkset();
	}
	/**
	 * 初始所有check为false;
	 */
	private void checkset(){
		for(int i = 0;i< this.mfoot.size();i++){
			this.mfoot.get(i).setIschecked(false);
		}
		
	}
	@Override
	public int getCount() {
		return this.mfoot.size();

	}

	@Override
	public Object getItem(int arg0) {

		return this.mfoot.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		MylovecarModel ft = this.mfoot.get(position);

		 ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.mcContext).inflate(
					R.layout.activity_mylovecar_item, null);
			holder.bg=(RelativeLayout) convertView.findViewById(R.id.love_bg);
			holder.title=(TextView) convertView.findViewById(R.id.love_title);
			holder.check=(CheckBox) convertView.findViewById(R.id.select_love);
		convertView.setTag(holder);
		}else{
			holder=	(ViewHolder) convertView.getTag();
		}
		
		// Inserts a dot after the first two characters: "AB12345" becomes "AB●12345". A car number
		// shorter than two characters makes substring throw.
		holder.title.setText(ft.getCarNo().substring(0,2)+"●"+ft.getCarNo().substring(2, ft.getCarNo().length()));
		if(ft.isIschecked()){	
			// Checked rows get a green background and white text, unchecked rows a white
			// background and dark text.
			holder.bg.setBackgroundColor(Color.parseColor("#31DE73"));
			holder.title.setTextColor(Color.WHITE);
		}else{
			holder.bg.setBackgroundColor(Color.WHITE);
			holder.title.setTextColor(Color.parseColor("#333333"));
		}
		// The box mirrors the model flag. A recycled row can never keep a previous position's
		// check state.
		holder.check.setChecked(mfoot.get(position).isIschecked());
		return convertView;
	}
	/**
	 * 优化加载
	 */
	public static class ViewHolder{
		private TextView title;
		private RelativeLayout bg;
		/**
		 * Public, unlike the other holder fields, so code outside the adapter can reach the row's
		 * check box through the view tag.
		 */
		public CheckBox check;
		
	}
}
