/*
 * Lists the user's orders page by page so the user can pick some to invoice, then passes the
 * picked order numbers and their money total to InvoiceInfoActivity. A background thread posts the
 * page request and stores the reply in result. hd then parses that reply on the main thread and
 * merges it into arraylist, which the adapter shows. Row taps add or remove an order in order and
 * pricenum. The refresh, load-more and resume paths each set pagenum before a fetch.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MybillModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.VoiceAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObtaininvoiceActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private MyActionBar invoicebar = null;
	private XListView obtaininvoicelist = null;
	private Button determine = null;
	private ProgressBar mybillBar = null;
	/**
	 * Backs the adapter; within one init() call it is cleared and refilled in place, and each
	 * init() call gives it a new list and adapter.
	 */
	List<MybillModel> arraylist = null;
	private VoiceAdapter madapter = null;
	/**
	 * Page requested next; at 1 the reply replaces the list, and at higher values it is appended.
	 */
	private int pagenum =1;
	double Lat = 31.057929,Lng = 121.24177;
	private String result = null,userid =null;
	private String voice = "2";
	private String failure = "加载失败";
	private String price = null;
	/**
	 * Running total of the selected orders' OrderMoney values, kept in step with order, which
	 * holds their OrderNo values.
	 */
	private float pricenum = 0;
	ArrayList<String> order = new ArrayList<String>();
	/**
	 * Runs off the main thread and writes result before it signals hd, so handleMessage reads this
	 * reply.
	 */
	Runnable runnable = new  Runnable(){
		public void run(){
			Map<String,String> map = new HashMap<String,String>();
			map.put("PageNum", String.valueOf(pagenum));
			map.put("UserID", userid);
			map.put("IfInVoice", voice);
			map.put("Lat", Lat+"");
			map.put("Lng", Lng+"");
			result = Posthttp.submitPostData(Loadurl.getGetMyOrderList, map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};
	/**
	 * Created while the activity is constructed, so its messages are handled on the main thread,
	 * where views may be changed.
	 */
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			mybillBar.setVisibility(View.GONE);
			failure = "加载失败";
			try {
				// Load-more starts enabled and is turned off below when the page is short or the
				// reply fails to parse.
				obtaininvoicelist.setPullLoadEnable(true);
				NetResult ger = FastJsonUtil.parseObject(result, NetResult.class);
				// The server's Result text becomes the toast if the array parse below throws. If
				// the outer parse fails, the default text is shown.
				failure = ger.getResult();
				List<MybillModel> mlist = FastJsonUtil.parseArray(ger.getResult(), MybillModel.class);
				if(pagenum ==1)
					arraylist.clear();
				// A page of fewer than 10 rows is taken as the last one. For example, page 2
				// returning 4 rows is appended and load-more is disabled.
				if(mlist.size()<10)
					obtaininvoicelist.setPullLoadEnable(false);
				arraylist.addAll(mlist);
				// Each row shows whether the selection (pricenum, order) holds it.
				for(int i = 0; i<arraylist.size();i++){
					arraylist.get(i).setIschecked(order.contains(arraylist.get(i).getOrderNo()));
				}
				madapter.notifyDataSetChanged();
				obtaininvoicelist.stopLoadMore();
				obtaininvoicelist.stopRefresh();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				obtaininvoicelist.setPullLoadEnable(false);
				obtaininvoicelist.stopLoadMore();
				obtaininvoicelist.stopRefresh();
			}			
		}
	};
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obtaininvioce);
		// Every fetch in loadorder() depends on this extra being present.
		userid = getIntent().getStringExtra("userid");
		Log.d("123","userid:"+userid);
		init();
		initbar();		
	}
	/**
	 * Finds the views, gives the list a new data list and adapter, and starts a fetch for the
	 * current pagenum; onCreate and onResume both call it.
	 */
	private void init()
	{
		invoicebar = (MyActionBar)findViewById(R.id.obtaininvoicebar);
		obtaininvoicelist = (XListView)findViewById(R.id.obtaininvoicelist);
		determine = (Button)findViewById(R.id.abtain_sure);
		mybillBar = (ProgressBar)findViewById(R.id.progress_voiceBar);
		obtaininvoicelist.setXListViewListener(this);
		obtaininvoicelist.setPullLoadEnable(true);
		arraylist = new ArrayList<MybillModel>();
		madapter = new VoiceAdapter(this, arraylist);
		obtaininvoicelist.setAdapter(madapter);
		loadorder();
		determine.setOnClickListener(this);
		obtaininvoicelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				VoiceAdapter.ViewHolder hoder = (VoiceAdapter.ViewHolder)view.getTag();
				// The data row is read at position - 1, so list position 1 maps to arraylist index
				// 0. A tap flips the row flag and its checkbox and adds or subtracts that order's
				// money. For example, picking orders of 12.5 and 7.5 gives a pricenum of 20.0.
				if(arraylist.get(position-1).isIschecked()){
					arraylist.get(position-1).setIschecked(false);
					hoder.check.setChecked(false);
					price = arraylist.get(position-1).getOrderMoney();
					pricenum -=Float.parseFloat(price);
					order.remove(arraylist.get(position-1).getOrderNo());
				}			
				else{
					arraylist.get(position-1).setIschecked(true);
					hoder.check.setChecked(true);
					price = arraylist.get(position-1).getOrderMoney();
					pricenum +=Float.parseFloat(price); 
					order.add(arraylist.get(position-1).getOrderNo());
				}
						
				Log.d("123", "che:"+arraylist.get(position-1).isIschecked());

			}
		});
	}
	private void initbar() 
	{
		
		invoicebar.getTitle().setText("获取发票");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
		
	}
	protected void onResume()
	{
		super.onResume();
		// The selection is reset and init() runs again, so each return to this screen rebuilds the
		// list and adapter and fetches page 1.
		pricenum = 0;
		order.clear();
		pagenum = 1;
		init();
	}
	/**
	 * Starts a fetch for the current pagenum only when userid is set; otherwise nothing is
	 * requested.
	 */
	private void loadorder()
	{
		if(userid!=null){
			Thread td = new Thread(runnable);
			td.start();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.abtain_sure:
			// A zero total blocks the next screen.
			if(pricenum ==0)
				Toast.makeText(getApplicationContext(), "请选择发票后确认", Toast.LENGTH_SHORT).show();
			else{
				Intent it = new Intent(getApplicationContext(),InvoiceInfoActivity.class);
				// The total is sent as text made by String.valueOf, so 20.0f arrives as "20.0".
				it.putExtra("price", String.valueOf(pricenum));
				it.putStringArrayListExtra("orderno",order);
				startActivity(it);
			}			
		break;
		}
	}
	@Override
	public void onRefresh() {
		pagenum = 1;
		loadorder();			
	}
	@Override
	public void onLoadMore() {
		// Moves to the next page; handleMessage appends its rows because pagenum is no longer 1.
		pagenum+=1;
		loadorder();	
	}

}
