/*
 * Shows fuel prices for the city named in the launching Intent. init starts a background post
 * keyed by the city name. A Handler on the main thread then parses the reply's result field as a
 * JSON array of price records and fills four labels from its first element. With a null or empty
 * city no request is made, and the labels keep their layout text.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.OilpriceModel;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GasonlinAcitivity extends Activity {

	private MyActionBar billbar;
	TextView title,title1,title2,title3;
	private String oilresult;
	private List<OilpriceModel> oil;
	private String city="";
	private String oilfailure = "加载失败";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gasoline);
		city=getIntent().getStringExtra("cityname");
		Log.d("123", "city:"+city);
		init();
		initbar();
	}

	private void init() {
		billbar = (MyActionBar) findViewById(R.id.gasolinebar);
		title=(TextView)findViewById(R.id.gasoline_title);
		title1=(TextView)findViewById(R.id.gasoline_title1);
		title2=(TextView)findViewById(R.id.gasoline_title2);
		title3=(TextView)findViewById(R.id.gasoline_title3);
		oil=new ArrayList<OilpriceModel>();
		
		// The request starts before initbar runs; its reply is applied later through hd.
		oilprice();
		
	}

	private void initbar() {
		billbar.getTitle().setText("汽油价格");

		billbar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	

	private void oilprice() {
		if (city!=null&&!"".equals(city)) {
			Thread td5 = new Thread(runnable5);
			td5.start();
		}
		
	}
	
	Runnable runnable5 = new Runnable() {
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			// Drops the last character of the city name, e.g. "上海市" becomes "上海"; oilprice has
			// already ensured the name is not empty.
			map.put("CityName", city.substring(0,city.length()-1));
			oilresult = Posthttp.submitPostData(Loadurl.getGetOilPriceByCity, map,"UTF-8");
			hd.sendEmptyMessage(0);
		}
	};
	
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			try {
				NetResult net2 = FastJsonUtil.parseObject(oilresult, NetResult.class);
				// oilfailure now holds the server's result text, which is then parsed as the price
				// array; if parsing or reading the first record fails, the toast shows that text
				// rather than the default.
				oilfailure = net2.getResult();
				oil = FastJsonUtil.parseArray(oilfailure, OilpriceModel.class);
				// Only the first record is used; an empty array throws here and ends in the toast.
				title1.setText(oil.get(0).getB90()+"元/L");
				title2.setText(oil.get(0).getB93()+"元/L");
				title3.setText(oil.get(0).getB97()+"元/L");
				title.setText("b0："+oil.get(0).getB0()+"元/L");
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), oilfailure, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
}
