/*
 * A horizontal counter control built entirely in code from a minus button, a digits-only edit box
 * and a plus button, sized in dp and scaled by screen density. The current count lives in mNumber
 * and changes along two paths: the click listener for the buttons and the text watcher for typed
 * input. Both paths keep the value at 1 or above and report changes to the one registered
 * OnNumChangeListener. Because the click path writes the new value with setText, it also re-enters
 * the watcher, which re-reads mNumber from the text.
 */
package com.example.minusView;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;

/**
 * 实现加减控件
 */
public class PlusMinusView extends LinearLayout {
	/**
	 * Ids given to the two buttons so the shared click listener can tell them apart in its switch.
	 */
	private static final int ID_PLUSBUTTON = 2; // 双数
	private static final int ID_MINUSBUTTON = 1; // 单数

	// ///////数字加减控件声明/////////////
	private static final int UI_WIDTH = 80; // 数字控件总宽度

	/**
	 * Sizes are in dp and converted to pixels with the density; at density 2.0 each button becomes
	 * 40 px square and the edit box 80 px.
	 */
	private static final int UI_BUTTON_WIDTH = 20; // 按钮宽度
	private static final int UI_BUTTON_HEIGHT = 20; // 按钮高度
	private static final int UI_EDITTEXT_WIDTH = 40; // 编辑框宽度
	private static final int UI_EDITTEXT_HEIGHT = 40; // 编辑框高度
	
	private Context mContext;

	public PlusMinusView(Context context) {
		this(context, null);
	};

