/*
 * Draws one circle per ViewFlow page and a highlighted circle at the current position, fed by the
 * ViewFlow through the FlowIndicator callbacks. onScrolled turns the horizontal scroll offset into
 * a fractional page, while onSwitched sets a whole page. Both call shown, which makes the view
 * opaque, cancels any pending fade and schedules a new one. Sizes, colours, styles and centring
 * come from XML attributes read once in the constructor. onScrolled reads the ViewFlow's width
 * directly, so setViewFlow must come first.
 */
package com.example.Viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cn.melvono.zenrolia.R;

/**
 * 轮播的圆点指示器：每张图一个圆点，当前页的圆点高亮并跟着滑动移动。
 * fadeOut 大于 0 时，翻页停下 fadeOut 毫秒后圆点隐去，再翻页时重新出现。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private static final int STYLE_FILL = 1;

	private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int fadeOut;
	private ViewFlow viewFlow;
	private float position; // 当前页，滑动时带小数

	private Runnable fade = new Runnable() {
		public void run() {
			setAlpha(0);
		}
	};

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// Default radius is 4 dp in pixels: at density 2, that is 8 px.
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// Default spacing is three radii between centres, e.g. 8 px radius gives 24 px, leaving an
		// 8 px gap between 16 px circles.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 2 * radius + radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, false);
		fadeOut = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		setPaint(activePaint, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
		setPaint(inactivePaint, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0));
		a.recycle();
	}

	private static void setPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		// Type 1 fills and any other value strokes, so the inactive default of 0 draws outlines.
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (viewFlow.getWidth() > 0) {
			// Scroll offset over page width: 720 px on a 480 px-wide flow gives 1.5, halfway
			// between the second and third dots.
			position = h / (float) viewFlow.getWidth();
			shown();
		}
	}

	public void onSwitched(View view, int position) {
		this.position = position;
		shown();
	}

	private void shown() {
		// Undoes the alpha 0 that the fade runnable sets, so the dots come back on the next scroll
		// or switch.
		setAlpha(1);
		// Drops the earlier timer so the fade counts from the latest movement.
		removeCallbacks(fade);
		if (fadeOut > 0) {
			postDelayed(fade, fadeOut);
		}
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float r = Math.max(radius, activeRadius);
		// For 3 pages, 24 px spacing and r = 8, the content width is 72 + 16 = 88 px plus padding;
		// the larger of the two radii is used so the active circle fits.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count() * circleSeparation + 2 * r);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * r + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		float r = Math.max(radius, activeRadius);
		float left = getPaddingLeft() + r;
		if (centered) {
			// Moves the row right by half the free space left after the span from the first to the
			// last circle's edge.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count - 1) * circleSeparation - 2 * r) / 2;
		}
		float y = getPaddingTop() + r;
		for (int i = 0; i < count; i++) {
			// Inactive circles go first so the active one is painted over its slot.
			canvas.drawCircle(left + i * circleSeparation, y, radius, inactivePaint);
		}
		// Wraps the position into [0, count): with 3 pages, -0.5 becomes 2.5 and 3.2 becomes 0.2.
		float current = (position % count + count) % count;
		canvas.drawCircle(left + current * circleSeparation, y, activeRadius, activePaint);
	}
}
