/*
 * Turns each array element into a centred text row, with getItem filling in the text of the same
 * styled view that getEmptyItem builds or reuses. Observers are only registered and unregistered
 * here.
 */
package com.cn.melvono.zenrolia.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over an array: one centred text row per element.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private final Context context;
	private final T[] items;
	private final DataSetObservable observers = new DataSetObservable();

	public ArrayWheelAdapter(Context context, T items[]) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = (TextView) getEmptyItem(convertView, parent);
		// index must be within the array and the element non-null, since toString is called on it.
		text.setText(items[index].toString());
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A passed view is reused only if it is a TextView; the text is reset so a reused row
		// never shows an old value.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) takes scaled pixels; the padding below is in raw pixels.
		text.setTextSize(18);
		text.setPadding(0, 10, 0, 10);
		text.setText("");
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.unregisterObserver(observer);
	}
}
