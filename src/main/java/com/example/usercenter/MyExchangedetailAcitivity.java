/*
 * Shows one exchange record passed in the "exchangedetail" serializable extra, together with the
 * user's real name from the stored login profile. Fields are filled once in init, and the action
 * bar button only closes the screen.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MyExchangeModel;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.jalrito.utils.json.FastJsonUtil;

/**
 *我的兑换详情
 */
public class MyExchangedetailAcitivity extends Activity {
	private MyActionBar invoiceinfobar;
	private MyExchangeModel detail;
	private TextView name,username,accounttype,account,nums,cost,note;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangedetai);
		
		// Null when the extra is missing; init then leaves every field as laid out.
		detail = (MyExchangeModel) getIntent().getSerializableExtra("exchangedetail");
		init();
		initbar();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.myexchangebar);
		name = (TextView) findViewById(R.id.myexchangename);
		username = (TextView) findViewById(R.id.myexchangeusername);
		accounttype = (TextView) findViewById(R.id.myexchangenuseraccount);
		account = (TextView) findViewById(R.id.myexchangenusergetaccount);
		nums = (TextView) findViewById(R.id.myexchangenums);
		cost = (TextView) findViewById(R.id.myexchangecost);
		note = (TextView) findViewById(R.id.myexchangenote);
		
		if(detail != null){
			name.setText(detail.getGiftName());
			// The name comes from the "login" preferences, not from the record; when nothing is
			// stored, the default "{}" parses as an empty object.
			username.setText(FastJsonUtil.parseObject(getSharedPreferences("login", MODE_PRIVATE).getString("userinfo", "{}"), UserinfoModel.class).getUserInfoRealName());
			accounttype.setText(detail.getMyGiftPayMethod());
			account.setText(detail.getMyGiftPayAccount());
			nums.setText(detail.getMyGiftNum());
			cost.setText(detail.getMyGiftTotalIntegral());
			// The note view shows the gift number from the record.
			note.setText(detail.getGiftNo());
		}
		

	}

	private void initbar() {
		invoiceinfobar.getTitle().setText("我的兑换详情");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					MyExchangedetailAcitivity.this.finish();
					break;
				}
			}
		});
	}

}
