/*
 * Shows one parking reservation, picked by the "OrderNo" intent extra, and lets the user cancel it
 * or open the lot's detail screen. onCreate inflates and injects the views and creates the shared
 * HttpUtils client before any request runs. It then fetches the reservation. A successful reply
 * fills the bean, updates the labels and starts a second request for the parking lot. That lot
 * result, once stored in parkLotBean, is what the title click needs. Cancelling goes through a
 * yes/no dialog, a progress dialog and a third request.
 */
package com.example.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.example.Model.MylovecarModel;
import com.example.Model.ParkLotDetailBean;
import com.example.Model.ParklotModel;
import com.example.MyView.ItemsDialog;
import com.example.MyView.MyActionBar;
import com.example.MyView.YesNoDialog;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.List;

public class ParkLotReserveDetailActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.activity_reserve_detail_ab)
	private MyActionBar myActionBar;
	@ViewInject(R.id.activity_reserve_detail_price_tv)
	private TextView price_tv;
	@ViewInject(R.id.activity_reserve_detail_title_tv)
	private TextView title_tv;
	@ViewInject(R.id.activity_reserve_detail_terminal_tv)
	private TextView terminal_tv;
	@ViewInject(R.id.activity_reserve_detail_bt)
	private Button reverse_bt;
	@ViewInject(R.id.activity_reserve_detail_cardnum_tv)
	private TextView cardnum_tv;
	@ViewInject(R.id.activity_reserve_detail_time_tv)
	private TextView time_tv;


	/**
	 * Reservation parsed from the first element of the detail reply's Result array; read by
	 * showViewData and by getParkLotInfo for the parking number.
	 */
	private ParkLotDetailBean bean;
	
	/**
	 * Progress dialog used only while a cancel request is in flight.
	 */
	private ProgressDialog pro;

	/**
	 * Shared client for every request here; initView creates it, so it must run before initData
	 * sends the first request.
	 */
	private HttpUtils http;

	/**
	 * Static, so the lot stored by one instance of this activity stays visible to later instances
	 * until another successful lookup overwrites it.
	 */
	private static ParklotModel parkLotBean;

	/**
	 * Car list filled by initCarNumFormNet; the card-number click handler reads its size and plate
	 * numbers.
	 */
	private List<MylovecarModel> mlist = null;

	private String OrderNo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView sets the layout, injects the views and creates http, and
		// initData immediately sends a request through http.
		initView();
		initData();
		initActionBar();
		initEvent();
	}
	
	/**
	 * 填充车牌号信息
	 */
	private void initCarNumFormNet() {
		// Replaces the shared client with a new instance; later requests use this one.
		http = new HttpUtils();
		String UserID=PreferenceUtils.getPrefString(getApplicationContext(), "UserID", "");
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", UserID);
		http.send(HttpRequest.HttpMethod.POST, Loadurl.getGetCarList, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "网络连接出错了",Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							NetResult ger = FastJsonUtil.parseObject(response.result, NetResult.class);
							mlist = FastJsonUtil.parseArray(ger.getResult(),MylovecarModel.class);
							// Scans in list order and shows only the first car flagged "1" as
							// default, then returns; with no flagged car the label is left
							// unchanged.
							if (mlist.size()>0) {
								for (MylovecarModel cModel : mlist) {
									if (cModel.getCarIfDefault().equals("1")) {
										cardnum_tv.setText(cModel.getCarNo());
										return;
									}
								}
							}
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(),
									"出错了", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * 接收传递过来的订单号
	 */
	private void initData(){
		// The order number is kept in a field because the cancel request sends it again.
		OrderNo=getIntent().getStringExtra("OrderNo");
		getParkDeatiFromNetl();
	}
	
	/**
	 * 获取预定详情
	 */
	private void getParkDeatiFromNetl() {
		RequestParams params = new RequestParams();
		
		params.addBodyParameter("OrderNo", OrderNo);
		http.send(HttpRequest.HttpMethod.POST, Loadurl.getGetPreOrderInfo, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "网络连接出错",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.e("123",response.result);
						JSONObject json = JSON.parseObject(response.result);
						// Only Code "1" counts as success, and only the first Result element is
						// parsed as the reservation.
						if("1".equals(json.getString("Code"))){
							JSONArray arr = json.getJSONArray("Result");
							
							//解析预定详情信息
							bean = JSON.parseObject(arr.get(0).toString(), ParkLotDetailBean.class);
							// Labels are filled first; the lot lookup needs bean's parking number,
							// so it is chained here instead of started from onCreate.
							showViewData();
							
							//获得停车场信息
							getParkLotInfo();
						}else{
							// On a non-success code the server's Result field is shown as the
							// message.
							Toast.makeText(getApplicationContext(),json.getString("Result"),Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}

	
	/**
	 * 显示预定详情界面
	 * */
	protected void showViewData() {
		title_tv.setText(bean.getParkingName());
		// The price gets a per-hour suffix, e.g. a price of 5 shows as "5元/小时".
		price_tv.setText(bean.getParkingCurrentPrice()+"元/小时");
		terminal_tv.setText(bean.getParkingAddress());
		// The plate shown comes from the order itself.
		cardnum_tv.setText(bean.getOrderCarNo());
		time_tv.setText(bean.getOrderCreateTime());
		
	}

	private void initEvent() {
		// Only the cancel button and the lot title are registered here; the back button is wired
		// in initActionBar.
		reverse_bt.setOnClickListener(this);
		title_tv.setOnClickListener(this);
	}

	/**
	 * 初始化标题栏
	 * */
	private void initActionBar() {
		myActionBar.getTitle().setText("预定详细");
		myActionBar.getBack().setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_park_reserve_deatil);
		// Injection must follow setContentView so the @ViewInject ids resolve in the inflated
		// layout.
		ViewUtils.inject(this);

		pro = new ProgressDialog(this);
		pro.setTitle("提示");
		pro.setMessage("正在处理中，请稍候...");

		http = new HttpUtils();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Back button of the custom action bar closes the screen.
		case R.id.actionbar_btn1:
			finish();
			break;
		case R.id.activity_reverse_cardnum_tv:
			if (mlist.size() > 0) {
				// Plates are listed in mlist order; the chosen string replaces the card-number
				// label.
				String[] items = new String[mlist.size()];
				for (int i = 0; i < mlist.size(); i++) {
					items[i] = mlist.get(i).getCarNo();
				}
				ItemsDialog.showDiaglog(this, "请选择您的车牌号", items,
						new ItemsDialog.ItemClickListener() {
					@Override
					public void clickResult(String resultStr) {
						cardnum_tv.setText(resultStr);
					}
				});
			} else {
				Toast.makeText(
						getApplicationContext(),
						"您还没有添加您的车辆信息哦，请先在个人中心中添加你的爱车信息吧！",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.activity_reserve_detail_bt:
			// The cancel request is sent only after the user confirms.
			YesNoDialog.showDialog(this,
					"您确定要取消预定此停车场吗？", new YesNoDialog.OnClickYesListener() {
						public void onClickYes() {
							DoCancelReserve();
						}
					});
			break;
		case R.id.activity_reserve_detail_title_tv:
			// parkLotBean stays null until the lot lookup that follows a successful detail fetch
			// succeeds; until then the user gets a retry hint.
			if (parkLotBean != null) {
				Intent it = new Intent(getApplicationContext(),
						ParkdetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("parkinfo", parkLotBean);
				it.putExtras(bundle);
				startActivity(it);
			} else {
				Toast.makeText(getApplicationContext(), "正在获取停车场信息中，请稍候再试",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 取消预定操作
	 * */
	private void DoCancelReserve() {
		// Both callbacks dismiss this dialog, so it closes on success and on network failure
		// alike.
		pro.show();
		RequestParams params = new RequestParams();
		// UserID comes from preferences, with an empty string when none is stored.
		params.addBodyParameter("UserID", PreferenceUtils.getPrefString(getApplicationContext(), "UserID", ""));
		params.addBodyParameter("OrderNo", OrderNo);
		http.send(HttpRequest.HttpMethod.POST, Loadurl.getCancelPreOrder, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				pro.dismiss();
				Toast.makeText(getApplicationContext(), "取消失败,网络出错了", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pro.dismiss();
				// On Code "1" the server's message is shown and the screen closes; otherwise it stays.
				JSONObject json = JSON.parseObject(response.result);
				Toast.makeText(getApplicationContext(), json.getString("Result"), Toast.LENGTH_SHORT).show();
				if ("1".equals(json.getString("Code"))) {
					finish();
				}
			}
		});
	}

	/**
	 * 获取停车场信息
	 */
	private void getParkLotInfo() {
		// Runs only from the detail success callback, so bean is already set here.
		String ParkingNo=bean.getOrderParkingNo();
		// Stored coordinates and the user id go with the parking number, each read from
		// preferences with an empty default.
		String Lat=PreferenceUtils.getPrefString(getApplicationContext(), "Lat", "");
		String Lng=PreferenceUtils.getPrefString(getApplicationContext(), "Lng", "");
		String UserID=PreferenceUtils.getPrefString(getApplicationContext(), "UserID", "");
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("ParkingNo", ParkingNo);
		params.addBodyParameter("Lat", Lat);
		params.addBodyParameter("Lng", Lng);
		params.addBodyParameter("UserID", UserID);
		
		http.send(HttpRequest.HttpMethod.POST, Loadurl.getGetParkingInfoByID,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						JSONObject json = JSON.parseObject(response.result);
						if("1".equals(json.getString("Code"))){
							JSONArray array = json.getJSONArray("Result");
							// Only the first Result element is kept; it becomes the object the
							// title click passes on as "parkinfo".
							parkLotBean = JSON.parseObject(array.getJSONObject(0).toJSONString(),ParklotModel.class);
						}else{
							Toast.makeText(getApplicationContext(), "获取停车场信息失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
		
	}

}
