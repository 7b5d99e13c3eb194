/*
 * Shows a paged list of UbiModel entries and the current U-coin balance for the userid passed in
 * the intent. Two background threads POST to the server, one for a page of entries and one for the
 * user profile. Each stores its raw reply in a field and sends a message to hd, which parses the
 * reply on the main thread. Pull-to-refresh resets pagenum to 1 and load-more advances it, and hd
 * decides whether to replace the list or append to it. A parsed profile also refreshes the saved
 * "userinfo" preference.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.UbiModel;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.UbiAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserUbiActivity extends Activity implements XListView.IXListViewListener{
	
	private MyActionBar invoiceinfobar;
	private ProgressBar ubar;
	private TextView ubinum;
	private XListView ulist;
	private UbiAdapter uadapter;
	
	private List<UbiModel> umodel;
	/**
	 * Null when the intent has no "userid" extra; then neither request starts, the list stays
	 * empty and ubar is never hidden, since only the list branch of hd hides it.
	 */
	private String userid = null;
	/**
	 * Fixed coordinates sent with every request, turned into strings by "" + Lat and "" + Lng.
	 */
	double Lat = 31.057929;
	double Lng = 121.24177;
	
	private SharedPreferences login;
	private SharedPreferences.Editor editor;
	
	/**
	 * 1-based page number, changed on the main thread and read by the request thread when it
	 * builds its parameters.
	 */
	private int pagenum = 1;
	/**
	 * Raw replies written by the worker threads and read by hd after the matching message arrives;
	 * each new request of the same kind overwrites its field.
	 */
	private String result = null;
	private String result2 = null;
	/**
	 * Toast text; it is reset before each parse and then replaced by the server's result text, so
	 * a failure after the reply's outer object parses shows the server's own message.
	 */
	private String failure = "加载失败";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ubi);
		userid = getIntent().getStringExtra("userid");
		Log.d("123","userid:"+userid);
		init();
		initbar();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.usercenter_ubar);
		ulist = (XListView) findViewById(R.id.usercenter_ulist);
		ubar = (ProgressBar) findViewById(R.id.usercenter_uBar);
		ubinum = (TextView) findViewById(R.id.usercenter_ubinum);
		
		login = getSharedPreferences("login", MODE_PRIVATE);
		editor = login.edit();

		ulist.setXListViewListener(this);
		ulist.setPullLoadEnable(true);
		umodel = new ArrayList<UbiModel>();
		uadapter = new UbiAdapter(getApplicationContext(), umodel);
		ulist.setAdapter(uadapter);
		// Both requests run in parallel, so their replies can reach hd in either order.
		Ubiload();
		loadUserinfo();
	}

	private void initbar() {
		invoiceinfobar.getTitle().setText("我的U币");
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
	//加载用户信息
	private void loadUserinfo(){
		if(userid!=null){
			Thread td2 = new Thread(runnable2);
			td2.start();
		}
	}
	
	Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userid);
			map.put("Lat", ""+Lat);
			map.put("Lng", ""+Lng);
			result2 = Posthttp.submitPostData(Loadurl.getGetUserInfo, map, "UTF-8");
			// what = 1 sends this reply to the profile branch of hd.
			hd.sendEmptyMessage(1);
		}
	};
	
	private void Ubiload(){
		if(userid!=null){
			Thread td = new Thread(runnable);
			td.start();
		}
	}
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageNum", String.valueOf(pagenum));
			map.put("UserID", userid);
			map.put("Lat", ""+Lat);
			map.put("Lng", ""+Lng);
			result = Posthttp.submitPostData(Loadurl.getGetMyJifen, map, "UTF-8");
			// what = 0 sends this reply to the list branch of hd.
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {

		public void handleMessage(android.os.Message msg) {
			UserinfoModel model = null;
			switch (msg.what) {
			//加载用户信息
			case 1:
				failure = "加载失败";
				try {
					NetResult net = FastJsonUtil.parseObject(result2, NetResult.class);
					failure = net.getResult();
					// Removes every '[' and ']' so that a one-element array such as [{...}] parses
					// as a single object.
					net.setResult(net.getResult().replace("[", "").replace("]", ""));
					if (net.getCode().equals("1")){
						model = FastJsonUtil.parseObject(net.getResult(), UserinfoModel.class);
						// The balance shown comes from the profile reply, not from the list
						// entries.
						ubinum.setText(model.getUserIntegral());
						if(model!=null && login.contains("userinfo")){
							// Same key UsercenterActivity reads to decide whether the user is
							// logged in, so only a logged-in user's profile is refreshed there.
							editor.putString("userinfo", net.getResult());
							editor.commit();
						}
					}
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				}
				break;
			//加载U币信息
			case 0:
				ubar.setVisibility(View.GONE);
				failure = "加载失败";
				try {
					// Load-more is switched back on before parsing, so a full page that follows a
					// short or failed one can allow paging again.
					ulist.setPullLoadEnable(true);
					NetResult ger = FastJsonUtil.parseObject(result, NetResult.class);
					failure = ger.getResult();
					List<UbiModel> mlist = FastJsonUtil.parseArray(ger.getResult(),UbiModel.class);
					// Page 1 replaces the list and later pages append; a refresh therefore drops
					// every page loaded before it.
					if (pagenum == 1) {
						umodel.clear();
					}
					// A page of fewer than 10 entries is treated as the last one; for example, 4
					// entries on page 3 turn off load-more.
					if (mlist.size() < 10) {
						ulist.setPullLoadEnable(false);
					}
					umodel.addAll(mlist);
					uadapter.notifyDataSetChanged();
					// Both indicators are stopped because either a refresh or a load-more may have
					// started this request.
					ulist.stopLoadMore();
					ulist.stopRefresh();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
					ulist.setPullLoadEnable(false);
					ulist.stopLoadMore();
					ulist.stopRefresh();
					// The failed page number is taken back so the next load-more asks for the same
					// page; page 1 is never decremented.
					if (pagenum > 1) {
						pagenum--;// 失败的页下次重新加载
					}
				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A refresh always restarts from the first page.
		pagenum = 1;
		Ubiload();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request thread reads it.
		pagenum++;
		Ubiload();
	}

}
