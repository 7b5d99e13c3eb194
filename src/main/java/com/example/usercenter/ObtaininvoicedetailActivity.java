/*
 * Shows the bill passed in the "bill" extra, loads its parking lot in the background, and from one
 * button either starts a WeChat payment or opens the lot's comment screen. onCreate has to read
 * the extras before initViewData and getParkLotInfo run, because both use bean at once. The two
 * statics stay set after the activity is gone, so the static getters can hand the bill and lot to
 * other screens; every onCreate replaces the bill and clears the lot. getPrepayOrder gets a prepay
 * id from the server, then builds a PayReq, signs it with sign and sends it through the WeChat
 * API.
 */
package com.example.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.wxapi.Constants;
import com.example.Model.MybillModel;
import com.example.Model.ParklotModel;
import com.example.MyView.MyActionBar;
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
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 账单详细: the bill of the "bill" extra and its lot. Opened from 待支付订单 ("orderpay" true), the button
 * pays the bill with WeChat; otherwise it opens the lot's comments. The bill and the lot stay in the
 * statics for WXPayEntryActivity, which shows them again when WeChat answers.
 */
public class ObtaininvoicedetailActivity extends Activity {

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
	@ViewInject(R.id.orderprice)
	private TextView orderprice_tv;
	@ViewInject(R.id.btn_order)
	private Button btn_order_bt;
	private HttpUtils http;
	/**
	 * Decides the button's role. It is read once in onCreate, and a launch without the "orderpay"
	 * extra defaults to false, which makes the button the comment link.
	 */
	private boolean orderpay;
	/**
	 * Static so the getters still work after this activity finishes. Each onCreate overwrites it,
	 * so it holds the bill opened most recently.
	 */
	private static MybillModel bean;
	/**
	 * Null until getParkLotInfo succeeds. It is reset in every onCreate so the previous bill's lot
	 * does not carry over to a new bill.
	 */
	private static ParklotModel parkLotInfoBean;

	/**
	 * Returns the bill model held in bean, not the lot; the lot comes from getParkLotInfoBean.
	 */
	public static MybillModel getParkLotBean() {
		return bean;
	}

