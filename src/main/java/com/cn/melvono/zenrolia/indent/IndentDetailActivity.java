/*
 * Shows one order's details and lets the user cancel it or navigate to its depot. onCreate sets up
 * the views, then initdate posts the order id from the launching intent and fills the text views
 * from the JSON reply. getstate also enables the cancel button for a booked order; the button
 * opens a confirmation dialog whose confirm action calls cancleOrder, which reloads the details on
 * success. The depot coordinates from that reply are stored in parkgGeoPoint, and the navigation
 * icon uses them to launch Baidu navigation. Both requests share one retry counter.
 */
package com.cn.melvono.zenrolia.indent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.navigation.BNavigatorActivity;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndentDetailActivity extends Activity{
	private ImageView imgBack,indentdetail_nav;
	private TextView titleTv;
	private TextView carNum, createTime, startTime,
	endTime,useTime, price,discount,total,payMent,state,
	depotName ,depotAddress,depotContact;
	/**
	 * initdate posts the order id here to fetch the order; cancleUrl receives the cancel request.
	 */
	private  String url = "http://203.0.113.10:8080/PM/orders/Orders_appGetById.action";
	private  String cancleUrl = "http://203.0.113.10:8080/PM/orders/Orders_appSave.action";
	private Map<String, String> map;
	private TextView rightButton;
	/**
	 * Failed attempts so far for the current request. initdate and cancleOrder share it, and each
	 * resets it to 0 on success or when it gives up.
	 */
	private   int connect = 0;
	protected SharedPreferences userInfo;
	/**
	 * Depot position in microdegrees (degrees × 1E6). A latitude of 0 means it has not been loaded
	 * yet.
	 */
	private  GeoPoint parkgGeoPoint;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.indentdetail);
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Starting at 0,0 makes the navigation click do nothing until initdate has stored real
		// coordinates.
		parkgGeoPoint = new GeoPoint();
		parkgGeoPoint.setLatitudeE6(0);
		parkgGeoPoint.setLongitudeE6(0);
		initview();
		initdate();
		
		
	}
	

	


	private void initview() {
		imgBack = (ImageView) this.findViewById(R.id.imageBack);
		titleTv = (TextView)this.findViewById(R.id.titleTextView);
		titleTv.setText("订单详情");
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts IndentActivity without finishing this activity.
				Intent intent = new Intent(IndentDetailActivity.this,IndentActivity.class);
				startActivity(intent);
			}
		});
		
		rightButton = (TextView)this.findViewById(R.id.titleRight_text);
		// Stays disabled until getstate sees the booked state "ORDERS_S_001" and gives the button
		// its cancel label.
		rightButton.setEnabled(false);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Handled by onCreateDialog case 1, which shows the cancel confirmation.
				IndentDetailActivity.this.showDialog(1);
				
			}
		});
		
		carNum = (TextView)this.findViewById(R.id.carNum);
		createTime = (TextView)this.findViewById(R.id.createTime);
		startTime = (TextView) this.findViewById(R.id.startTime);
		endTime = (TextView) this.findViewById(R.id.endTime);
		useTime = (TextView) this.findViewById(R.id.useTime);
		price = (TextView) this.findViewById(R.id.price);
		discount = (TextView) this.findViewById(R.id.discount);
		total = (TextView) this.findViewById(R.id.total);
		payMent = (TextView) this.findViewById(R.id.payMent);
		state = (TextView) this.findViewById(R.id.state);
		depotName = (TextView) this.findViewById(R.id.depotName);
		depotAddress = (TextView) this.findViewById(R.id.depotAddress);
		depotContact = (TextView) this.findViewById(R.id.depotContact);
		indentdetail_nav = (ImageView) this.findViewById(R.id.indentdetail_nav);
		indentdetail_nav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigate only once the depot coordinates have been loaded
				if(parkgGeoPoint.getLatitudeE6() != 0){
				startNavigator();} 
			}
		});
		
	}

	private void initdate() {
		
		// The launching intent must carry an "id" extra; it is read again by cancleOrder.
		String id = this.getIntent().getExtras().getString("id");
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String result) {
				connect = 0;	
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any "success" value other than the string "false" counts as success.
					if(!jsonObject.getString("success").equals("false")){
						JSONArray jsonArray = jsonObject.getJSONArray("results");
						for(int i =0; i<jsonArray.length(); i++){
							createTime.setText(jsonArray.getJSONObject(i).getString("createTime"));
							// org.json returns the text "null" for a JSON null, so such fields
							// leave the view's layout text as it is.
							if(!jsonArray.getJSONObject(i).getString("startTime").equals("null")){
							startTime.setText(jsonArray.getJSONObject(i).getString("startTime"));}
							if(!jsonArray.getJSONObject(i).getString("endTime").equals("null")){
							endTime.setText(jsonArray.getJSONObject(i).getString("endTime"));}
							if(!jsonArray.getJSONObject(i).getString("price").equals("null")){
							// For example, price "5" with calcUnit "BILLING_UNIT_001" shows
							// "￥5/小时".
							price.setText("￥"+jsonArray.getJSONObject(i).getString("price") + "/"
									 + getunit(jsonArray.getJSONObject(i).getString("calcUnit")));}
							if(!jsonArray.getJSONObject(i).getString("discount").equals("null")){
							discount.setText(getdiscount(jsonArray.getJSONObject(i).getString("discount")));}
							if(!jsonArray.getJSONObject(i).getString("total").equals("null")){
							total.setText("￥"+jsonArray.getJSONObject(i).getString("total"));}
							// Besides returning the label, getstate turns on the cancel button for
							// a booked order.
							state.setText(getstate(jsonArray.getJSONObject(i).getString("state")));
							carNum.setText(jsonArray.getJSONObject(i).getString("carNum"));
							if(!jsonArray.getJSONObject(i).getString("useTime").equals("null")){
							useTime.setText(jsonArray.getJSONObject(i).getString("useTime")+"小时");}
							if(!jsonArray.getJSONObject(i).getString("payMent").equals("null")){
							payMent.setText("￥"+jsonArray.getJSONObject(i).getString("payMent"));}
							depotName.setText(jsonArray.getJSONObject(i).getString("depotName"));
							depotAddress.setText(jsonArray.getJSONObject(i).getString("depotAddress"));
							if(!jsonArray.getJSONObject(i).getString("remark").equals("null")){
							depotContact.setText(jsonArray.getJSONObject(i).getString("remark"));}
							if(!jsonArray.getJSONObject(i).getString("latidute").equals("null")
									&& !jsonArray.getJSONObject(i).getString("longitude").equals("null")){
							// Degrees become microdegrees, so 39.915 is stored as 39915000. The
							// cast truncates toward zero.
							parkgGeoPoint.setLatitudeE6((int)(Double.parseDouble(jsonArray.getJSONObject(i).getString("latidute"))*1E6));
							parkgGeoPoint.setLongitudeE6((int)(Double.parseDouble(jsonArray.getJSONObject(i).getString("longitude"))*1E6));}
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			};
			
			@Override
			public void onFailure(Throwable e, String data) {
				// After a failure the request is retried while connect is below 3, so the server
				// is asked up to four times in all. Then the counter resets and a toast reports
				// the failure.
				if(connect<3){
					connect++;
				initdate();}else{connect = 0;Toast.makeText(IndentDetailActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();}
			}
		});
	}

	/**
	 * Maps a server state code to a display label, with "未知状态" for unknown or null codes. For
	 * "ORDERS_S_001" it also labels and enables rightButton.
	 */
	private String getstate(String s) {
		String status = "未知状态";
		if("ORDERS_S_001".equals(s)){
			status = "已预订";
			rightButton.setText("取消订单");
rightButton.setEnabled(true);
		}
		else if ("ORDERS_S_002".equals(s)){
			status = "已下单";

		}
		else if("ORDERS_S_003".equals(s)){
			status = "已完成";

		}
		else if("ORDERS_S_004".equals(s)){
			status = "已取消";

		}else if("ORDERS_S_005".equals(s)){
			status = "已过期";

		}else if("ORDERS_S_001".equals(s)){
			status = "已预订";

		}
		return status;
	}

	/**
	 * Maps a billing-unit code to the unit shown after the price. Codes 002 to 004 give "次", and
	 * code 001 or any other value gives "小时".
	 */
	private String getunit(String s) {
		String unit = "小时";
		if("BILLING_UNIT_001".equals(s)){
			unit = "小时";
		}
		else if ("BILLING_UNIT_002".equals(s)){
			unit  = "次";
		}
		else if("BILLING_UNIT_003".equals(s)){
			unit  = "次";
		}
		else if("BILLING_UNIT_004".equals(s)){
			unit  = "次";
		}
		return unit;
		}
	
	/**
	 * Divides the server value by ten, so "85" becomes "8.5折". Double.parseDouble throws
	 * NumberFormatException on non-numeric text.
	 */
	private String getdiscount(String s) {
		double value = Double.parseDouble(s);
		return  (value/10) + "折";
		
	}



	/**
	 * Asks the server to set this order's state to "ORDERS_S_004", the code getstate shows as
	 * cancelled. customerId is null if it was never saved in preferences.
	 */
	private void cancleOrder() {
		String id = this.getIntent().getExtras().getString("id");
		RequestParams parmas = new RequestParams();
		parmas.put("id", id);
		parmas.put("state", "ORDERS_S_004");
		parmas.put("customerId", userInfo.getString("customerId", null));
		HttpUtil.post(cancleUrl, parmas, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				connect = 0;
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("success").equals("false")) {
						Toast.makeText(getApplicationContext(), "取消失败",
								Toast.LENGTH_SHORT).show();
					} else {

						Toast.makeText(getApplicationContext(), "取消成功",
								Toast.LENGTH_SHORT).show();
						// Reloading the details shows the new state. The button is then cleared
						// and disabled so the order cannot be cancelled twice.
						initdate();
						rightButton.setText(null);
						rightButton.setEnabled(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

			}

			@Override
			public void onFailure(Throwable e, String data) {

				if (connect < 3) {
					connect++;
					// Uses the same counter and retry limit as initdate.
					cancleOrder();
				} else {
					connect = 0;
					Toast.makeText(IndentDetailActivity.this, "连接失败，请稍后重试~",
							Toast.LENGTH_LONG).show();
				}

			}
		});
	}
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Case 1 builds and shows the dialog itself and still returns the superclass result. The
		// negative button, labelled "确定", confirms the cancel, while the positive "取消" button only
		// dismisses the dialog.
		switch (id) {
		case 1:
			new AlertDialog.Builder(this)
					.setTitle("警告")
					// 标题
					.setMessage("确定取消订单吗?") // 内容
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							cancleOrder();
						}
					}).setPositiveButton("取消", null).show();
		}
		return super.onCreateDialog(id);
	}





	private void startNavigator() {
		// The start point comes from the location in BaseApplication.locData, passed longitude
		// first as the constructor expects.
		BNaviPoint startPoint = new BNaviPoint(BaseApplication.locData.longitude, BaseApplication.locData.latitude,
				"我的位置", BNaviPoint.CoordinateType.BD09_MC);

		// Converts the stored microdegrees back to degrees and uses the depot name shown on screen
		// as the destination label.
		BNaviPoint endPoint = new BNaviPoint(parkgGeoPoint.getLongitudeE6()/1E6, parkgGeoPoint.getLatitudeE6()/1E6,
				depotName.getText().toString(), BNaviPoint.CoordinateType.BD09_MC);
		
		
	
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint,
				2, true,
				1, new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {

						// Hands the navigation parameters from BaiduNaviManager to
						// BNavigatorActivity unchanged.
						Intent intent = new Intent(IndentDetailActivity.this, BNavigatorActivity.class);
						intent.putExtras(configParams); 
						startActivity(intent);

					}

					@Override
					public void onJumpToDownloader() {
					}
				});
		
	}
}
