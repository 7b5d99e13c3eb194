/*
 * Shows one parking lot's details, fetched from the server by the id passed in the launching
 * intent's "id" extra. onCreate starts the request before initview binds the views, and the reply
 * callback then fills the text views, the price list and the photo, so the views and priceAdapter
 * must be set up before that callback runs. Each bill entry becomes a "start-end;price" string in
 * priceList, which DetailPriceAdapter splits back into two cells per row. The reply also sets
 * endlat, endlon and imageUrlString, which startNavigator, the photo tap and showShare read
 * afterwards.
 */
package com.cn.melvono.zenrolia.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.navigation.BNavigatorActivity;
import com.cn.melvono.zenrolia.uibase.ListViewForScrollView;
import com.cn.melvono.zenrolia.uibase.Save2SD;
import com.cn.melvono.zenrolia.uibase.WaitingView;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkDetailActivity extends Activity {

	/**
	 * imgBack closes the screen, daohang starts route planning and share opens the share panel;
	 * all three get their listeners in initview.
	 */
	private ImageView imgBack, daohang, share; // 返回按钮
	private TextView title; // 标题栏文本
	private Context mContext;
	/**
	 * Posted with the lot id; the reply is JSON with a "success" flag and a "results" array.
	 */
	private String detailUrlString = "http://203.0.113.1:8080/PM/depot/Depot_appDepotDetail.action";
	private TextView name, zhan, totalnum, emptyNum, address, time, detail_des;
	private ImageView detail_image;
	private ListViewForScrollView detail_price;
	/**
	 * Read from the intent extra "id"; when null no request is made and the screen stays empty.
	 */
	private String id = null;
	ImageLoader mImageLoader;

	/**
	 * The same list object is handed to DetailPriceAdapter, so filling it and calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private ArrayList<String> priceList;
	private DetailPriceAdapter priceAdapter = null;

	private Double lat, lon;
	/**
	 * Destination coordinates kept as text from the reply keys "latidute" and "longitude"; null
	 * until a reply arrives, which startNavigator checks.
	 */
	String endlat, endlon;

	/**
	 * Counts consecutive failed attempts of the detail request; reset to 0 on success or after
	 * giving up.
	 */
	private int connect = 0;
	private GeoPoint endGeoPoint;

	/**
	 * Full photo URL built from the reply; null until then, and passed to ParkPicActivity on a
	 * photo tap.
	 */
	private String imageUrlString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkdetail);
		mContext = this;
		id = this.getIntent().getExtras().getString("id");
		if (id == null) {
			Toast.makeText(this, "车场id不得为空!", Toast.LENGTH_LONG).show();
		} else {
			initdata();
		}
		// Runs after initdata only starts the request; the reply is handled later in the callback,
		// which writes into the views created here.
		initview();
	}

	private void initdata() {
		// Every attempt, retries included, shows the waiting indicator; it is cancelled on success
		// or once retries are used up.
		WaitingView.showProgress(mContext);
		RequestParams params = new RequestParams();
		params.put("id", id);
		HttpUtil.post(detailUrlString, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						connect = 0;
						WaitingView.cancelProgress();
						try {
							JSONObject jsonObj = null;
							if (response != null) {
								jsonObj = new JSONObject(response);// 使用这个对象，需要捕捉JSONException异常
								// Only the exact text "true" is accepted; any other value leaves
								// the screen empty with no message.
								if (jsonObj.getString("success").equals("true")) {
									JSONArray jsonArray = jsonObj
											.getJSONArray("results");
									// Every result writes into the same views, so with several
									// results the last one is what stays shown.
									for (int i = 0; i < jsonArray.length(); i++) {
										// checknull turns the literal text "null" into an empty
										// string.
										name.setText(checknull(jsonArray
												.getJSONObject(i).getString(
														"name")));
										zhan.setText("赞("
												+ jsonArray.getJSONObject(i)
														.getString("praise")
												+ ")");
										totalnum.setText(checknull(jsonArray
												.getJSONObject(i).getString(
														"num")));
										emptyNum.setText(checknull(jsonArray
												.getJSONObject(i).getString(
														"emptyNum")));
										address.setText(checknull(jsonArray
												.getJSONObject(i).getString(
														"address")));
										// Shown as "openTime-closeTime", e.g. "08:00" and "20:00"
										// give "08:00-20:00".
										time.setText(checknull(jsonArray
												.getJSONObject(i).getString(
														"openTime"))
												+ "-"
												+ checknull(jsonArray
														.getJSONObject(i)
														.getString("closeTime")));
										detail_des.setText(checknull(jsonArray
												.getJSONObject(i).getString(
														"descp")));

										endlat = jsonArray.getJSONObject(i)
												.getString("latidute");
										endlon = jsonArray.getJSONObject(i)
												.getString("longitude");

										// bills arrives as a JSON array encoded in a string, so it
										// is parsed a second time.
										String bills = jsonArray
												.getJSONObject(i).getString(
														"bills");
										JSONArray billArray = new JSONArray(
												bills);
										if (bills == null) {
											return;
										} else {
											// Cleared first so this reply's entries replace, not
											// extend, any earlier ones.
											priceList.clear();
											for (int j = 0; j < billArray
													.length(); j++) {
												// E.g. startTime "08:00", endTime "18:00", price
												// "5", unit BILLING_UNIT_001 gives
												// "08:00-18:00;￥5/小时"; price "0" gives
												// "08:00-18:00;免费". Only the exact text "0" counts
												// as free, so "0.0" shows "￥0.0".
												String billStr = billArray
														.getJSONObject(j)
														.getString("startTime")
														+ "-"
														+ billArray
																.getJSONObject(j)
																.getString(
																		"endTime")
														+ ";";
												if ("0".equals(billArray
														.getJSONObject(j)
														.getString("price"))) {
													billStr += "免费";
												} else {
													billStr += "￥"
															+ billArray
																	.getJSONObject(
																			j)
																	.getString(
																			"price")
															+ getunit(billArray
																	.getJSONObject(
																			j)
																	.getString(
																			"unit"));
												}
												priceList.add(billStr);
											}
											priceAdapter.notifyDataSetChanged();

											mImageLoader = ImageLoader
													.getInstance();
											// imgUrl is a path relative to the server root, joined
											// here to make the full URL.
											imageUrlString = "http://203.0.113.1:8080/PM/"
													+ jsonArray.getJSONObject(
															i).getString(
															"imgUrl");
											mImageLoader.displayImage(
													imageUrlString, detail_image);

										}
									}
								}
							}
						} catch (JSONException e) {
							// A parse error stops processing; views filled so far keep their text
							// and the waiting indicator is already gone.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable e, String errorResponse) {
						// connect goes 0→1→2→3 over three retries, so there are four attempts in
						// all before the toast is shown.
						if (connect < 3) {
							connect++;
							initdata();
						} else {
							connect = 0;
							Toast.makeText(ParkDetailActivity.this,
									"连接失败，请稍后重试~", Toast.LENGTH_LONG).show();
							WaitingView.cancelProgress();
						}
					}
				});
	}

	private void initview() {
		title = (TextView) findViewById(R.id.titleTextView);// 初始化标题栏文本
		title.setText("停车场详情");
		imgBack = (ImageView) findViewById(R.id.imageBack);// 初始化标题栏的返回按钮
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化控件
		name = (TextView) findViewById(R.id.detail_name);
		zhan = (TextView) findViewById(R.id.detail_up);
		totalnum = (TextView) findViewById(R.id.detail_totalNum);
		emptyNum = (TextView) findViewById(R.id.detail_EmptyNum);
		detail_price = (ListViewForScrollView) findViewById(R.id.detail_price);
		address = (TextView) findViewById(R.id.detail_address);
		time = (TextView) findViewById(R.id.detail_time);
		daohang = (ImageView) findViewById(R.id.detail_daohang);
		// 导航
		daohang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				startNavigator();
			}
		});
		share = (ImageView) findViewById(R.id.detail_share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				showShare(true, null, false);
			}
		});

		// Created empty here; the reply callback fills the list and notifies the adapter.
		priceList = new ArrayList<String>();
		priceAdapter = new DetailPriceAdapter(mContext, priceList);
		detail_price.setAdapter(priceAdapter);

		detail_image = (ImageView) findViewById(R.id.detail_image);
		detail_des = (TextView) findViewById(R.id.detail_des);
		
		// Opens the full-size photo in ParkPicActivity with imageUrlString unless it equals the
		// server's placeholder photo path.
		detail_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 默认图片不打开大图
				String defaultImageUrl = "http://203.0.113.1:8080/PM/upfiles/image/depot/20140928/06.jpg";
				if(!defaultImageUrl.equals(imageUrlString)){
					Intent intent = new Intent(ParkDetailActivity.this,
							ParkPicActivity.class);
					intent.putExtra("imageUrl", imageUrlString);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Maps the server's literal "null" text for missing fields to an empty string; value itself
	 * must not be null.
	 */
	private String checknull(String value) {
		if (value.equals("null")) {
			return "";
		} else {
			return value;
		}

	}

	/**
	 * BILLING_UNIT_001 means per hour, 002 to 004 per use; any other code falls back to per hour.
	 */
	private String getunit(String unit) {
		if (unit.equals("BILLING_UNIT_001")) {
			return "/小时";
		}
		if (unit.equals("BILLING_UNIT_002")) {
			return "/次";
		}
		if (unit.equals("BILLING_UNIT_003")) {
			return "/次";
		}
		if (unit.equals("BILLING_UNIT_004")) {
			return "/次";
		}
		return "/小时";
	}

	/**
	 * Lists priceList with one row per entry, split at ';': the time range goes into the
	 * pricedetail view and the price text into timedetail.
	 */
	public class DetailPriceAdapter extends BaseAdapter {
		/**
		 * The empty list set here is replaced in the constructor by the caller's list, which the
		 * adapter then shares.
		 */
		private ArrayList<String> priceList = new ArrayList<String>();
		private LayoutInflater inflater;
		private Context mContext;

		public DetailPriceAdapter(Context context, ArrayList<String> priceList) {
			// 初始化上下文
			mContext = context;
			// 初始化数据源
			this.priceList = priceList;
		}

		@Override
		public int getCount() {
			return this.priceList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new row is inflated and its two TextViews cached in a viewHolder
			// tag only when convertView is null.
			viewHolder holder = null;
			if (convertView == null) {
				inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pricedetail, null);
				holder = new viewHolder();
				holder.price = (TextView) convertView
						.findViewById(R.id.pricedetail);
				holder.time = (TextView) convertView
						.findViewById(R.id.timedetail);
				// setTextSize(float) uses sp, so both cells get 15sp once when the row is first
				// created.
				holder.price.setTextSize(15f);
				holder.time.setTextSize(15f);
				convertView.setTag(holder);

			} else {
				holder = (viewHolder) convertView.getTag();
			}

			// Each entry must contain ';', which every string built in initdata does.
			String[] parts = priceList.get(position).split(";");
			holder.price.setText(parts[0]);
			holder.time.setText(parts[1]);

			return convertView;
		}

	}

	/**
	 * Holds one row's two TextViews so getView avoids repeated findViewById on reused rows.
	 */
	static class viewHolder {
		TextView price, time;
	}

	/**
	 * Saves the current photo via Save2SD, then opens ShareSDK's share panel with the lot's name,
	 * address and prices and an image read from a fixed external-storage file path.
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView) {

		// Until the photo has loaded there is no bitmap to write out.
		if (detail_image.getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) detail_image.getDrawable())
					.getBitmap();

			Save2SD.saveMyBitmap(bitmap);
		}

		// The SDK is initialised before building the OnekeyShare panel.
		ShareSDK.initSDK(this);
		// The shared text is name, address and priceList.toString() on separate lines, e.g.
		// "[08:00-18:00;免费]" for one free period.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.zenrolia, getResources().getString(R.string.app_name));
		// title标题
		oks.setTitle(getResources().getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.app.example/");
		// text是分享文本
		oks.setText(name.getText().toString()+"\n"+address.getText().toString()+"\n"+priceList.toString());
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/share.jpg");
		// 分享链接
		oks.setUrl("http://www.app.example/");
		// comment是我对这条分享的评论
		oks.setComment(getResources().getString(R.string.app_name));
		// 启动分享GUI
		oks.show(this);
	}

	// 启动算路
	private void startNavigator() {

		// Both points are given longitude first, in BD09_MC. Until a detail reply has set endlat and
		// endlon there is no end point, and a tap does nothing.
		if (endlat == null || endlon == null) {
			return;
		}
		// The start point is the current location held in BaseApplication.locData.
		BNaviPoint startNode = new BNaviPoint(BaseApplication.locData.longitude,
				BaseApplication.locData.latitude, "我的位置",
				BNaviPoint.CoordinateType.BD09_MC);
		// endlon and endlat must be numeric text, otherwise parseDouble throws.
		BNaviPoint endNode = new BNaviPoint(Double.parseDouble(endlon),
				Double.parseDouble(endlat), name.getText().toString(),
				BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator(this, startNode,
				endNode, 2, true, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						// The bundle produced by route planning is forwarded unchanged to
						// BNavigatorActivity, which runs the navigation.
						Intent intent = new Intent(ParkDetailActivity.this,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						startActivity(intent);
					}

					// Nothing is done when the SDK asks to go to its downloader.
					@Override
					public void onJumpToDownloader() {
					}
				});

	}

}