	public PlusMinusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Density must be read before initView, because every size there is multiplied by it. The
		// watcher and click listener fields are already set at this point, since field
		// initializers run before the rest of the constructor body.
		mDensity = mContext.getResources().getDisplayMetrics().density;
		initView();
	}

	private OnNumChangeListener onNumChangeListener;

	private EditText mNumberEditText;
	private TextView mMinusButton;
	private TextView mPlusButton;
	private float mDensity;
	/**
	 * Starts at 1 to match the initial text of the edit box.
	 */
	private int mNumber = 1;

	/**
	 * 初始化界面布局
	 */
	private void initView() {
		int lWidth = 0;

		// 设置当前Layout的参数，宽度由UI_WIDTH决定
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 80 dp equals the 20 + 40 + 20 dp of the three children, so they fill the row exactly.
		lWidth = (int) (UI_WIDTH * mDensity);
		lp.width = lWidth;
		lp.topMargin = 0;
		lp.bottomMargin = 0;
		this.setLayoutParams(lp);

		// 创建减号控件

		mMinusButton = new TextView(mContext);
		// 设置ID
		mMinusButton.setId(ID_MINUSBUTTON);
		mMinusButton.setTextSize(12);
		mMinusButton.setGravity(Gravity.CENTER);
		mMinusButton.setTextColor(Color.parseColor("#ffac0c"));

		mMinusButton.setBackgroundResource(R.drawable.changereduce);
		// 对加载声明监听
		mMinusButton.setOnClickListener(listener);
		// 设置减号按钮的参数(宽高由参数决定)
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp1.width = (int) (UI_BUTTON_WIDTH * mDensity);
		lp1.height = (int) (UI_BUTTON_HEIGHT * mDensity);
		lp1.topMargin = 0;
		lp1.bottomMargin = 0;
		lp1.gravity = Gravity.CENTER;

		// 添加进控件
		addView(mMinusButton, lp1);

		// 数字编辑控件

		mNumberEditText = new EditText(mContext);
		// 左上右下
		mNumberEditText.setPadding(0, 3, 0, 0);

		mNumberEditText.setTextSize(14);
		mNumberEditText.setGravity(Gravity.CENTER);
		mNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mNumberEditText.setBackgroundResource(R.color.transparent);
		// Accepts only unsigned integer digits, so parseInt in the watcher never sees a sign or
		// decimal point.
		mNumberEditText.setKeyListener(new DigitsKeyListener(false, false));
		// Nine digits cap typed input at 999,999,999, below the int maximum of 2,147,483,647, so
		// parseInt cannot overflow on typed text.
		mNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });// 不超出int范围
		// Set before the watcher is attached, so initialization fires no change callback.
		mNumberEditText.setText("1");
		mNumberEditText.setTextColor(Color.parseColor("#ffac0c"));
		mNumberEditText.addTextChangedListener(textWatcher);

		// 设置编辑框的参数(宽高由参数决定)
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp2.width = (int) (UI_EDITTEXT_WIDTH * mDensity);
		lp2.height = (int) (UI_EDITTEXT_HEIGHT * mDensity);
		lp2.topMargin = 0;
		lp2.bottomMargin = 0;
		lp2.gravity = Gravity.CENTER;
		addView(mNumberEditText, lp2);

		// 加号控件

		mPlusButton = new TextView(mContext);
		mPlusButton.setId(ID_PLUSBUTTON); // 加号id=2
		mPlusButton.setTextSize(12);
		mPlusButton.setGravity(Gravity.CENTER);
		mPlusButton.setTextColor(Color.parseColor("#ffac0c"));
		mPlusButton.setBackgroundResource(R.drawable.changeadd);
		mPlusButton.setOnClickListener(listener);

		// 添加至Layout,与减号按钮使用相同的参数
		addView(mPlusButton, lp1);

	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String numEnter = s.toString();
			if (numEnter != null && (!numEnter.equals(""))) {
				int inputNum = Integer.parseInt(numEnter);
				// Digits like "000" parse to 0. Resetting the text to "1" re-enters this watcher,
				// which then takes the other branch and notifies.
				if (inputNum < 1) {
					mNumberEditText.setText("1");
					mNumber = 1;
				} else {
					// Keeps the cursor at the end so further typing appends digits.
					mNumberEditText.setSelection(mNumberEditText.getText()
							.toString().length());
					mNumber = inputNum;
					if (onNumChangeListener != null) {
						onNumChangeListener.onNumChange(PlusMinusView.this,
								mNumber);
					}
				}
			} else {
				// 输入为空
				mNumberEditText.setText("1");
				mNumber = 1;
				if (onNumChangeListener != null) {
					onNumChangeListener.onNumChange(PlusMinusView.this,
							mNumber);
				}
			}
		}

	};

	/**
	 * 加减控件对应的监听
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			String numStr = mNumberEditText.getText().toString().trim();

			if (TextUtils.isEmpty(numStr)) {
				mNumber = 1;// 输入框为空的时候数字自动赋值为1
				mNumberEditText.setText("1");

			} else {

				switch (v.getId()) {
				case ID_MINUSBUTTON:
					// 按下减，结果小于1时恢复为1
					mNumber--;// 当前数字减一
					// Example: at 1, minus gives 0, which is restored to 1 and the text is reset
					// to "1" without a notification from this branch.
					if (mNumber < 1) {
						mNumber += 1;
						mNumberEditText.setText("1");
					} else {
						mNumberEditText.setText(String.valueOf(mNumber)); // 类型转换
						if (onNumChangeListener != null) {
							onNumChangeListener.onNumChange(
									PlusMinusView.this, mNumber);
						}
					}
					break;
				case ID_PLUSBUTTON:
					// 按下加
					mNumber++; // 当前数字加一
					// Resets to 1 if the increment ever left the value below 1.
					if (mNumber < 1) {
						mNumber += 1;
						mNumberEditText.setText("1");
					} else {
						mNumberEditText.setText(String.valueOf(mNumber));
						if (onNumChangeListener != null) {
							onNumChangeListener.onNumChange(
									PlusMinusView.this, mNumber);
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * 允许外部访问输入的number
	 */
	public int getNumber() {
		return mNumber;
	}

	/**
	 * 对外的interface，用于输入框数数字变化时提醒外部
	 */
	public static interface OnNumChangeListener {

		public void onNumChange(View view, int number);

	}

	/**
	 * Holds a single listener; a later call replaces it, and null stops notifications.
	 */
	public void setOnNumChange(OnNumChangeListener listener) {
		onNumChangeListener = listener;
	}

}
