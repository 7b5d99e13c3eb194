package com.cn.melvono.zenrolia.roadRescue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.setting.CallUsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fixed list of rescue and repair contacts. Tapping a row dials the number shown in that row.
 */
public class RoadRescueActivity extends Activity{

	private Context mContext;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private RoadRescueAdapter adapter;
	private ListView mListView;
	ImageView imageBack;
	TextView titleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.road_rescue_layout);
		imageBack = (ImageView) findViewById(R.id.imageBack);
		titleTv = (TextView) findViewById(R.id.titleTextView);
		// The title comes from the caller's "titleName" extra. If the extra is absent, the title
		// shows no text.
		String titleName = getIntent().getStringExtra("titleName");
		titleTv.setText(titleName);
		mListView = (ListView) findViewById(R.id.road_rescue_lv);
		list = initData();
		adapter = new RoadRescueAdapter(this,list);
		mListView.setAdapter(adapter);
		
		imageBack.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//list 监听事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adp, View view, int arg2,
					long arg3) {
				// The number is read from the tapped row's rescue_phone view, so the dialed number
				// is exactly what the adapter displayed.
				TextView phone = (TextView) view.findViewById(R.id.rescue_phone);
				CallUsActivity.phoneCall(mContext, phone.getText().toString());
			}
		});
	}
	
	/**
	 * Builds twelve entries with "name" and "phone" keys, in display order. It appends to the
	 * field list and returns that same object, so each call adds all twelve again.
	 */
	private List<Map<String,Object>> initData() {
		Map <String,Object> a1 = new HashMap<String,Object>();
		a1.put("name", "上海鼎畅汽车牵引服务有限公司");
		a1.put("phone", "400-921-6799");
		Map <String,Object> a2 = new HashMap<String,Object>();
		a2.put("name", "上海鸿畅汽车牵引服务有限公司");
		a2.put("phone", "021-66837328");
		Map <String,Object> a3 = new HashMap<String,Object>();
		a3.put("name", "上海其业汽车牵引服务有限公司");
		a3.put("phone", "021-68911880");
		Map <String,Object> a4 = new HashMap<String,Object>();
		a4.put("name", "上海安畅汽车牵引有限公司");
		a4.put("phone", "021-56523569");
		Map <String,Object> a5 = new HashMap<String,Object>();
		a5.put("name", "上海延美汽车维修服务部");
		a5.put("phone", "021-54471005");
		Map <String,Object> a6 = new HashMap<String,Object>();
		a6.put("name", "上海众腾汽车修理有限公司");
		a6.put("phone", "021-61998123");
		Map <String,Object> a7 = new HashMap<String,Object>();
		a7.put("name", "上海浦东机动车检测维修中心");
		a7.put("phone", "021-58612225");
		Map <String,Object> a8 = new HashMap<String,Object>();
		a8.put("name", "上海世贸汽车维修有限公司");
		a8.put("phone", "021-68506333");
		Map <String,Object> a9 = new HashMap<String,Object>();
		a9.put("name", "上海市欣业汽车修理厂");
		a9.put("phone", "021-36523262");
		Map <String,Object> a10 = new HashMap<String,Object>();
		a10.put("name", "上海晴光汽车服务有限公司");
		a10.put("phone", "021-50898187");
		Map <String,Object> a11 = new HashMap<String,Object>();
		a11.put("name", "上海娇翔物流有限公司");
		a11.put("phone", "400-654-0556");
		Map <String,Object> a12 = new HashMap<String,Object>();
		a12.put("name", "上海永达汽车经营服务有限公司");
		a12.put("phone", "021-64806789");
		
		list.add(a1);
		list.add(a2);
		list.add(a3);
		list.add(a4);
		list.add(a5);
		list.add(a6);
		list.add(a7);
		list.add(a8);
		list.add(a9);
		list.add(a10);
		list.add(a11);
		list.add(a12);
		return list;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
