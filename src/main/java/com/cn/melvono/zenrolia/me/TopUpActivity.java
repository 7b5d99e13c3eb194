/*
 * Recharge screen where the user picks one of five preset amounts from a wheel and pays. Tapping
 * the read-only amount field shows the wheel panel; confirm writes the chosen item with a "元"
 * suffix into the field, and cancel only hides the panel. The top-up button strips the suffix,
 * parses the number and passes it to Fiap.android_pay.
 */
package com.cn.melvono.zenrolia.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.wheel.widget.WheelView;
import com.cn.melvono.zenrolia.wheel.widget.adapters.ArrayWheelAdapter;
import com.cn.melvono.zenrolia.zfb.Fiap;

/**
 * 充值
 */
public class TopUpActivity extends Activity {
	private TextView toptilte,title,cancle,ok;
	private ImageView imgBack;
	private Button topUp;	
	private EditText registText;
	private LinearLayout dialogLayout;
	private Context mContext;				//上下文
	private WheelView dialog_topup;
	private String[] items=null;		//充值金额
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi);
		mContext = TopUpActivity.this;
		// initdata must run after initview, because it uses dialog_topup and registText, which are
		// looked up there.
		initview();
		initdata();
	}

	private void initview()   {
		toptilte = (TextView)findViewById(R.id.titleTextView);
		toptilte.setText("充值");
		
		imgBack = (ImageView)findViewById(R.id.imageBack);
		imgBack.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				Intent it=new Intent(TopUpActivity.this,ScoreActivity.class);
				startActivity(it);
			}
		});
		
	//充值金额选择器
		dialogLayout=(LinearLayout)findViewById(R.id.topup_dialog);
		cancle = (TextView)findViewById(R.id.dialog_common_back);
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialogLayout.setVisibility(View.GONE);
				
			}
		});
		title = (TextView)findViewById(R.id.dialog_top_title);
		title.setText("选择冲值金额");
		ok = (TextView)findViewById(R.id.dialog_common_operate);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The wheel index runs from 0 to 4 into items, so index 2 writes "30元".
				int num = dialog_topup.getCurrentItem();
				registText.setText(items[num]+"元");
				dialogLayout.setVisibility(View.GONE);
				
			}
		});
	
		registText = (EditText)findViewById(R.id.registId);
		
		// With no keyboard, the field's text comes only from the wheel or initdata, which keeps it
		// in the "<number>元" form that the pay button parses.
		registText.setInputType(InputType.TYPE_NULL);  //禁止输入
		registText.setOnClickListener(new View.OnClickListener() {  //显示金额选择器
			
			@Override
			public void onClick(View v) {
				dialogLayout.setVisibility(View.VISIBLE);
			}
		});
		dialog_topup = (WheelView)findViewById(R.id.product_fit);
		dialog_topup.setVisibleItems(5);
		dialog_topup.setCyclic(false);
		topUp = (Button) findViewById(R.id.topUp);
		topUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Fiap zfb = new Fiap(TopUpActivity.this);	
				// For example, "30元" becomes "30" and then 30.0.
				zfb.android_pay(Double.parseDouble(registText.getText().toString().replace("元", "")));
			}
		});
		
	}
	private void initdata() {  // 充值金额设置
		items=new String[5];
		for (int i=0; i<5; i++) 
		{
			// i from 0 to 4 gives the amounts 10, 20, 30, 40 and 50, stored as strings.
			items[i]=i*10 + 10 +"";
		}
		dialog_topup.setViewAdapter(new ArrayWheelAdapter<String>(mContext, items));
		// Starting at "10元" means the pay button has a parsable amount even if the wheel is never
		// opened.
		registText.setText(items[0] + "元");
	}

   
}
