/*
 * Lists the user's exchanges page by page in an XListView and opens a detail screen for a tapped
 * row. footload posts the current pagenum and user id on a worker thread. The Handler parses the
 * response and replaces the list on page 1 or appends to it otherwise. It turns load-more off when
 * a page has fewer than 10 rows or parsing fails. onRefresh resets pagenum to 1 and onLoadMore
 * advances it, and both go through footload.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MyExchangeModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.MyExchangeAdapter;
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
 * 用户中心-我的兑换
 */
public class MyExchangeAcitivity extends Activity implements XListView.IXListViewListener {
	private MyActionBar invoiceinfobar;
	private XListView flist;
	private ProgressBar fbar;
	double Lat = 31.057929;
	double Lng = 121.241770;
	/**
	 * One-based page number to request; read by runnable on the worker thread.
	 */
	private int pagenum = 1;
	/**
	 * Backing list shared with fadapter; changed only on the main thread and always followed by
	 * notifyDataSetChanged.
	 */
	private List<MyExchangeModel> fmodel;
	private MyExchangeAdapter fadapter;
	private String result = null;
	private String failure = "加载失败";
	private String userid = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangn_user);

		// Without this extra userid is null, and footload never requests a page.
		userid = getIntent().getStringExtra("exchangeuserid");
		Log.d("123", "userid:" + userid);
		init();
		initbar();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.user_exchangebar);
		flist = (XListView) findViewById(R.id.user_exchangelist);
		fbar = (ProgressBar) findViewById(R.id.user_userprobar);

		flist.setXListViewListener(this);
		flist.setPullLoadEnable(true); // 允许加载更多

		fmodel = new ArrayList<MyExchangeModel>();
		fadapter = new MyExchangeAdapter(getApplicationContext(), fmodel);
		flist.setAdapter(fadapter); // 设置listview的adapter

		flist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("123", "position" + position);
				Intent it = new Intent(getApplicationContext(),
						MyExchangedetailAcitivity.class);
				Bundle bd = new Bundle();
				// position - 1 converts the list row to an index in fmodel, so row 1 opens
				// fmodel.get(0).
				bd.putSerializable("exchangedetail", fmodel.get(position - 1));
				it.putExtras(bd);
				startActivity(it);

			}
		});
		// The first page is requested only after the adapter is set, so the Handler has a list to
		// fill.
		footload(); // 第一加载数据

	}

	private void initbar() {
		invoiceinfobar.getTitle().setText("我的兑换");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					MyExchangeAcitivity.this.finish();
					break;
				}
			}
		});
	}

	private void footload() {
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		}
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			// Sends the page in effect when the thread runs; for example, after two onLoadMore
			// calls from page 1 this is "3".
			map.put("PageNum", String.valueOf(pagenum));
			map.put("UserID", userid);
			map.put("Lat", "" + Lat);
			map.put("Lng", "" + Lng);
			result = Posthttp.submitPostData(Loadurl.getGetMyGiftList, map,
					"UTF-8");
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				fbar.setVisibility(View.GONE);
				// Reset on every response so that a failure before parsing shows the default text.
				failure = "加载失败";
				List<MyExchangeModel> mlist;
				try {
					flist.setPullLoadEnable(true);
					NetResult ger = FastJsonUtil.parseObject(result,
							NetResult.class);
					failure = ger.getResult();
					// The result field itself holds the JSON array of rows.
					mlist = FastJsonUtil.parseArray(ger.getResult(),
							MyExchangeModel.class);
					// Page 1 replaces the rows; later pages append to them.
					if (pagenum == 1) {
						fmodel.clear();
					}
					// A short page, such as 7 rows, is treated as the last one, so pull-to-load is
					// turned off; a full page of 10 keeps it on.
					if (mlist.size() < 10) {
						flist.setPullLoadEnable(false);
					}
					fmodel.addAll(mlist);
					fadapter.notifyDataSetChanged();
					flist.stopLoadMore();
					flist.stopRefresh();
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
					flist.setPullLoadEnable(false);
					flist.stopLoadMore();
					flist.stopRefresh();
				}
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// A refresh restarts from page 1 so the Handler clears the old rows.
		pagenum = 1;
		footload();
	}

	@Override
	public void onLoadMore() {
		// pagenum is advanced before the request, and a failed page does not roll it back.
		pagenum++;
		footload();
	}
}
