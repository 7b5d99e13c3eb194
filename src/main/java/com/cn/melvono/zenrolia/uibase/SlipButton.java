/*
 * Draws a pill-shaped toggle and flips it on each click through its own click listener, then
 * reports the new state with the name given to SetOnChangedListener.
 */
package com.cn.melvono.zenrolia.uibase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点一下在开与关之间切换，并以注册时的名字通知监听者；开时绿底、滑块在右，关时灰底、滑块在左。
 */
public class SlipButton extends View implements View.OnClickListener {
	private boolean checked = false;
	private String name;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The view is its own click listener; setting another click listener would replace the
		// toggling.
		setOnClickListener(this);
	}

	public void SetOnChangedListener(String name, OnChangedListener listener) {
		this.name = name;
		this.listener = listener;
	}

	/** 只改变开关的状态，不通知监听者 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public void onClick(View v) {
		// The state flips before the listener is called, so the listener receives the new value.
		setChecked(!checked);
		if (listener != null) {
			listener.OnChanged(name, checked);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r is half the height. The knob is drawn r from the chosen end with radius r - 3: at w =
		// 100 and h = 40 it sits at x = 20 when off and x = 80 when on, with radius 17.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? 0xFF2E9E5B : 0xFFBDBDBD);
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
	}
}
