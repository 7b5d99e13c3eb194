/*
 * Lists the user's unpaid orders page by page in a pull-to-refresh list, and opens a detail screen
 * for a tapped order. A load runs runnable on a new thread, which posts the page number, user id
 * and a fixed position, stores the reply in result and signals hd. hd parses the reply on the main
 * thread. It clears the list first when page 1 came back and otherwise appends. Refresh resets
 * pagenum to 1 and load-more raises it by one before loading.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MybillModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.PayOrderAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayOrderAcitivity extends Activity implements XListView.IXListViewListener {
	
	private MyActionBar billbar;
	private XListView mybilllist;
	private ProgressBar mybillBar;
	private PayOrderAdapter madapter;
	
	List<MybillModel> arraylist;
	/**
	 * Fixed position sent with every request; nothing in this class changes it.
	 */
	double  Lat=31.057929; 
	double  Lng=121.24177;
	/**
	 * Page to request next. A reply that arrives while this is 1 replaces the list instead of
	 * extending it.
	 */
	private int pagenum=1;
	
	private String result=null;
	private String userid=null;
	private String voice="3";
	private String failure="加载失败";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payinfo);
		userid=getIntent().getStringExtra("userid");
		init();
		initbar();
	}
	
	private void init(){
		billbar=(MyActionBar) findViewById(R.id.order_paybar);
		mybilllist=(XListView) findViewById(R.id.order_paylist);
		mybillBar=(ProgressBar) findViewById(R.id.progress_orderpayBar);
		
		mybilllist.setXListViewListener(this);//增加监听器
		mybilllist.setPullLoadEnable(true);//启用加载功能
		
		arraylist=new ArrayList<MybillModel>();
		madapter=new PayOrderAdapter(this, arraylist);
		
		mybilllist.setAdapter(madapter);
		
		loadorder();
		
		mybilllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), ObtaininvoicedetailActivity.class);
					Bundle bundle=new Bundle();
					// Positions run one ahead of arraylist indexes, so position 1 opens
					// arraylist.get(0).
					bundle.putSerializable("bill", arraylist.get(arg2-1));
					intent.putExtras(bundle);
					intent.putExtra("orderpay", true);
					startActivity(intent);
				}
			});
	}
	
	private void initbar(){
		billbar.getTitle().setText("待支付订单");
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
	
	Runnable runnable =new Runnable() {
		@Override
		public void run() {
			Map<String , String> map=new HashMap<String, String>();
			map.put("PageNum", String.valueOf(pagenum));
			map.put("UserID", userid);
			map.put("IfInVoice", voice);
			map.put("Lat", ""+Lat);
			map.put("Lng", ""+Lng);
			
			result=Posthttp.submitPostData(Loadurl.getGetMyOrderList, map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mybillBar.setVisibility(View.GONE);
			failure="加载失败";
			try {
				mybilllist.setPullLoadEnable(true);
				NetResult ger=FastJsonUtil.parseObject(result, NetResult.class);
				
				failure=ger.getResult();
				
				List<MybillModel> mlist=FastJsonUtil.parseArray(ger.getResult(), MybillModel.class);
				
				// The list is cleared only after the reply has parsed, so a failed refresh keeps
				// the old rows on screen.
				if(pagenum==1)
					arraylist.clear();
					
				// A page shorter than 10 counts as the last one: with 23 orders the pages bring
				// 10, 10 and 3, and the third turns pull-load off.
				if(mlist.size()<10)
					mybilllist.setPullLoadEnable(false);
						
				arraylist.addAll(mlist);
				madapter.notifyDataSetChanged();
				mybilllist.stopLoadMore();
				mybilllist.stopRefresh();
			} catch (Exception e) {
				// failure holds the default text if the reply did not parse at all, or the
				// server's result string if that string was not a list.
				Toast.makeText(getApplicationContext(),failure , Toast.LENGTH_SHORT).show();
				mybilllist.setPullLoadEnable(false);
				mybilllist.stopLoadMore();
				mybilllist.stopRefresh();
			}
		};
	};
	
	private void loadorder(){
		// No request is sent without a userid, so hd does not run either.
		if(userid!=null){
			Thread td=new Thread(runnable);
			td.start();
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		pagenum=1;
		loadorder();
	}

	//上拉加载
	@Override
	public void onLoadMore() {
		// pagenum is raised before the request, so the handler sees a value other than 1 and
		// appends.
		pagenum+=1;
		loadorder();
	}
}
