/*
 * Shows a window of rows from a WheelViewAdapter centred on currentItem, and throws away and
 * rebuilds every child view whenever the adapter, window size, cyclic mode or current item
 * changes. Each row carries a click listener that moves the current item by that row's distance
 * from the middle. Vertical drags are turned into whole-row steps in onTouchEvent, and
 * onInterceptTouchEvent takes the gesture away from a row once the finger has moved more than half
 * a row. Every index change goes through setCurrentItem, which wraps in cyclic mode and clamps
 * otherwise.
 */
package com.cn.melvono.zenrolia.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.melvono.zenrolia.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical wheel: the adapter's items around the current one, the current one in the middle
 * row. Dragging turns it by whole rows; tapping a row makes it current.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter viewAdapter;
	/**
	 * rebuild shows 2 * (visibleItems / 2) + 1 rows, so an even value such as 4 still gives 5
	 * rows.
	 */
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private int currentItem = 0;
	/**
	 * Y of the touch-down, moved on by whole rows as a drag uses them, so any movement under one
	 * row carries over to the next move event.
	 */
	private float lastY;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Reset so an index from the previous adapter can't fall outside the new one's range.
		currentItem = 0;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void setCurrentItem(int index) {
		// With no adapter, or one with no items, nothing changes.
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Double modulo keeps negatives in range: with 7 items, -2 gives (-2 + 7) % 7 = 5.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Rebuilds only on a real change, so dragging against a clamped end does no work.
		if (index != currentItem) {
			currentItem = index;
			rebuild();
		}
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		// With visibleItems 5, half is 2 and the loop runs from currentItem - 2 to currentItem +
		// 2; at item 0, non-cyclic, the first two rows are empty items, while cyclic with 7 items
		// they show items 5 and 6.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			// The count > 0 test keeps the modulo from dividing by zero.
			int index = isCyclic && count > 0 ? (i % count + count) % count : i;
			View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			// The offset is fixed per row; currentItem is read at click time, but a rebuild
			// follows every change, so the two always belong to the same build.
			final int offset = i - currentItem;
			item.setBackgroundColor(offset == 0 ? Color.parseColor("#FFD8F0E0") : Color.TRANSPARENT);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(currentItem + offset);
				}
			});
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		setGravity(Gravity.CENTER);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		}
		// Returning true takes the drag from a clicked row so it is handled as scrolling; the down
		// position is recorded here because the row may consume the down event.
		return event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0
				&& Math.abs(event.getY() - lastY) > getChildAt(0).getHeight() / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Falls back to 1 before layout, when rows have zero height, so the division below cannot
		// divide by zero.
		int rowHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Finger moving up gives a positive count and a later item: with 40 px rows, 95 px up
			// gives 2 rows and lastY moves by 80, leaving 15 px carried over.
			int rows = (int) ((lastY - event.getY()) / rowHeight);
			if (rows != 0) {
				lastY -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
