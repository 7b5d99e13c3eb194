/*
 * Shows a list of service categories loaded from the server for fixed coordinates, and opens
 * BeautyGasActivity with a "type" extra when one of the first three rows is tapped. loadservice
 * starts a background thread that runs the shared runnable. The runnable posts the request, stores
 * the raw response in the result field and signals the handler. The handler parses that response
 * on the main thread and appends the rows to the list the adapter renders.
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
import com.example.Model.ServiceModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.ServieceAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceActivity extends Activity implements XListView.IXListViewListener{
	private MyActionBar setbar;
	private XListView serlist;
	private ProgressBar serprobar;
	private ServieceAdapter seradapter;
	private List<ServiceModel> sermodel;
	/**
	 * Fixed coordinates sent with every request as decimal strings, e.g. "31.057929".
	 */
	double Lat = 31.057929;
	double Lng = 121.241770;
	/**
	 * Raw response body, written by the worker thread and read by the handler after the empty
	 * message arrives.
	 */
	private String result = null;
	/**
	 * Toast text for the catch branch; the handler resets it before each parse and then replaces
	 * it with the envelope's result field once that parse succeeds.
	 */
	private String failure = "加载失败";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		init();
		initbar();
	}
	private void init() {
		setbar = (MyActionBar)findViewById(R.id.servicebar);
		serlist = (XListView)findViewById(R.id.service_list);
		serprobar = (ProgressBar)findViewById(R.id.service_Bar);
		// Registers this activity for the list's refresh and load-more callbacks.
		serlist.setXListViewListener(this);
		serlist.setPullLoadEnable(true);
		sermodel = new ArrayList<ServiceModel>();
		// The adapter renders this same sermodel list, so any change to it must be followed by
		// notifyDataSetChanged.
		seradapter = new ServieceAdapter(getApplicationContext(), sermodel);
		serlist.setAdapter(seradapter);
		// The response arrives asynchronously through the handler, so starting the load before the
		// click listener is attached changes nothing.
		loadservice();
		serlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Subtracts one so that position 1 maps to case 0 ("help"), 2 to "beauty" and 3 to
				// "gas"; position 0 and any row past the third do nothing.
				switch (position - 1) {
					case 0:
						Intent help_intent = new Intent(getApplicationContext(),BeautyGasActivity.class);
						help_intent.putExtra("type", "help");
						startActivity(help_intent);
						break;
					case 1:
						Intent beauty_intent = new Intent(getApplicationContext(),BeautyGasActivity.class);
						beauty_intent.putExtra("type", "beauty");
						startActivity(beauty_intent);
						break;
					case 2:
						Intent gas_intent = new Intent(getApplicationContext(),BeautyGasActivity.class);
						gas_intent.putExtra("type", "gas");
						startActivity(gas_intent);
						break;
				}
			}
			
		});
	}
	private void initbar() {
		setbar.getTitle().setText("服务");
		setbar.setOnABClickListener(new MyActionBar.OnABClickListener(){
			@Override
			public void onClick(View view) {
				switch(view.getId()){
					// Only the first action bar button is handled, and it closes this screen.
					case R.id.actionbar_btn1:
						finish();
						break;
				}
			}
		});
	}
	private void loadservice() {
		// Each call starts a fresh thread running the same runnable.
		Thread td = new Thread(runnable);
		td.start();
		
	}
	Runnable runnable = new Runnable(){
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String , String>();
			// String concatenation turns the double into text through Double.toString.
			map.put("Lat", "" + Lat);
			map.put("Lng", "" + Lng);
			// Blocking network call, which is why it runs off the main thread; hd was created on
			// the main thread, so UI work happens only in its handleMessage.
			result = Posthttp.submitPostData(Loadurl.getGetServiceCategory, map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler(){
		public void handleMessage(Message msg) {
			// The spinner is hidden on both success and failure.
			serprobar.setVisibility(View.GONE);
			failure = "加载失败";
			try{
				// Load-more is switched on first so the size check below decides its final state.
				serlist.setPullLoadEnable(true);
				// The response is an envelope whose result field is itself a JSON array string,
				// parsed in a second step; any exception from either parse, including one caused
				// by a null response, jumps to the catch.
				NetResult ger = FastJsonUtil.parseObject(result, NetResult.class);
				failure = ger.getResult();
				List<ServiceModel> mlist = FastJsonUtil.parseArray(ger.getResult(), ServiceModel.class);
				// Fewer than ten items is treated as the last page: 7 categories turn pull-up
				// loading off, while exactly 10 leave it on.
				if(mlist.size() < 10){
					serlist.setPullLoadEnable(false);
				}
				sermodel.addAll(mlist);
				seradapter.notifyDataSetChanged();
				serlist.stopLoadMore();
				serlist.stopRefresh();

			}catch(Exception e){
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				// After a failure pull-up loading stays off until the next successful load turns
				// it back on.
				serlist.setPullLoadEnable(false);
				serlist.stopLoadMore();
				serlist.stopRefresh();
				
			}
		};
	};
	@Override
	public void onRefresh() {
		// Clearing first makes a refresh replace the rows instead of appending.
		sermodel.clear();
		// Notifying right after clearing keeps the adapter from showing rows that are no longer in
		// the list while the reload runs.
		seradapter.notifyDataSetChanged();
		loadservice();
	}
	@Override
	public void onLoadMore() {
		
	}
}
