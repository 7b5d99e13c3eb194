/*
 * Shows one invoice's amount, contact and courier details from the MyVoiceModel passed as the
 * "voice" extra, and closes on the action bar's back button. If the extra is absent, the text
 * fields are left unset.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MyVoiceModel;
import com.example.MyView.MyActionBar;

/**

 * 发票详情

 */
public class MyinvoicedetailActivity extends Activity {
	private MyVoiceModel invoice;//发票
	
	private MyActionBar invoicebar;
	private TextView price;//总金额
	private TextView name;//联系人名字
	private TextView phone;//联系人电话
	private TextView address;//联系人地址
	private TextView company;//快递公司名字
	private TextView number;//快递公司的单号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinviocedetail);
		invoice = (MyVoiceModel) getIntent().getSerializableExtra("voice");
		
		init();
	}
	
	private void init(){
		invoicebar = (MyActionBar) findViewById(R.id.myinvoicedetailbar);
		price = (TextView) findViewById(R.id.voicepricenum);
		name = (TextView) findViewById(R.id.contactname);
		phone = (TextView) findViewById(R.id.contactphone);
		address = (TextView) findViewById(R.id.contactaddress);
		company = (TextView) findViewById(R.id.Couriercompany);
		number = (TextView) findViewById(R.id.Couriernumber);
		if(invoice!=null){
			String money = invoice.getInVoiceMoney();
			// The last character of the amount string is dropped before display; for example, a
			// 6-character value shows its first 5. The string must be neither null nor empty.
			price.setText(money.substring(0, money.length()-1));
			name.setText(invoice.getInVoiceUser());
			phone.setText(invoice.getInVoiceTel());
			address.setText(invoice.getInVoiceAddress());
			company.setText(invoice.getInVoiceExpressName());
			number.setText(invoice.getInVoiceExpressNo());
		}
		// The action bar is set up whether or not an invoice was passed.
		initbar();
		
	}
	private void initbar(){
		invoicebar.getTitle().setText("发票详情");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;

				default:
					break;
				}
				
			}
		});
	}
}
