/*
 * Shows adapter items as full-width pages laid side by side, holding at most three children: the
 * current item and its immediate neighbours. resetViews rebuilds them whenever
 * mCurrentAdapterIndex changes. A drag scrolls the content directly. On release, or on each
 * auto-flow tick, snapToScreen picks a target child, and the scrolling runnable animates to it
 * frame by frame, then moves the adapter index by the child offset and rebuilds. The indicator
 * hears every scroll in whole-list pixels and each finished page change.
 */
package com.example.Viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.cn.melvono.zenrolia.R;

/**
 * 横向翻页的轮播：适配器的每一项是一页，左右滑动翻页，或每隔 timeSpan 毫秒自动翻到下一页。
 * 只保留当前页和左右各一页的视图。适配器可以报无限多项，所以真实的图片数（指示器的圆点数）由
 * sidebuffer 给出（getViewsCount）。
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling threshold in pixels per second, matching computeCurrentVelocity(1000); a faster
	 * release moves one page whatever the distance dragged.
	 */
	private static final int SNAP_VELOCITY = 600;

	private Adapter mAdapter;
	private int mSideBuffer = 2;
	private int mCurrentAdapterIndex;
	private int mCurrentScreen; // 当前页在子视图中的下标
	/**
	 * Child index the running snap heads to, or -1 when none is pending; only then does the
	 * scrolling runnable commit a page change.
	 */
	private int mNextScreen = -1;
	private FlowIndicator mIndicator;
	private long timeSpan = 3000;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private float mLastMotionX;
	/**
	 * Set once a move passes the touch slop and cleared on release; while it is set, onLayout does
	 * not re-centre, so a layout pass cannot pull the page from under the finger.
	 */
	private boolean mDragging;

	/** 一帧一帧地滚到目标页，滚完换成新的当前页 */
	private Runnable scrolling = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else if (mNextScreen != -1) {
				// Example: at adapter item 0 there is no left child, so the current child is 0,
				// and a snap to child 1 adds 1 to the index.
				mCurrentAdapterIndex += mNextScreen - mCurrentScreen;
				resetViews();
				switched();
			}
		}
	};

	private Runnable autoFlow = new Runnable() {
		public void run() {
			// At the last adapter item there is no right child, so the target clamps to the
			// current child and the page stays while the timer keeps re-posting.
			snapToScreen(mCurrentScreen + 1);
			postDelayed(this, timeSpan);
		}
	};

	public interface ViewSwitchListener {
		/** 翻到了 position 页，view 是这一页的视图 */
		void onSwitched(View view, int position);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		mCurrentAdapterIndex = 0;
		resetViews();
	}

	@Override
	public View getSelectedView() {
		return mCurrentScreen < getChildCount() ? getChildAt(mCurrentScreen) : null;
	}

	@Override
	public void setSelection(int position) {
		mCurrentAdapterIndex = position;
		resetViews();
		switched();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	/** 图片的真实张数 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		mIndicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	/** 开始自动翻页；已在翻的计时先停掉，不会叠加 */
	public void startAutoFlowTimer() {
		removeCallbacks(autoFlow);
		postDelayed(autoFlow, timeSpan);
	}

	public void stopAutoFlowTimer() {
		removeCallbacks(autoFlow);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAutoFlowTimer();
	}

	/** 按当前页重新取当前页和左右各一页的视图 */
	private void resetViews() {
		removeAllViewsInLayout();
		mScroller.forceFinished(true);
		mNextScreen = -1;
		mCurrentScreen = 0;
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// Example with 5 items: index 0 gives children 0..1 and current child 0; index 2 gives
			// children 1..3 and current child 1; index 4 gives children 3..4 and current child 1.
			int first = Math.max(0, mCurrentAdapterIndex - 1);
			int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + 1);
			for (int i = first; i <= last; i++) {
				addViewInLayout(mAdapter.getView(i, null, this), -1, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), true);
			}
			mCurrentScreen = mCurrentAdapterIndex - first;
		}
		// Before the first layout the width is 0; onLayout repeats this scroll once the real width
		// is known.
		scrollTo(mCurrentScreen * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	private void switched() {
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	private void snapToScreen(int whichScreen) {
		if (getChildCount() == 0) {
			return;
		}
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// Duration equals the distance in pixels, so a 720 px snap lasts 720 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		removeCallbacks(scrolling);
		postOnAnimation(scrolling);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成以第 0 页为起点的位置
			int base = (mCurrentAdapterIndex - mCurrentScreen) * getWidth();
			// Example: width 720 and adapter index 3 shown as child 1 give base 1440, so a scrollX
			// of 720 reports 2160, that is 3 × 720.
			mIndicator.onScrolled(base + h, v, base + oldh, oldv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
			mDragging = true;
		}
		// Intercepts only after horizontal movement passes the slop, so taps still reach the page
		// views.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			mDragging = true;
			int x = getScrollX() + (int) (mLastMotionX - ev.getX());
			mLastMotionX = ev.getX();
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) mVelocityTracker.getXVelocity();
			if (velocity > SNAP_VELOCITY) {
				snapToScreen(mCurrentScreen - 1);
			} else if (velocity < -SNAP_VELOCITY) {
				snapToScreen(mCurrentScreen + 1);
			} else {
				// Rounds to the nearest page: width 720 and scrollX 1100 give (1100 + 360) / 720 =
				// 2; Math.max guards against a zero width.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		return true;
	}
}
