/*
 * Lets the user reserve the parking lot passed in the intent for one of their cars. onCreate
 * injects the views, fills in name, price and address from the ParklotModel extra, and fetches the
 * user's car list, showing the default car's plate. Tapping the plate offers the fetched plates in
 * a dialog. After the user confirms, the reserve button posts the user, the lot and the plate on
 * screen, and a server Code of "1" closes the screen. The HttpUtils created for the car-list fetch
 * is reused for the reservation.
 */
package com.example.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cn.melvono.zenrolia.R;
import com.example.Model.MylovecarModel;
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

public class ParkLotReserveActivity extends Activity implements
		View.OnClickListener {

	@ViewInject(R.id.activity_reserve_ab)
	private MyActionBar myActionBar;
	
	@ViewInject(R.id.activity_reserve_title_tv)
	private TextView title_tv;
	@ViewInject(R.id.activity_reverse_price_tv)
	private TextView price_tv;
	@ViewInject(R.id.activity_reverse_cardnum_tv)
	private TextView cardnum_tv;
	@ViewInject(R.id.activity_reverse_terminal_tv)
	private TextView terminal_tv;
	@ViewInject(R.id.activity_reverse_bt)
	private Button reverse_bt;
	
	private ParklotModel parklot;

	private ProgressDialog pro;

	private HttpUtils http;

	private List<MylovecarModel> mlist = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: it sets the layout and injects the @ViewInject fields that
		// initData, initActionBar and initEvent use.
		initView();
		initData();
		initActionBar();
		initEvent();
		initCarNumFormNet();
	}

	/**
	 * Creates the shared http client, posts the UserID stored in preferences, and keeps the parsed
	 * cars in mlist for the plate dialog.
	 */
	private void initCarNumFormNet() {
		http = new HttpUtils();
		String UserID = PreferenceUtils.getPrefString(getApplicationContext(), "UserID", "");
		RequestParams params = new RequestParams();	
		params.addBodyParameter("UserID",UserID);
		
		http.send(HttpRequest.HttpMethod.POST, Loadurl.getGetCarList,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "网络连接出错了",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							NetResult ger = FastJsonUtil.parseObject(response.result,NetResult.class);
							mlist = FastJsonUtil.parseArray(ger.getResult(), MylovecarModel.class);			
							// Only the first car whose CarIfDefault is "1" is shown; if there is
							// none, the plate text is left unchanged.
							if(mlist.size()>0){
								for(MylovecarModel car : mlist){
									if(car.getCarIfDefault().equals("1")){
										cardnum_tv.setText(car.getCarNo());
										break;
									}
								}
							}
						} catch (Exception e) {
							// Any exception while parsing or reading the cars shows this generic
							// error toast, and the plate text is not touched.
							Toast.makeText(getApplicationContext(), "出错了", Toast.LENGTH_SHORT).show();
						}								
					}
				});
	}

	private void initData() {
		 // Requires the "parkdetal" extra; the lot's ParkingNo from it is sent later with the
		 // reservation.
		 parklot = (ParklotModel) getIntent().getSerializableExtra("parkdetal");

		 title_tv.setText(parklot.getParkingName());
		 price_tv.setText(parklot.getParkingCurrentPrice()+"元/小时");
		 terminal_tv.setText(parklot.getParkingAddress());
	}

	private void initEvent() {
		reverse_bt.setOnClickListener(this);
		cardnum_tv.setOnClickListener(this);
	}

	private void initActionBar() {
		myActionBar.getTitle().setText("停车场预定");
		myActionBar.getBack().setOnClickListener(this);

	}

	private void initView() {
		setContentView(R.layout.activity_park_reserve);
		ViewUtils.inject(this);
		
        //设置进度条
		pro = new ProgressDialog(this);
		pro.setTitle("提示");
		pro.setMessage("正在处理中，请稍候...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_reverse_cardnum_tv:
			// With no fetched cars, the user is told to add a car instead of getting an empty
			// dialog.
			if(mlist != null && mlist.size()>0){
				String[] items = new String[mlist.size()];
				for(int i = 0;i<mlist.size();i++){
					items[i] = mlist.get(i).getCarNo();
				}
				ItemsDialog.showDiaglog(this, "请选择您的车牌号", items, new ItemsDialog.ItemClickListener() {
					
					@Override
					public void clickResult(String resultStr) {
						cardnum_tv.setText(resultStr);
					}
				});
			}else{
				Toast.makeText(getApplicationContext(), "您还没有添加您的车辆信息哦，请先在个人中心中添加你的爱车信息吧！", Toast.LENGTH_LONG).show();
			}
			
			
			break;
		case R.id.activity_reverse_bt:
			// The reservation is sent only after the user taps yes in the confirm dialog.
			YesNoDialog.showDialog(ParkLotReserveActivity.this, "您确定要预定此停车场吗？", new YesNoDialog.OnClickYesListener(){
				@Override
				public void onClickYes() {
					DoReserve();
				}
			});			
			break;
		case R.id.actionbar_btn1:
			finish();
			break;
		}
	}

	/**
	 * Sends whatever plate text is on screen: the default car, a plate picked in the dialog, or
	 * the starting text if neither was set.
	 */
	private void DoReserve() {
		//弹出进度条
		pro.show();
		
		String UserID = PreferenceUtils.getPrefString(getApplicationContext(), "UserID", "");
		String ParkingNo = parklot.getParkingNo();
		String CarNo = cardnum_tv.getText().toString();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID",UserID);
		params.addBodyParameter("ParkingNo",ParkingNo);
		params.addBodyParameter("CarNo",CarNo);
		
		http.send(HttpRequest.HttpMethod.POST, Loadurl.getPreOrderParking, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "预定失败,网络出错了", Toast.LENGTH_SHORT).show();
				pro.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				pro.dismiss();
				JSONObject json = JSON.parseObject(response.result);
				// Code "1" counts as success and closes the screen, and any other code keeps it
				// open; both show the server's Result text.
				if("1".equals(json.getString("Code"))){
					Toast.makeText(getApplicationContext(), json.getString("Result"), Toast.LENGTH_LONG).show();
					finish();
				}else{
					Toast.makeText(getApplicationContext(), json.getString("Result"), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
}
