/*
 * Single-field editor for one user profile value. onCreate reads a "state" extra and up to four
 * current values from the launching Intent. init pre-fills the EditText and wires the save image,
 * and initbar then sets the title, hint and height by state, so init must run first because
 * initbar uses the views it finds. Tapping the save image returns the trimmed text under a key
 * chosen by state, with result code 200, and closes the screen.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;

/**
 * 类说明：用户数据修改
 */
public class UsermodifyAcitivity extends Activity implements View.OnClickListener {
	// 修改内容状态
	private String state = null;
	private MyActionBar invoiceinfobar;
	// 返回保存图片
	private ImageView datamodify;
	private EditText exchange;
	private String name, email, weixin, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermodify);
		// state picks the title, the hint and the result key; when it is null the title stays
		// generic and saving only logs.
		state = getIntent().getStringExtra("state");
		name = getIntent().getStringExtra("modefyname");
		email = getIntent().getStringExtra("modefyemail");
		weixin = getIntent().getStringExtra("modefyeweixin");
		address = getIntent().getStringExtra("modefyaddress");

		Log.d("123", "state:" + state);

		init();
		initbar();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.usermofify_ubar);
		exchange = (EditText) findViewById(R.id.usermodify_exchange);
		datamodify = (ImageView) findViewById(R.id.usermofify_uimage);

		// The first non-null value wins regardless of state, so if a caller sends both name and
		// email, the name is shown even when state is "email".
		if (name != null) {
			exchange.setText(name);
		} else if (email != null) {
			exchange.setText(email);
		} else if (weixin != null) {
			exchange.setText(weixin);
		} else if (address != null) {
			exchange.setText(address);
		}
		// Moving the selection to the text's length puts the cursor after the pre-filled value
		// instead of at its start.
		Editable etable = exchange.getText();
		Selection.setSelection(etable, etable.length());
		datamodify.setOnClickListener(this);
	}

	private void initbar() {
		// 100 is the height for every state; only "address" raises it to 500 below.
		exchange.setHeight(100);
		if (state != null) {
			if (state.equals("name")) {
				invoiceinfobar.getTitle().setText("姓名修改");
				exchange.setHint("请输入姓名");
			} else if (state.equals("email")) {
				invoiceinfobar.getTitle().setText("邮箱修改");
				exchange.setHint("请输入邮箱");
			} else if (state.equals("weixin")) {
				invoiceinfobar.getTitle().setText("微信修改");
				exchange.setHint("请输入微信");
			} else if (state.equals("address")) {
				invoiceinfobar.getTitle().setText("联系地址修改");
				exchange.setHint("请输入联系地址");
				exchange.setHeight(500);
			}
		} else {
			invoiceinfobar.getTitle().setText("信息修改");
		}

		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Trimming means input of only spaces counts as empty and triggers the toast.
		String content = exchange.getText().toString().trim();
		Intent it = new Intent(getApplicationContext(),
				ModifyDataActivity.class);
		switch (v.getId()) {
		case R.id.usermofify_uimage:
			if (content.length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				// The constant-first equals also works when state is null; if state matches none
				// of the four, no result is set and the screen stays open.
				if ("name".equals(state)) {
					it.putExtra("contentname", content);
					// The caller reads the value from the returned Intent's "contentname" extra;
					// this Intent is only handed to setResult and is never started.
					setResult(200, it);
					finish();
				} else if ("email".equals(state)) {
					it.putExtra("contentemail", content);
					setResult(200, it);
					finish();
				} else if ("weixin".equals(state)) {
					it.putExtra("contentweixin", content);
					setResult(200, it);
					finish();
				} else if ("address".equals(state)) {
					it.putExtra("contentaddress", content);
					setResult(200, it);
					finish();
				}
				Log.d("123", "content:" + content);
			}
			break;
		}
	}
}
