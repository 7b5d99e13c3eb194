/*
 * Shows one gift's picture, its U-coin price and its description, all taken from the model passed
 * in under "ubimodel". When the exchange button is tapped, the same model is forwarded to the
 * order screen under "ubidetail".
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cn.melvono.zenrolia.R;
import com.example.Model.UbiexchangeModel;
import com.example.MyView.MyActionBar;
import com.example.loadinterface.Loadurl;

/**
 * U币兑换的详情页面
 *
 */
public class UexchangedetailActivity extends Activity implements View.OnClickListener{
	
	private MyActionBar billbar;
	private UbiexchangeModel ubiexchange;
	private TextView content,num;
	private ImageView image;
	private Button order_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangedetail);
		// Can be null when the extra is absent; init then leaves the image and texts unset.
		ubiexchange=(UbiexchangeModel) getIntent().getSerializableExtra("ubimodel");
		init();
	}
	
	private void init(){
		billbar=(MyActionBar) findViewById(R.id.exchangedetailbar);
		order_pay=(Button) findViewById(R.id.Uexchange);
		image=(ImageView) findViewById(R.id.ubidetail_image);
		num=(TextView) findViewById(R.id.ubidetail_num);
		content=(TextView) findViewById(R.id.ubidetail_text);
		if(ubiexchange!=null){
			AQuery aq=new AQuery(this);
			// The URL is the image base plus "images/Gift/", the gift's picture name and ".jpg"; a
			// picture named "a1" gives ".../images/Gift/a1.jpg". Memory and file caching are both
			// on, R.drawable.exchange is the fallback image, and Float.MAX_VALUE is AQuery's
			// setting for keeping the image's aspect ratio.
			aq.id(R.id.ubidetail_image).image(Loadurl.imageload+"images/Gift/"+ubiexchange.getGiftPic()+".jpg",true,true,0,R.drawable.exchange,null,AQuery.FADE_IN,Float.MAX_VALUE);
			num.setText("所需U币:"+ubiexchange.getGiftIntegral());
			content.setText(ubiexchange.getGiftDescription());
		}
		order_pay.setOnClickListener(this);
		initbar();
	}
	
	private void initbar(){
		//设置标题工具条内容
		billbar.getTitle().setText("U币兑换详情");
		//设置按钮点击事件
		billbar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override		
			public void onClick(View view) {
				switch (view.getId()){
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Uexchange:
			Intent itn=new Intent(getApplicationContext(),UexchangeorderActivity.class);
			Bundle bundle=new Bundle();
			// The model is passed on exactly as it was received, including when it is null.
			bundle.putSerializable("ubidetail", ubiexchange);
			itn.putExtras(bundle);
			startActivity(itn);
			break;

		default:
			break;
		}
		
	}

}
