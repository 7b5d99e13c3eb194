/*
 * Shows one parking depot's details for booking and submits an order for it. onCreate reads the
 * depot id from the launching intent. initview wires the buttons and starts getCarList, and then
 * initdata loads the depot; their answers fill the labels, park and the parallel mItems/mItemsId
 * arrays. The car picker is an in-page panel holding a WheelView, and it swaps visibility with the
 * depot rows. The book button posts the depot id, customer id and carid through perindent, and a
 * successful order hands off to startNavigator, which routes from the stored location to the
 * depot. connect counts retries for both the depot load and the order, and carConnect counts them
 * for the car list.
 */
package com.cn.melvono.zenrolia.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.cn.melvono.bean.Car;
import com.cn.melvono.bean.Park;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.carManager.CarManagerActivity;
import com.cn.melvono.zenrolia.navigation.BNavigatorActivity;
import com.cn.melvono.zenrolia.uibase.WaitingView;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.cn.melvono.zenrolia.wheel.widget.WheelView;
import com.cn.melvono.zenrolia.wheel.widget.adapters.ArrayWheelAdapter;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.net.ConnectException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerIndentActivity extends Activity {
	private TextView titleTv, car_number, car_name,car_price, car_location, detailTextView,perindent, cancle, title,ok;
	private LinearLayout perindent_parkname, dialogLayout,perindent_ll_price;
	private ImageView carlisImageView;
	private ImageView imgBack;
	private Intent intent;
	private Park park;
	private Context mContext;
	private SharedPreferences userInfo;
	/**
	 * carid starts from the "car_id" preference, is replaced by the default car from the car list
	 * and then by any wheel pick; id is the depot id taken from the intent's "id" extra.
	 */
	private String parkdetailUrl = "http://203.0.113.10:8080/PM/depot/Depot_appGetById.action", priIndetUrl = "http://203.0.113.10:8080/PM/orders/Orders_appSave.action", carid,id;
	private boolean isFirstin=true;
	// 选择车牌集合
	private String carListUrl="http://203.0.113.10:8080/PM/customer/HttpCar_appList.action";
	/**
	 * mItems holds plates and mItemsId the matching car ids, index for index; both stay null until
	 * a car list answer arrives.
	 */
	private String[] mItems,mItemsId,items = null;
	private WheelView dialog_choiceCar;
	/**
	 * Shared by the initdata and perindent retry loops, so a reset in either handler also clears
	 * the other's count.
	 */
	private int connect=0;
	private int carConnect=0;
	/**
	 * Set once a car in state CAR_S_004 is found, so the first-car fallback in getCarList does not
	 * override that choice.
	 */
	private boolean def_car = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perindent_layout);
		mContext=this;
		userInfo = getSharedPreferences("userInfo",
		MODE_PRIVATE);
		// Must come after userInfo is assigned, because initview reads the stored plate and car_id
		// and starts getCarList, which reads customerId.
		initview();
		intent = getIntent();
		// The launching intent must carry extras; with none, getExtras returns null and this line
		// throws.
		id = intent.getExtras().getString("id");
		initdata();
	}

	private void initview() {
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("预订");
		perindent_parkname=(LinearLayout)findViewById(R.id.perindent_parkname);
		perindent_ll_price = (LinearLayout)findViewById(R.id.perindent_ll_price);
		car_name = (TextView) findViewById(R.id.car_tv_name);
		car_price = (TextView) findViewById(R.id.car_tv_price);
		car_location = (TextView) findViewById(R.id.car_tv_loca);
		car_number=(TextView)findViewById(R.id.car_tv_number);
		// The shown plate comes from the "carId" key, while carid comes from the separate "car_id"
		// key.
		car_number.setText(userInfo.getString("carId",null));
		carid = userInfo.getString("car_id",null);
		imgBack = (ImageView) findViewById(R.id.imageBack);
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PerIndentActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
		perindent=(TextView)findViewById(R.id.perindent_btn_id);
		perindent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Booking is blocked while no plate is shown; a plate can come from preferences,
				// the default car or a wheel pick.
				if (car_number.getText().toString().equals("")) {
					Toast.makeText(PerIndentActivity.this ,"请先选择车牌~", Toast.LENGTH_SHORT).show();
				}else {
					// The spinner opened here is closed by perindent's success handler or by its
					// final failure branch.
					WaitingView.showProgress(mContext);
					Toast.makeText(PerIndentActivity.this ,"正在提交订单，请稍候~",500).show();
					perindent();
				}
			}
		});
		detailTextView=(TextView)findViewById(R.id.perindent_detail);
		detailTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					intent = new Intent(mContext, ParkDetailActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
		dialogLayout = (LinearLayout) findViewById(R.id.choicecar_dialog);
		cancle = (TextView) findViewById(R.id.dialog_common_back);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel restores the depot rows and hides the panel, leaving car_number and carid
				// unchanged.
				perindent_parkname.setVisibility(View.VISIBLE);
				perindent_ll_price.setVisibility(View.VISIBLE);
				dialogLayout.setVisibility(View.GONE);
			}
		});
		
		title = (TextView) findViewById(R.id.dialog_top_title);
		title.setText("选择车牌号");
		ok = (TextView) findViewById(R.id.dialog_common_operate);
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 车辆列表可能尚未加载完成
				if (mItems != null && mItems.length != 0) {
					// The wheel position indexes both arrays, so plate and id stay paired.
					int position = dialog_choiceCar.getCurrentItem();
					car_number.setText(mItems[position]);
					carid = mItemsId[position];
				}
				perindent_parkname.setVisibility(View.VISIBLE);
				perindent_ll_price.setVisibility(View.VISIBLE);
				dialogLayout.setVisibility(View.GONE);
			}
		});
		carlisImageView = (ImageView) findViewById(R.id.car_spinner);
		carlisImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the list has not arrived yet it is requested again, but the panel is shown
				// either way and fills in when the answer comes.
				if (mItems == null) {
					getCarList();
					perindent_parkname.setVisibility(View.GONE);
					// The price row is also hidden on narrow screens: a width of 480 hides it, 720
					// keeps it.
					if (BaseApplication.width <= 500) {
						perindent_ll_price.setVisibility(View.GONE);
					}
					dialogLayout.setVisibility(View.VISIBLE);
				}else {
					perindent_parkname.setVisibility(View.GONE);
					if (BaseApplication.width <= 500) {
						perindent_ll_price.setVisibility(View.GONE);
					}
					dialogLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		dialog_choiceCar = (WheelView) findViewById(R.id.product_fit);
		dialog_choiceCar.setVisibleItems(5);
		// 设置不可循环滚动
		dialog_choiceCar.setCyclic(false);
		// Loading at startup lets a default plate appear before the user ever opens the picker.
		getCarList();
	}
	
	/**
	 * Posts the customer id and, when success is "true", rebuilds both arrays from results, gives
	 * them to the wheel and picks a default car. It returns null in every case, since the answer
	 * arrives later in the handler.
	 */
	private Void getCarList() {
		RequestParams params=new RequestParams();
		params.put("customerId",userInfo.getString("customerId",null)); 
		HttpUtil.post(carListUrl,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				// Cleared on every answer, so a later failure gets a full set of retries.
				carConnect=0;
				try {
					if (result != null) {
						JSONObject jsonObject=new JSONObject(result);
						String success =jsonObject.getString 
								("success");
						if (success.equals("true")) {
							if (jsonObject.getJSONArray("results") != null) {
								JSONArray jsonArray=jsonObject.getJSONArray("results");
								// Both arrays take the size of results; with two cars, indices 0
								// and 1 are filled in both.
								mItems = new String[jsonArray.length()];
								mItemsId = new String[jsonArray.length()];
								for (int i = 0; i < jsonArray.length(); i++) {
									Car car=new Car();
									car.setId(jsonArray.getJSONObject(i).getString("id"));
									car.setState(jsonArray.getJSONObject(i).getString("state"));
									car.setNum(jsonArray.getJSONObject(i).getString("num"));
									// If several cars have this state, each one overwrites the
									// plate and carid, so the last one wins.
									if (car.getState().equals("CAR_S_004")) {
										car_number.setText(car.getNum());
										carid = car.getId();
										def_car = true;
									}
									mItems[i] = car.getNum();
									mItemsId[i] = car.getId();
								}
							}
							dialog_choiceCar
									.setViewAdapter(new ArrayWheelAdapter<String>(
											mContext, mItems));
							// An empty list opens a dialog that cannot be dismissed and ends this
							// screen either way.
							if (mItems.length == 0) {
								dialog();
							}
							if (!def_car && mItems.length > 0) {
								car_number.setText(mItems[0]);
								carid = mItemsId[0];
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			@Override
			public void onFailure(Throwable error, String content) {
				// Up to three retries follow the first failure: carConnect goes 0, 1, 2, 3, and at
				// 3 the toast shows and the counter resets.
				if (carConnect < 3) {
					carConnect++;
					getCarList();
				}else {
					carConnect=0;
					Toast.makeText(PerIndentActivity.this,"连接失败，请稍后重试~",Toast.LENGTH_LONG).show();
				}	
			}
		});
		return null;
	}
	/**
	 * Shows the spinner and posts the depot id. Each entry in results replaces park and the three
	 * labels, so the last entry is the one perindent and startNavigator use.
	 */
	private void initdata() {
		Log.e("init", connect+"");
		WaitingView.showProgress(mContext);
		park = new Park();
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.post(parkdetailUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Log.e("success", connect+"");
				connect=0;
				WaitingView.cancelProgress();
				if (result != null) {
					try {
						JSONObject obj = new JSONObject(result);
						JSONArray jsonArray = obj.getJSONArray("results");
						if (jsonArray != null) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// The inner try lets one malformed entry be skipped while the
								// others are still read.
								try {
									park = new Park();
									park.setId(jsonArray.getJSONObject(i).getString("id"));
									park.setName(jsonArray.getJSONObject(i).getString("name"));
									park.setCalcPrice(jsonArray.getJSONObject(i).getString("calcPrice"));
									park.setCalcUnit(jsonArray.getJSONObject(i).getString("calcUnit"));
									park.setLatidute(jsonArray.getJSONObject(i).getString("latidute"));
									park.setLongitude(jsonArray.getJSONObject(i).getString("longitude"));
									park.setAddress(jsonArray.getJSONObject(i).getString("address"));
									car_name.setText(park.getName());
									// A calcPrice of "5" with a calcUnit of "hour" shows as
									// "5/hour".
									car_price.setText(park.getCalcPrice()+ "/" + park.getCalcUnit());
									car_location.setText(park.getAddress());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
							
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.e("connect", connect+"");
				// Each retry calls initdata again, which shows the spinner again and builds a new
				// Park; at most four requests are made.
				if (connect< 3) {
					connect++;
					initdata();
				}else {
					connect=0;
					Toast.makeText(PerIndentActivity.this,"连接失败，请稍后重试~",Toast.LENGTH_SHORT).show();
					WaitingView.cancelProgress();
				}
			}
		});
	}
	  /**
	   * 预订请求
	   */
	private void perindent() {
		// park.getId() is whatever initdata last stored; before a load succeeds it is the fresh
		// Park created at the start of initdata.
		RequestParams params = new RequestParams();
		params.put("depotId", park.getId());
		params.put("customerId", userInfo.getString("customerId",null));
		params.put("carId", carid);
		// Every new order is sent with this fixed state code.
		params.put("state", "ORDERS_S_001");
		HttpUtil.post(priIndetUrl, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String result) {
							Log.e("perindent", result);
							if (result!= null) {
								// {"success":true,"failedMessage":null}
								JSONObject jsonObj;
								try {
									jsonObj = new JSONObject(result);
									String isok = jsonObj.getString("success");
									// The flag is compared as text, so a JSON boolean true also
									// matches through getString.
									if (isok.equals("true")) {
										Toast.makeText(PerIndentActivity.this,"预定成功，正在为您开启导航，您也可在订单详细中开启导航!",
												Toast.LENGTH_LONG).show();
										// Navigation starts only after the server confirms the
										// order.
										startNavigator();
			        				} else {
												Toast.makeText(PerIndentActivity.this,
																"预定失败!" + jsonObj.getString("failedMessage"),
																Toast.LENGTH_LONG).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Runs after any answer, including null or unparsable ones, so the
							// spinner from the book button always closes here.
							WaitingView.cancelProgress();
							connect=0;
						}

						@Override
						public void onFailure(Throwable error,
								String content) {
							// Only a request that never reached the server is sent again: after a
							// timeout the order may already be saved.
							if (connect < 3 && error instanceof ConnectException) {
								connect++;
								perindent();
							} else {
								connect=0;
								Toast.makeText(PerIndentActivity.this,"连接失败，请稍后重试~", Toast.LENGTH_SHORT).show();
				WaitingView.cancelProgress();
							}
					}
		});
	}	
	/**
	 * Builds a non-cancelable prompt, so one of the two buttons must be pressed. Both finish this
	 * activity; the add button first opens CarManagerActivity and passes it the depot id.
	 */
	protected void dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您当前还没有添加任何车辆");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("暂不", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setNegativeButton("去添加", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				intent = new Intent(PerIndentActivity.this, CarManagerActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				finish();
			}
		});
		builder.setCancelable(false);
		builder.create().show();
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}
	
	/**
	 * Routes from BaseApplication.locData to the depot, passing both points as BD09_MC
	 * coordinates. The depot's longitude and latitude strings must parse as numbers, or
	 * Double.parseDouble throws.
	 */
	private void startNavigator() {
        // 起点参数
		BNaviPoint startPoint = new BNaviPoint(BaseApplication.locData.longitude, BaseApplication.locData.latitude, "我的位置", BNaviPoint.CoordinateType.BD09_MC);
        // 终点参数
		BNaviPoint endPoint = new BNaviPoint(Double.parseDouble(park.getLongitude()), Double.parseDouble(park.getLatidute()), park.getName(), BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2,
				true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {

					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The navigation setup bundle from the library is passed whole to
						// BNavigatorActivity.
						Intent intent = new Intent(PerIndentActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					@Override
					public void onJumpToDownloader() {
					}
	    });
    }
}
