/*
 * Shows the signed-in user's reservation orders in a paged pull-to-refresh list and opens a
 * reservation detail screen when a row is tapped. onCreate injects the views and builds an adapter
 * over contentList, then asks for page one. Each fetch increments PageNum and posts the saved user
 * ID, the saved coordinates and fixed filter values. The callback clears the list on page one,
 * appends the parsed rows and decides whether more pages may load. Refresh resets PageNum to 0 so
 * the next fetch is page one, while load-more just fetches the following page.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.example.Model.MybillModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.MyPreOrderAdapter;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.utils.PreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的预约
 * 
 */
public class MyPreOrderActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {
	@ViewInject(R.id.mypreoder_ab)
	private MyActionBar myActionBar;
	@ViewInject(R.id.mypreoder_list)
	private XListView xListView;
	@ViewInject(R.id.mypreoder_Bar)
	private ProgressBar my_bar;

	private HttpUtils http;
	/**
	 * Number of the page last requested; initDataFromNet increments it before sending, so 0 means
	 * nothing has been requested yet.
	 */
	private int PageNum=0;
	/**
	 * Backing list shared with contentAdapter; it is changed in place and the adapter is notified,
	 * so the list object must not be replaced.
	 */
	private List<MybillModel> contentList;
	private MyPreOrderAdapter contentAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, since it injects the views and creates http, contentList and
		// the adapter that the later steps use.
		initView();
		initActionBar();
		initDataFromNet();
		initContentEvent();
	}
	
	private void initContentEvent(){
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Intent predetail_intent = new Intent(getApplicationContext(),
						ParkLotReserveDetailActivity.class);
				// The click position is shifted down by one before indexing contentList, so
				// position 1 opens the first loaded order, and its order number goes to the detail
				// screen as "OrderNo".
				predetail_intent.putExtra("OrderNo",contentList.get(position-1).getOrderNo());
				startActivity(predetail_intent);
			}
		});
	}
	
	private void initActionBar() {
		myActionBar.getTitle().setText("我的预约");
		myActionBar.getBack().setOnClickListener(this);
	}

	private void initDataFromNet() {
		// Incrementing first means a fresh activity or a refresh (which sets 0) sends PageNum 1,
		// and each load-more sends the next page.
		PageNum++;
		// Missing preferences fall back to empty strings, so the request is still sent with a
		// blank UserID, Lat or Lng.
		String UserID = PreferenceUtils.getPrefString(getApplicationContext(),
				"UserID", "");
		String IfInVoice = "3";
		String OrderStatus = "2";
		String PreOrderStatus = "0";
		String Lat = PreferenceUtils.getPrefString(getApplicationContext(),
				"Lat", "");
		String Lng = PreferenceUtils.getPrefString(getApplicationContext(),
				"Lng", "");

		RequestParams params = new RequestParams();
		params.addBodyParameter("PageNum", String.valueOf(PageNum));
		params.addBodyParameter("UserID", UserID);
		params.addBodyParameter("IfInVoice", IfInVoice);
		params.addBodyParameter("OrderStatus", OrderStatus);
		params.addBodyParameter("PreOrderStatus", PreOrderStatus);
		params.addBodyParameter("Lat", Lat);
		params.addBodyParameter("Lng", Lng);
		Log.e("123", params.toString());
		http.send(HttpRequest.HttpMethod.POST, Loadurl.getGetMyOrderList,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						Toast.makeText(getApplicationContext(), "网络连接错误",
								Toast.LENGTH_SHORT).show();
						xListView.stopLoadMore();
						xListView.stopRefresh();
						xListView.setPullLoadEnable(false);
						my_bar.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// Page one replaces the list instead of appending to it, so a refresh does
						// not duplicate rows.
						if(PageNum==1){
							contentList.clear();
						}
						JSONObject json = JSON.parseObject(response.result);
						// Only Code "1" carries rows in Result; any other code has its Result text
						// shown as a toast, and the list is left as it was.
						if ("1".equals(json.getString("Code"))) {
							contentList.addAll(JSONObject.parseArray(
									json.getString("Result"), MybillModel.class));
							contentAdapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getApplicationContext(),
									json.getString("Result"), Toast.LENGTH_SHORT)
									.show();
						}
						// Success and failure both end the refresh and load-more states and hide the
						// progress bar. Load-more stays on only while every page so far came full (10
						// rows), so a short page or an error turns it off.
						xListView.stopLoadMore();
						xListView.stopRefresh();
						xListView.setPullLoadEnable(contentList.size() == PageNum * 10);
						my_bar.setVisibility(View.GONE);
					}
				});

	}

	private void initView() {
		setContentView(R.layout.activity_mypreoder);
		ViewUtils.inject(this);
		http = new HttpUtils();
		contentList= new ArrayList<MybillModel>();
		contentAdapter = new MyPreOrderAdapter(MyPreOrderActivity.this,
				contentList);
		xListView.setAdapter(contentAdapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
	}

	@Override
	public void onRefresh() {
		// Set to 0 rather than 1 because initDataFromNet increments the page before building the
		// request.
		PageNum =0;
		initDataFromNet();
	}

	@Override
	public void onLoadMore() {
		initDataFromNet();
	}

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
}