	/**
	 * Null until the lot request has answered with Code "1", so callers have to handle null.
	 */
	public static ParklotModel getParkLotInfoBean() {
		return parkLotInfoBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obtaininvoicedetail);
		ViewUtils.inject(this);
		http = new HttpUtils();
		// The caller must supply "bill": initViewData and getParkLotInfo call methods on it
		// straight away.
		bean = (MybillModel) getIntent().getSerializableExtra("bill");
		orderpay = getIntent().getBooleanExtra("orderpay", false);
		// Cleared before the new request starts, so the lot-name tap cannot open a lot fetched for
		// an earlier bill.
		parkLotInfoBean = null;
		initActionBar();
		initViewData();
		getParkLotInfo();
	}

	private void initViewData() {
		order_tv.setText(bean.getOrderNo());
		order_name_tv.setText(bean.getParkingName());
		// Start and end are joined exactly as the model holds them, e.g. "08:00" and "10:00" give
		// "08:00-10:00".
		order_starttime_tv.setText(bean.getOrderStartTime() + "-" + bean.getOrderEndTime());
		// The actual amount gets 元 appended, e.g. 12.5 is shown as "12.5元".
		orderprice_tv.setText(bean.getOrderActualMoney() + "元");
		btn_order_bt.setText(orderpay ? "微信支付" : "去评论");
		btn_order_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same flag that chose the button label at setup now chooses the action, so
				// the label and the behaviour always agree.
				if (orderpay) {
					getPrepayOrder();
				} else {
					Intent comment_intent = new Intent(ObtaininvoicedetailActivity.this, CommentsActivity.class);
					// The comment screen is keyed by the bill's lot number, not by the order
					// number.
					comment_intent.putExtra("parkdetailno", bean.getOrderParkingNo());
					startActivity(comment_intent);
				}
			}
		});

		parkname_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Taps that come before the lot request answers, or after it failed, do nothing.
				if (parkLotInfoBean != null) {
					Intent it = new Intent(getApplicationContext(), ParkdetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("parkinfo", parkLotInfoBean);
					it.putExtras(bundle);
					startActivity(it);
				}
			}
		});
	}

	private void initActionBar() {
		myActionBar.getTitle().setText("账单详细");
		myActionBar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				// Only actionbar_btn1 is handled and it closes the screen; taps on other
				// action-bar views are ignored.
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
	}

	/**
	 * 获取停车场信息
	 */
	private void getParkLotInfo() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ParkingNo", bean.getOrderParkingNo());
		// Position and user come from the default preferences; a missing key is sent as an empty
		// string.
		params.addBodyParameter("Lat", PreferenceUtils.getPrefString(getApplicationContext(), "Lat", ""));
		params.addBodyParameter("Lng", PreferenceUtils.getPrefString(getApplicationContext(), "Lng", ""));
		params.addBodyParameter("UserID", PreferenceUtils.getPrefString(getApplicationContext(), "UserID", ""));

		http.send(HttpRequest.HttpMethod.POST, Loadurl.getGetParkingInfoByID, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// Code "1" means success; any other code shows a toast and leaves parkLotInfoBean
				// null.
				JSONObject json = JSON.parseObject(response.result);
				if ("1".equals(json.getString("Code"))) {
					// Only the first element of the Result array is read as the lot.
					parkLotInfoBean = JSON.parseObject(json.getJSONArray("Result").getJSONObject(0).toJSONString(),
							ParklotModel.class);
				} else {
					Toast.makeText(getApplicationContext(), "获取停车场信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 微信支付: the server makes the prepay order, the app signs the pay request with the merchant key and
	 * hands it to WeChat, which answers in WXPayEntryActivity.
	 */
	private void getPrepayOrder() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("OrderNo", bean.getOrderNo());

		http.send(HttpRequest.HttpMethod.POST, Loadurl.getPrepayOrder, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONObject json = JSON.parseObject(response.result);
				// Any Code other than "1" shows the server's Result text and returns before a pay
				// request is built.
				if (!"1".equals(json.getString("Code"))) {
					Toast.makeText(getApplicationContext(), json.getString("Result"), Toast.LENGTH_SHORT).show();
					return;
				}
				PayReq req = new PayReq();
				req.appId = Constants.APP_ID;
				req.partnerId = Constants.MCH_ID;
				req.prepayId = json.getJSONArray("Result").getJSONObject(0).getString("PrepayID");
				// The fixed package value that a WeChat app-pay request carries.
				req.packageValue = "Sign=WXPay";
				// The nonce is a random number below 100,000,000 with no zero padding, so its
				// length varies, e.g. "4821733" or "93012".
				req.nonceStr = String.valueOf(new Random().nextInt(100000000));
				// Unix time in seconds, e.g. 1,700,000,123,456 ms gives "1700000123".
				req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				// The fields are listed in ASCII order of their keys and the API key comes last as
				// key=, which is the string WeChat's MD5 signature is checked against. Changing a
				// field after this line, or the order here, makes the signature mismatch.
				req.sign = sign("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
						+ "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
						+ "&key=" + Constants.API_KEY);
				// The app id is registered before sendReq, and WeChat answers the request outside
				// this activity.
				IWXAPI api = WXAPIFactory.createWXAPI(ObtaininvoicedetailActivity.this, Constants.APP_ID);
				api.registerApp(Constants.APP_ID);
				api.sendReq(req);
			}
		});
	}

	/** MD5 of the request's fields, upper-case hex. */
	private static String sign(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			// Each digest byte becomes two upper-case hex digits, e.g. byte 0x0a gives "0A", so a
			// successful result is 32 characters long.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any exception while hashing or encoding gives an empty string, which is then sent as
			// the signature.
			return "";
		}
	}
}
