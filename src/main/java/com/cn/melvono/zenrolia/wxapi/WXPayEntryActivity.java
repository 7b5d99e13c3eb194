/*
 * Shows one bill and handles the WeChat Pay result for it. onCreate fills the views from the bill
 * that ObtaininvoicedetailActivity holds statically, then hands the intent to the WeChat API,
 * which calls onResp; onNewIntent does the same for later intents. On errCode 0 the order number
 * is posted to the server, and a reply Code of "1" opens the bill list; -1 or -2 close the screen
 * with a message.
 */
package com.cn.melvono.zenrolia.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.example.Model.MybillModel;
import com.example.MyView.MyActionBar;
import com.example.loadinterface.Loadurl;
import com.example.usercenter.CommentsActivity;
import com.example.usercenter.MybillActivity;
import com.example.usercenter.ObtaininvoicedetailActivity;
import com.example.usercenter.ParkdetailsActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    
    private IWXAPI api;
	
	/**
	 * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.obtaininvoicedetailbar)
	private MyActionBar myActionBar;
	@ViewInject(R.id.parkname)
	private RelativeLayout parkname_ll;
	@ViewInject(R.id.ordernumber)
	private TextView order_tv;
	@ViewInject(R.id.order_name)
	private TextView order_name_tv;
	@ViewInject(R.id.order_starttime)
	private TextView order_starttime_tv;
	@ViewInject(R.id.costtime)
	private TextView costtime_tv;
	@ViewInject(R.id.orderprice)
	private TextView orderprice_tv;
	@ViewInject(R.id.btn_order)
	private Button btn_order_bt;
	private HttpUtils http;
	/**
	 * Bill on display; set in initViewData and read by the comment button and by onResp for the
	 * order number.
	 */
	private MybillModel bean;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obtaininvoicedetail);
		// Injection needs the layout already set, so it must follow setContentView.
		ViewUtils.inject(this);
		http=new HttpUtils();
		initActionBar();
		// initViewData runs before handleIntent so bean is set before onResp can read it.
		initViewData();
    	
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(), this);
	}
	
	private void initViewData() {
		bean=ObtaininvoicedetailActivity.getParkLotBean();
		order_tv.setText(bean.getOrderNo());
		order_name_tv.setText(bean.getParkingName());
		// Start and end are joined by a dash, e.g. "08:00" and "10:30" show as "08:00-10:30".
		order_starttime_tv.setText(bean.getOrderStartTime()+"-"+bean.getOrderEndTime());
		orderprice_tv.setText(bean.getOrderActualMoney()+"元");
		btn_order_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent comment_intent=new Intent(WXPayEntryActivity.this,CommentsActivity.class);
				comment_intent.putExtra("parkdetailno", bean.getOrderParkingNo());
				startActivity(comment_intent);
				
				// Closes this screen once the comment screen is started, so Back does not return
				// to it.
				finish();
			}
		});
		
		parkname_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent it=new Intent(getApplicationContext(),ParkdetailsActivity.class);
				Bundle bundle=new Bundle();
				// The lot details come from ObtaininvoicedetailActivity's static getter, not from
				// bean.
				bundle.putSerializable("parkinfo", ObtaininvoicedetailActivity.getParkLotInfoBean());
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		
	}

	private void initActionBar() {
		myActionBar.getTitle().setText("账单详细");
		myActionBar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				// Only actionbar_btn1 is handled; other action-bar clicks do nothing.
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("123","pay:"+resp.errCode);

		// 5: 微信支付结果
		if (resp.getType() == 5) {
			
			
			// errCode follows the WeChat SDK: 0 success, -1 error, -2 user cancel; any other code
			// leaves the screen open with no message.
			switch (resp.errCode) {
			case -1:
				// The toast uses the application context, so it still shows after finish.
				finish();
				Toast.makeText(getApplicationContext(), "支付失败，出错了", Toast.LENGTH_LONG).show();
				break;
			case -2:
				finish();
				Toast.makeText(getApplicationContext(), "支付已取消", Toast.LENGTH_LONG).show();
				break;
			case 0:
				// The screen stays open; UpdateOrder reports the payment to the server.
				UpdateOrder(bean.getOrderNo());
				break;
			}
		}
	}
	
	/**
	 * POSTs OrderNo as a form body field to Loadurl.getUpdateOrder.
	 */
	private void UpdateOrder(String OrderNo){
		RequestParams params=new RequestParams();
		params.addBodyParameter("OrderNo", OrderNo);
		
    	http.send(HttpRequest.HttpMethod.POST, Loadurl.getUpdateOrder, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "出错了", 0).show();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					
					JSONObject json=JSON.parseObject(response.result);
					// Code must arrive as the string "1"; a numeric 1 parses as a number and does
					// not equal it.
					if("1".equals(json.get("Code"))){
						Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_LONG).show();
						
						Intent intent = new Intent(WXPayEntryActivity.this,MybillActivity.class);  
					    startActivity(intent);
					}else{
						// The server's Result text is appended to the error message.
						Toast.makeText(getApplicationContext(), "出错了 "+json.getString("Result"), 0).show();
					}
					
					
				} catch (Exception e) {
					// A body that fails to parse as JSON ends here: the trace is printed and no
					// message is shown.
					e.printStackTrace();
				}
			}
		});
    	
	}
	
}
