/*
 * Shows a paged list of gifts that can be exchanged for U-coins, loaded from the server page by
 * page. Loveload starts a background thread running runnable, which posts the current page number
 * and the fixed coordinates and stores the reply in the shared field result. It then signals hd,
 * which parses that reply on the main thread, fills the list and stops the XListView animations.
 * Pull-to-refresh and load-more only change pagenum before calling Loveload, and tapping a row
 * opens the detail screen with that row's model.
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
import com.example.Model.UbiexchangeModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.UbiexchangeAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * U币兑换
 *
 */
public class UexchangeActivity extends Activity implements XListView.IXListViewListener{
	
	private MyActionBar billbar;
	private XListView mybill;
	private List<UbiexchangeModel> umodel;
	private UbiexchangeAdapter uadapter;
	private ProgressBar ubar;
	
	//写死的经纬度
	double Lat=31.057929;
	double Lng=121.241770;
	
		
	/**
	 * Page to request next; it starts at 1, onRefresh resets it to 1 and onLoadMore raises it by
	 * one before each load.
	 */
	private int pagenum=1;
	/**
	 * Written by the worker thread and read by hd only after the worker has sent message 0.
	 */
	private String result=null;
	private String failure="加载失败";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange);
		init();
		initbar();
	}
	
	private void init(){
		billbar=(MyActionBar) findViewById(R.id.exchangebar);
		mybill=(XListView) findViewById(R.id.exchangelist);
		ubar=(ProgressBar) findViewById(R.id.progress_exchangebar);
		mybill.setXListViewListener(this);
		mybill.setPullLoadEnable(true);
		umodel=new ArrayList<UbiexchangeModel>();
		uadapter=new UbiexchangeAdapter(getApplicationContext(),umodel);
		mybill.setAdapter(uadapter);
		Loveload();
		
		mybill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent it=new Intent(getApplicationContext(),UexchangedetailActivity.class);
				Bundle bun=new Bundle();
				// The list position is shifted down by one to index umodel, so a tap at position 1
				// opens umodel entry 0.
				bun.putSerializable("ubimodel",umodel.get(position-1));
				it.putExtras(bun);
				startActivity(it);
			
			}
		});
		
	}
	
	private void initbar(){
		//设置标题工具条内容
		billbar.getTitle().setText("U币兑换");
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

	/**
	 * 加载逻辑
	 */
	private void Loveload(){
		// A new thread is started on every load because the blocking POST must not run on the main
		// thread.
		Thread td=new Thread(runnable);
		td.start();
	}
	
	
	
	
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			Map<String,String> map=new HashMap<String, String>();
			map.put("PageNum",String.valueOf(pagenum));
			map.put("Lat", ""+Lat);
			map.put("Lng", ""+Lng);
			result=Posthttp.submitPostData(Loadurl.getGetGiftList, map, "UTF-8");
			// hd was created on the main thread, so message 0 moves result handling back to the UI
			// thread.
			hd.sendEmptyMessage(0);
			
		}
	};
	
	/**
	 * 加载结果处理
	 */
	
	@SuppressLint("HandlerLeak")
	Handler hd=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ubar.setVisibility(View.GONE);
				failure="加载失败";
				try {	
					mybill.setPullLoadEnable(true);
					NetResult ger=FastJsonUtil.parseObject(result, NetResult.class);
					// failure takes the server's result text before it is parsed as a list. If
					// parseArray then throws, the toast shows that text; if NetResult itself
					// cannot be parsed, the default "加载失败" shows.
					failure=ger.getResult();
					List<UbiexchangeModel> mlist=FastJsonUtil.parseArray(ger.getResult(),UbiexchangeModel.class);
					// Page 1 replaces the list, so a refresh clears old rows rather than appending
					// duplicates; later pages append.
					if(pagenum==1){
						umodel.clear();
					}
					// A page shorter than 10 items is taken as the last one; for example, 7 items
					// turn load-more off.
					if(mlist.size()<10){
						mybill.setPullLoadEnable(false);
					}
					umodel.addAll(mlist);
					uadapter.notifyDataSetChanged();
					mybill.stopLoadMore();//动画效果关闭
					mybill.stopRefresh();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
					mybill.setPullLoadEnable(false);
					mybill.stopLoadMore();
					mybill.stopRefresh();
				}break;
			}
		};
	};

	@Override
	public void onRefresh() {
		pagenum=1;
		Loveload();
		
	}

	@Override
	public void onLoadMore() {
		pagenum++;
		Loveload();
	}

}
