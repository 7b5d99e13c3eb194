/*
 * Feeds a fixed four-entry menu list, each row an icon plus a title taken from string resources.
 * Two parallel lists built in the constructor hold the resource ids and are matched by index.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

import java.util.ArrayList;
import java.util.List;

public class MyMenuAdapter extends BaseAdapter {
	/**
	 * Title string resource ids; entry i pairs with icon entry i in list2.
	 */
	private List<Integer> list1;
	/**
	 * Icon drawable resource ids, parallel to list1. Both lists must keep the same length and
	 * order or rows get mismatched icons, or getView throws.
	 */
	private List<Integer> list2;
	private Context context;

	public MyMenuAdapter(Context context) {
		this.context = context;
		list1 = new ArrayList<Integer>();
		list2 = new ArrayList<Integer>();
		list1.add(R.string.menu1);
		list1.add(R.string.menu2);
		list1.add(R.string.menu3);
		list1.add(R.string.menu4);
		list2.add(R.drawable.menu1);
		list2.add(R.drawable.menu2);
		list2.add(R.drawable.menu3);
		list2.add(R.drawable.menu4);
	}

	@Override
	public int getCount() {
		// The count comes from list1 alone, so list2 must have at least as many entries.
		return list1.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Integer resource id, not the resolved title text.
		return list1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder;
		if(convertView==null){
			hoder=new ViewHoder();
			convertView=LayoutInflater.from(context).inflate(R.layout.itme_for_menu, null);
			hoder.icon=(ImageView) convertView.findViewById(R.id.menu_list_icon);
			hoder.title=(TextView) convertView.findViewById(R.id.menu_list_title);
			convertView.setTag(hoder);
		}else{
			hoder=(ViewHoder) convertView.getTag();
		}
		hoder.icon.setImageResource(list2.get(position));
		// The Integer unboxes to an int resource id, so setText(int) loads the localized string
		// rather than printing the number.
		hoder.title.setText(list1.get(position));
		return convertView;
	}

	private class ViewHoder {
		ImageView icon;
		TextView title;
	}
}
