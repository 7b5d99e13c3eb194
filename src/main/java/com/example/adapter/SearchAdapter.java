/*
 * Shows tip strings in ArrayAdapter's own row views and colours red the first place each tip
 * contains the trimmed typed text. Its filter hands back the same list unchanged, so an attached
 * auto-complete field only redraws.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

/**
 * 搜索提示列表：显示地图返回的提示词，输入的文字标色；提示原样列出，不再按前缀过滤。
 */
public class SearchAdapter extends ArrayAdapter<String> {
	private List<String> tips;
	private String typed;

	public SearchAdapter(Context context, int resource, List<String> tips, CharSequence typed) {
		super(context, resource, tips);
		this.tips = tips;
		this.typed = typed.toString().trim();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) super.getView(position, convertView, parent);
		String tip = tips.get(position);
		// Example: typed "sta" in "gas station" starts at 4, so the red span runs from 4 up to 7;
		// empty typed text leaves every row plain.
		int start = typed.length() > 0 ? tip.indexOf(typed) : -1;
		if (start >= 0) {
			SpannableString text = new SpannableString(tip);
			text.setSpan(new ForegroundColorSpan(Color.RED), start, start + typed.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Without a match the row keeps the plain text that super.getView set.
			view.setText(text);
		}
		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint is ignored.
				results.values = tips;
				results.count = tips.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}
		};
	}
}
