/*
 * Shows a paged, pull-to-refresh list of FootModel entries for the user id passed in the launching
 * intent. init binds an empty list to FootAdapter and starts the first load. footload runs
 * runnable on a new thread, which posts PageNum, UserID and the fixed Lat/Lng to
 * Loadurl.getGetMyRouteList, stores the reply in result and signals hd with message 0. On the main
 * thread, hd parses the reply and either replaces or extends fmodel. onRefresh and onLoadMore only
 * set pagenum before calling footload.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.FootModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.FootAdapter;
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
 * @Description:我的足迹列表
 *
 */

public class MyFootAcitivity extends Activity implements XListView.IXListViewListener{

	private MyActionBar invoiceinfobar;
	private ProgressBar fbar;
	private XListView flist;
	private FootAdapter fadapter;
	/**
	 * Backing list shared with fadapter; hd changes it in place and then notifies the adapter.
	 */
	private List<FootModel> fmodel;
	
	double Lat=31.057929;
	double Lng=121.241770;
	
	/**
	 * Page sent with the next request: 1 at start, reset by onRefresh, incremented by onLoadMore.
	 */
	private int pagenum=1;
	private String result=null;
	private String failure="加载失败";
	private String userid=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foot);
		
		// With no "userid" extra this stays null, footload starts no request, and the list stays
		// empty.
		userid=getIntent().getStringExtra("userid");
		Log.d("123","userid:"+userid);
		
		init();
		initbar();
		
	}
	private void init() {
		invoiceinfobar=(MyActionBar)this.findViewById(R.id.myfoot_bar);
		flist=(XListView)this.findViewById(R.id.myfoot_list);
		fbar=(ProgressBar)this.findViewById(R.id.myfoot_mBar);
		flist.setXListViewListener(this);
		flist.setPullLoadEnable(true);
		
		fmodel = new ArrayList<FootModel>();
		fadapter=new FootAdapter(getApplicationContext(),fmodel);
		
		flist.setAdapter(fadapter);
		
		footload();
	}
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageNum", String.valueOf(pagenum));
			map.put("UserID",userid);
			map.put("Lat","" + Lat);
			map.put("Lng", "" + Lng);
			result = Posthttp.submitPostData(Loadurl.getGetMyRouteList, map, "UTF-8");
			hd.sendEmptyMessage(0);

		}
	};
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fbar.setVisibility(View.GONE);
				failure = "加载失败";
				try {
					flist.setPullLoadEnable(true);
					NetResult ger = FastJsonUtil.parseObject(result,
							NetResult.class);
					// Keeps the server's result text so the toast in the catch block can show it
					// if the list fails to parse. If the envelope itself fails to parse, the
					// default message shows.
					failure = ger.getResult();

					List<FootModel> mlist = FastJsonUtil.parseArray(
							ger.getResult(), FootModel.class);
					
					
					// Page 1 is a first load or a refresh, so earlier rows are dropped; later
					// pages append.
					if (pagenum == 1) {
						fmodel.clear();
					}
					
					// A page with fewer than 10 rows counts as the last: 7 rows on page 3 turns
					// load-more off, while 10 rows leave it on.
					if(mlist.size()<10){
						flist.setPullLoadEnable(false);
					}
					fmodel.addAll(mlist);
					fadapter.notifyDataSetChanged();
					
					//刷新完毕
					flist.stopLoadMore();
					flist.stopRefresh();
				
				} catch (Exception e) {
					// Reached when the reply is null or is not the expected JSON; load-more stays
					// off until the next reply re-enables it.
					Toast.makeText(getApplicationContext(),  failure, Toast.LENGTH_SHORT).show();
					flist.setPullLoadEnable(false);
					flist.stopLoadMore();
					flist.stopRefresh();
				}
				break;
			case 1:
				break;
			}
		}
	};
	private void initbar() {
		invoiceinfobar.getTitle().setText("我的足迹列表");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					MyFootAcitivity.this.finish();
					break;
				}
			}
		});
	}
	private void footload(){
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		} 
	}
	@Override
	public void onRefresh() {
		pagenum = 1;
		footload();
		
	}
	@Override
	public void onLoadMore() {
		// pagenum advances even if this request fails; onRefresh later resets it to 1.
		pagenum++;
		footload();
		
	}

}
