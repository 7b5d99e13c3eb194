/*
 * Builds a custom bar from an inflated layout that holds three check boxes and exposes them
 * through public fields and getters. Clicks on any of the three go through this view's own
 * onClick, which forwards them to one optional external listener. Callers tell the boxes apart by
 * the View they receive.
 */
package com.example.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.cn.melvono.zenrolia.R;

public class MyActionBar extends RelativeLayout implements View.OnClickListener{
	public CheckBox back;
	public CheckBox title;
	public CheckBox menu;
	public MyActionBar(Context context) {
		super(context);
		init(context);
	}
	public MyActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		// Inflating with a null root ignores the XML root's layout_ attributes. addView below then
		// attaches the tree with default params.
		View view=LayoutInflater.from(context).inflate(R.layout.layout_actionbar, null);
		back=(CheckBox)view.findViewById(R.id.actionbar_btn1);
		// All three boxes share this object as their click handler, so every click lands in
		// onClick below.
		back.setOnClickListener(this);
		title=(CheckBox)view.findViewById(R.id.actionbar_btn2);
		title.setOnClickListener(this);
		menu=(CheckBox)view.findViewById(R.id.actionbar_btn3);
		menu.setOnClickListener(this);
		addView(view);
	}
	public CheckBox getBack() {
		return back;
	}
	public CheckBox getTitle() {
		return title;
	}
	public CheckBox getMenu() {
		return menu;
	}
	
	/**
	 * Single-method callback that gets the box that was clicked. Compare it with getBack, getTitle
	 * or getMenu to branch.
	 */
	public static interface OnABClickListener{
		public void onClick(View v);
	}
	private OnABClickListener onABClickListener;
	public void setOnABClickListener(OnABClickListener onABClickListener) {
		this.onABClickListener = onABClickListener;
	}
	@Override
	public void onClick(View v) {
		// Until a listener is set, clicks are dropped here. The CheckBox still toggles its own
		// checked state.
		if(onABClickListener!=null)
			onABClickListener.onClick(v);
	}

}
