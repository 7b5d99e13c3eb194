package com.cn.melvono.zenrolia.uibase;

import android.content.Context;
import android.util.AttributeSet;

import com.cn.melvono.zenrolia.MyListView;

/**
 * A list as tall as all its rows, inside a ScrollView: the same job as MyListView.
 */
public class ListViewForScrollView extends MyListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
