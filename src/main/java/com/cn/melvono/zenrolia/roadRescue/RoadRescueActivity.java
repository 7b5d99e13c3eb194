/*
 * Lists a fixed set of towing and repair services with phone numbers and dials the one the user
 * taps. onCreate sets the title from the "titleName" extra, builds the rows with initData and
 * hands that list to RoadRescueAdapter. The click handler does not read the number from the data
 * list. It reads the text of the tapped row's rescue_phone view and passes it to
 * CallUsActivity.phoneCall. The back image simply finishes the screen.
 */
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

public class RoadRescueActivity extends Activity{

	private Context mContext;
	/**
	 * Each map holds a "name" key and a "phone" key, and the adapter is given this same list
	 * object.
	 */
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
		// This is null when the starting intent has no title, and TextView then shows empty text.
		String titleName = getIntent().getStringExtra("titleName");
		titleTv.setText(titleName);
		mListView = (ListView) findViewById(R.id.road_rescue_lv);
		// initData appends to the field list and returns that same object, so the assignment keeps
		// one list. Calling initData a second time would add all twelve entries again.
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
				// The number dialed is whatever text the adapter bound into this row's
				// rescue_phone view, not a value looked up by position.
				TextView phone = (TextView) view.findViewById(R.id.rescue_phone);
				CallUsActivity.phoneCall(mContext, phone.getText().toString());
			}
		});
	}
	
	/**
	 * Builds twelve two-key entries. The order of the add calls below, not the order of the map
	 * declarations, decides the order of the rows on screen.
	 */
	private List<Map<String,Object>> initData() {
		Map <String,Object> dingchang = new HashMap<String,Object>();
		dingchang.put("name", "上海鼎畅汽车牵引服务有限公司");
		dingchang.put("phone", "400-921-6799");
		Map <String,Object> hongchang = new HashMap<String,Object>();
		hongchang.put("name", "上海鸿畅汽车牵引服务有限公司");
		hongchang.put("phone", "021-66837328");
		Map <String,Object> qiye = new HashMap<String,Object>();
		qiye.put("name", "上海其业汽车牵引服务有限公司");
		qiye.put("phone", "021-68911880");
		Map <String,Object> anchang = new HashMap<String,Object>();
		anchang.put("name", "上海安畅汽车牵引有限公司");
		anchang.put("phone", "021-56523569");
		Map <String,Object> yanmei = new HashMap<String,Object>();
		yanmei.put("name", "上海延美汽车维修服务部");
		yanmei.put("phone", "021-54471005");
		Map <String,Object> zhongteng = new HashMap<String,Object>();
		zhongteng.put("name", "上海众腾汽车修理有限公司");
		zhongteng.put("phone", "021-61998123");
		Map <String,Object> pudong = new HashMap<String,Object>();
		pudong.put("name", "上海浦东机动车检测维修中心");
		pudong.put("phone", "021-58612225");
		Map <String,Object> shimao = new HashMap<String,Object>();
		shimao.put("name", "上海世贸汽车维修有限公司");
		shimao.put("phone", "021-68506333");
		Map <String,Object> xinye = new HashMap<String,Object>();
		xinye.put("name", "上海市欣业汽车修理厂");
		xinye.put("phone", "021-36523262");
		Map <String,Object> qingguang = new HashMap<String,Object>();
		qingguang.put("name", "上海晴光汽车服务有限公司");
		qingguang.put("phone", "021-50898187");
		Map <String,Object> jiaoxiang = new HashMap<String,Object>();
		jiaoxiang.put("name", "上海娇翔物流有限公司");
		jiaoxiang.put("phone", "400-654-0556");
		Map <String,Object> yongda = new HashMap<String,Object>();
		yongda.put("name", "上海永达汽车经营服务有限公司");
		yongda.put("phone", "021-64806789");
		
		list.add(dingchang);
		list.add(hongchang);
		list.add(qiye);
		list.add(anchang);
		list.add(yanmei);
		list.add(zhongteng);
		list.add(pudong);
		list.add(shimao);
		list.add(xinye);
		list.add(qingguang);
		list.add(jiaoxiang);
		list.add(yongda);
		return list;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
}
