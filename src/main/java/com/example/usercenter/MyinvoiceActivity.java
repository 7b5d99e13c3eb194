/*
 * Shows the user's invoices in a paged pull-to-refresh list and opens an invoice's details on tap.
 * The user ID comes from the launching intent's "userid" extra. A background thread posts the page
 * number, user ID and default coordinates, stores the raw reply in result and signals hd. hd
 * parses the reply on the main thread, clears the rows on page one and appends the new ones. It
 * switches load-more off on a short page or an error.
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
import com.example.Model.MyVoiceModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.MyVoiceAdapter;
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

 * 我的发票

 */
public class MyinvoiceActivity extends Activity implements XListView.IXListViewListener {
	private MyActionBar invoicebar;
	private XListView myinvoicelist;
	List<MyVoiceModel> voicemodel;
	private MyVoiceAdapter myadapter;
	private String result;
	/**
	 * Stays null when the launching intent has no "userid" extra, and then loadvoice never starts
	 * a request.
	 */
	private String userid = null;

	// 默认经纬度
	double Lat = 31.057929;
	double Lng = 121.24177;
	private String failure = "加载失败";
	/**
	 * Page to request next; onRefresh resets it to 1, and onLoadMore adds one before loading.
	 */
	private int pagenum = 1;
	private ProgressBar progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myinvioce);
		userid = getIntent().getStringExtra("userid");
		Log.d("123", "userid:" + userid);
		init();
	}

	private void init() {
		invoicebar = (MyActionBar) findViewById(R.id.myinvoicebar);
		myinvoicelist = (XListView) findViewById(R.id.voice_list);
		progress = (ProgressBar) findViewById(R.id.progress_voiceBar);
		myinvoicelist.setXListViewListener(this);
		myinvoicelist.setPullLoadEnable(true);
		voicemodel = new ArrayList<MyVoiceModel>();
		myadapter = new MyVoiceAdapter(this, voicemodel);
		myinvoicelist.setAdapter(myadapter);
		loadvoice();
		myinvoicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						MyinvoicedetailActivity.class);
				Bundle bundle = new Bundle();
				// position is shifted down by one to index voicemodel, so position 1 passes the
				// first invoice as the "voice" extra that MyinvoicedetailActivity reads.
				bundle.putSerializable("voice", voicemodel.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}

		});
		initbar();
	}

	private void initbar() {
		invoicebar.getTitle().setText("我的发票");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;

				default:
					break;
				}

			}
		});
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageNum", String.valueOf(pagenum));
			map.put("UserID", userid);
			map.put("Lat", Lat + "");
			map.put("Lng", Lng + "");
			result = Posthttp.submitPostData(Loadurl.getMyInVoice, map, "UTF-8");
			Log.d("123", "result:" + result);
			hd.sendEmptyMessage(0);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progress.setVisibility(View.GONE);
			failure = "加载失败";
			try {
				myinvoicelist.setPullLoadEnable(true);
				NetResult ger = FastJsonUtil.parseObject(result,
						NetResult.class);
				// Kept before the array parse so that a message in Result becomes the toast text
				// if parsing it as rows fails.
				failure = ger.getResult();

				List<MyVoiceModel> mlist = FastJsonUtil.parseArray(
						ger.getResult(), MyVoiceModel.class);
				if (pagenum == 1) {
					voicemodel.clear();
				}
				// A page of fewer than 10 rows is taken as the last one; for example, 4 rows stops
				// further load-more.
				if (mlist.size() < 10) {
					myinvoicelist.setPullLoadEnable(false);
				}
				voicemodel.addAll(mlist);

				myadapter.notifyDataSetChanged();
				myinvoicelist.stopLoadMore();
				myinvoicelist.stopRefresh();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), failure,
						Toast.LENGTH_SHORT).show();
				myinvoicelist.setPullLoadEnable(false);
				myinvoicelist.stopLoadMore();
				myinvoicelist.stopRefresh();
			}
		};
	};

	private void loadvoice() {
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		}
	}

	@Override
	public void onRefresh() {
		pagenum = 1;
		loadvoice();
	}

	@Override
	public void onLoadMore() {
		pagenum++;
		loadvoice();
	}

}
