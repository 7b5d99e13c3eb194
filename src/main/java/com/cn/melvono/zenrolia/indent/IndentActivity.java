/*
 * Shows the signed-in customer's orders in a paged list that can be switched between two time
 * ranges. initview wires up the views, selects the "in" range and calls getIndent. getIndent posts
 * customerId, showType and pageNo, then rebuilds indentlist from the reply. When the user scrolls
 * to the footer, getMoreIndent fetches the next page and appends it to the same indentlist, which
 * IndentAdapter holds by reference. The fields pageNum, time, totalpage and connect carry state
 * between these calls. Tapping a row opens IndentDetailActivity with that row's id, but only while
 * a network is active.
 */
package com.cn.melvono.zenrolia.indent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.uibase.WaitingView;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndentActivity extends Activity implements AbsListView.OnScrollListener {

	private ImageView imgBack;
	private TextView titleTv;
	private TextView withinWeekTv, weekAgoTv;
	private ListView listview;
	private TextView lv_null;
	private IndentAdapter adapter;
	/**
	 * Rows of string fields parsed from the server. The adapter shares this same list, so clearing
	 * or appending here changes what it shows.
	 */
	private List<Map<String, String>> indentlist;
	private String getIndentUrl = "http://203.0.113.10:8080/PM/orders/Orders_appList.action";
	protected SharedPreferences userInfo;
	private View moreView;
	/**
	 * One-based page number sent as pageNo. It is reset to 1 on each range switch and raised by
	 * one for each load-more.
	 */
	private int pageNum;
	/**
	 * Value sent as showType: "in" for the first tab and "out" for the second.
	 */
	private String time;
	private Context mContext;
	/**
	 * Holds the server's totalCount. Loading more pages stops once pageNum reaches this value.
	 */
	private int totalpage;
	/**
	 * Index of the last visible list position, footer included, refreshed on every scroll
	 * callback.
	 */
	private int lastItem;
	/**
	 * Number of consecutive failed attempts for the current request. It is reset to 0 on any
	 * success or after giving up.
	 */
	private int connect=0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indent_layout);
		userInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		mContext = this;
		initview();
	}

	private void initview() {
		imgBack = (ImageView) findViewById(R.id.imageBack);
		titleTv = (TextView) findViewById(R.id.titleTextView);
		listview = (ListView)findViewById(R.id.lvP);
		titleTv.setText("订单");
		
		withinWeekTv = (TextView)findViewById(R.id.tv1);
		withinWeekTv.setText("一周内");
		withinWeekTv.setTextColor(Color.RED);
		weekAgoTv = (TextView)findViewById(R.id.tv2);
		weekAgoTv.setText("一周前");
		indentlist = new ArrayList<Map<String, String>>();
			withinWeekTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					withinWeekTv.setTextColor(Color.RED);
					weekAgoTv.setTextColor(Color.BLACK);
					// Starts again at page 1 because getIndent replaces the list instead of
					// appending to it.
					pageNum = 1;
					time = "in";
					getIndent();
					
				}
			});
			weekAgoTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					weekAgoTv.setTextColor(Color.RED);
					withinWeekTv.setTextColor(Color.BLACK);
					// Same reset as the other tab, so the new range is fetched from its first
					// page.
					pageNum = 1;
					time = "out";
					getIndent();
				}
			});
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		pageNum = 1;
		// The footer is added after the data rows as a non-selectable, hidden view. It shifts the
		// last list position by one, which onScrollStateChanged relies on to detect the bottom.
		moreView = getLayoutInflater().inflate(R.layout.load_foot, null);
		moreView.setVisibility(View.GONE);
		listview =(ListView)findViewById(R.id.lvP);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Only -1 (no active network) blocks opening the detail screen. Any network type
				// lets it through.
				if(getAPNType(mContext)!=-1)
				{
					Intent intent = new Intent(IndentActivity.this,IndentDetailActivity.class);
					Bundle bundle = new Bundle();
					// The footer is not selectable, so position always falls inside indentlist
					// here.
					bundle.putString("id", indentlist.get(position).get("id"));
					intent.putExtras(bundle);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(IndentActivity.this, "连接失败，请检查网络~", Toast.LENGTH_LONG).show();
				}
			}
		});
		listview.setOnScrollListener(this);
		listview.addFooterView(moreView, null, false);
		time = "in";
		lv_null = (TextView)findViewById(R.id.lv_null);
		getIndent();
	}

	/**
	 * 获取全部订单信息
	 * 
	 */
	private void getIndent() {
		WaitingView.showProgress(mContext);
		RequestParams params = new RequestParams();
		// customerId comes from the userInfo preferences and is null if it was never stored.
		params.put("customerId", userInfo.getString("customerId", null));
		params.put("showType", time);
		params.put("pageNo", Integer.valueOf(pageNum));
		HttpUtil.post(getIndentUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				try {
					WaitingView.cancelProgress();
					connect = 0;
					// The list is cleared before parsing, so a "false" reply or a parse error
					// leaves it empty.
					indentlist.clear();
					JSONObject jsonObject = new JSONObject(result);
					// Any success value other than the text "false" counts as success. A missing
					// key throws JSONException and skips the rebuild.
					if (!jsonObject.getString("success").equals("false")) {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						totalpage = jsonObject.getInt("totalCount");
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("id",jsonArray.getJSONObject(i).getString("id"));
							map.put("state",jsonArray.getJSONObject(i).getString("state"));
							map.put("carNum", jsonArray.getJSONObject(i).getString("carNum"));
							map.put("useTime",jsonArray.getJSONObject(i).getString("useTime"));
							map.put("payMent",jsonArray.getJSONObject(i).getString("payMent"));
							map.put("depotName",jsonArray.getJSONObject(i).getString("depotName"));
							// Keeps only the text before the first space; for example, "x y" is
							// stored as "x".
							map.put("createTime",jsonArray.getJSONObject(i).getString("createTime").split(" ")[0]);
							indentlist.add(map);
						}
						// A fresh adapter is built over the same indentlist on every first-page
						// load.
						adapter = new IndentAdapter(mContext, indentlist);
						listview.setAdapter(adapter);
						// The placeholder view is shown only when a successful reply held no rows.
						if(indentlist.size()==0)
						{
							lv_null.setVisibility(View.VISIBLE);
						}
						else
						{
							lv_null.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// the list was emptied above, whatever the answer
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFailure(Throwable e, String data) {
				// Retries the same request up to three times. With connect at 0, 1 or 2 it
				// retries; on the fourth failure it resets the counter, hides the progress view
				// and shows the toast.
				if (connect<3)
				{
					connect=connect+1;
					getIndent();
				}
				else
				{
					connect = 0;
					WaitingView.cancelProgress();
					Toast.makeText(IndentActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();	
				}
			}
		});
	}

	/**
	 * 获取更多订单信息
	 * 
	 */
	private void getMoreIndent() {
		RequestParams params = new RequestParams();
		params.put("customerId", userInfo.getString("customerId", null));
		params.put("showType", time);
		// Unlike getIndent, which sends pageNo as an Integer, this sends it as text.
		params.put("pageNo", pageNum+"");
		HttpUtil.post(getIndentUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				connect = 0;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Rows are appended rather than replaced, so the earlier pages stay above the
					// new ones.
					if (!jsonObject.getString("success").equals("false")) {
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						totalpage = jsonObject.getInt("totalCount");
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("id",jsonArray.getJSONObject(i).getString("id"));
							map.put("state",jsonArray.getJSONObject(i).getString("state"));
							map.put("carNum", jsonArray.getJSONObject(i).getString("carNum"));
							map.put("useTime",jsonArray.getJSONObject(i).getString("useTime"));
							map.put("payMent",jsonArray.getJSONObject(i).getString("payMent"));
							map.put("depotName",jsonArray.getJSONObject(i).getString("depotName"));
							map.put("createTime",jsonArray.getJSONObject(i).getString("createTime").split(" ")[0]);
							indentlist.add(map);
						}
						// Relies on the adapter created by getIndent. That adapter sees the new
						// rows because it holds indentlist itself.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged(); // rows added before the malformed one
				}
			}
			
			@Override
			public void onFailure(Throwable e, String data) {
				if (connect<3)
				{
					connect=connect+1;
					// Same three-retry rule as getIndent, but without a progress view to cancel.
					getMoreIndent();
				}
				else
				{
					connect = 0;
					Toast.makeText(IndentActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Zero-based index of the last visible row. With 10 data rows plus the footer fully in
		// view, firstVisibleItem is 0 and visibleItemCount is 11, so this gives 10.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lastItem equals indentlist.size() only when the footer, which sits right after the
			// last data row, is visible; for example, 10 rows put the footer at index 10. The
			// check runs only once scrolling has stopped.
			if (lastItem == indentlist.size() && scrollState == SCROLL_STATE_IDLE) {
			
			// pageNum is compared with totalCount from the server, so another page is requested
			// while it is below that value.
			if(pageNum < totalpage){
				pageNum = pageNum + 1;
				getMoreIndent();
			}else{
				moreView.setVisibility(View.GONE);		
			}
			}
	}
	/**
	 * Returns a code for the active network: -1 for none, 1 for Wi-Fi, 2 for mobile, and 3 for
	 * mobile whose extra info equals "cmnet" ignoring case. Any other network type also gives -1.
	 */
	public static int getAPNType(Context context){
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if(networkInfo==null){
		return netType;
		}
		int nType = networkInfo.getType();
		if(nType==ConnectivityManager.TYPE_MOBILE){
		Log.e("networkInfo.getExtraInfo()", "networkInfo.getExtraInfo() is "+networkInfo.getExtraInfo());
		if("cmnet".equalsIgnoreCase(networkInfo.getExtraInfo())){
		netType = 3;
		}
		else{
		netType = 2;
		}
		}
		else if(nType==ConnectivityManager.TYPE_WIFI){
		netType = 1;
		}
		return netType;
	}
}
