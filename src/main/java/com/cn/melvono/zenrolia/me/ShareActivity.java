/*
 * Shares the phone's current location with chosen contacts by posting it to a server. On creation
 * it starts a reverse geocode of BaseApplication.locData, and MySearchListener later stores the
 * resulting text in Address; it also loads the phone contacts into a list shown through
 * MyListAdapter. Tapping either share view sets target to SHARE_USER or SHARE_CAR and calls
 * SharecarPosition. SharecarPosition joins the numbers held in MyListAdapter.checkId and posts
 * them along with the location. Address stays null until the geocode callback has run, so a share
 * made before then sends no position text.
 */
package com.cn.melvono.zenrolia.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends Activity {

	ListView mListView = null;
	MyListAdapter myAdapter = null;
	private Context mContext;
	private ImageView imageBack;
	private TextView titleTv, meTextView, carTextView,sharenullView;
	private MKSearch mMKSearch;
	private String Address,target;
	/**
	 * Counts consecutive failed posts; onFailure retries while it is below 3, so one tap makes at
	 * most four attempts, and it returns to 0 on success or when giving up.
	 */
	private int connect = 0;
	private String urlString = "http://203.0.113.10:8080/PM/customer/SharePosition_appSave.action";
	protected SharedPreferences userInfo;
	private ArrayList<ContactMember> listMembers;
	Cursor c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		userInfo = getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
		mContext = this;
		initview();

	}

	private void initview() {

		BaseApplication app = (BaseApplication) this.getApplication();
		// The map manager lives on the application object and is created only if still absent;
		// MKSearch must be initialised with it before reverseGeocode is called.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
		}
		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MySearchListener());
		// GeoPoint takes microdegrees, so a latitude of 31.2304 becomes 31230400 after the
		// multiply and int truncation; the answer arrives asynchronously in onGetAddrResult.
		mMKSearch.reverseGeocode(new GeoPoint(
				(int) (BaseApplication.locData.latitude * 1E6), (int) (BaseApplication.locData.longitude * 1E6)));

		imageBack = (ImageView) findViewById(R.id.imageBack);
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShareActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("位置分享");
		meTextView = (TextView) findViewById(R.id.me_depot);
		carTextView = (TextView) findViewById(R.id.car_depot);
		meTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both share views run the same upload and differ only in the target value sent.
				target="SHARE_USER";
				SharecarPosition();
				
			}
		});
		carTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				target="SHARE_CAR";
				SharecarPosition();
				
			}
		});
		mListView = (ListView) findViewById(R.id.share_list);
		sharenullView =(TextView)findViewById(R.id.share_null);

		// Contacts are read synchronously here; an empty result, from no contacts or from a failed
		// query, shows the share_null hint.
		listMembers = getContact(ShareActivity.this);
		myAdapter = new MyListAdapter(ShareActivity.this, listMembers);
		mListView.setAdapter(myAdapter);
		
		if(listMembers.size()==0)
		{
			sharenullView.setVisibility(View.VISIBLE);
		}else{
			sharenullView.setVisibility(View.GONE);
		}

	}

	private void SharecarPosition() {
		RequestParams params = new RequestParams(); // 封装请求参数
		// Address is filled only by onGetAddrResult, so it is null until that callback has
		// succeeded.
		params.put("position", Address);
		params.put("longitude", BaseApplication.locData.longitude + "");
		params.put("latidute", BaseApplication.locData.latitude + "");
		params.put("target", target);
		params.put("fromUserMobile", userInfo.getString("mobile", null));
		String toUserMobile = null;
		Integer key;
		// Each selected value gets a trailing comma, so selections A and B give "A,B,"; with
		// nothing selected toUserMobile stays null and the toast below is shown instead.
		for (Iterator<Integer> iter =MyListAdapter.checkId.keySet().iterator();iter.hasNext();){
			key= iter.next();
			toUserMobile=(toUserMobile == null ? "" : toUserMobile)+MyListAdapter.checkId.get(key)+",";

		}
		if (toUserMobile == null) {
			Toast.makeText(ShareActivity.this, "请先选择联系人!", Toast.LENGTH_LONG).show();
		} else {
			params.put("toUserMobile",toUserMobile);
			params.put("createUserId", userInfo.getString("customerId", null));
			HttpUtil.post(urlString, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					connect = 0;
					if (response != null) {
						Log.e("tag", response);
						try {

							JSONObject jb = new JSONObject(response);

							// The reply must be JSON with a "success" key; if the key is missing,
							// getString throws and the catch only prints the trace, so no toast
							// appears.
							if (jb.getString("success").equals("true")) {
								Toast.makeText(ShareActivity.this, "分享成功!",
										Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(ShareActivity.this, "分享失败,请稍候重试!",
										Toast.LENGTH_LONG).show();

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onFailure(Throwable error, String content) {

					if (connect < 3) {
						connect++;
						// The retry rebuilds every parameter from the current Address, target and
						// checkId, so a selection changed between attempts is the one sent.
						SharecarPosition();
					} else {
						connect = 0;
						Toast.makeText(ShareActivity.this, "连接失败，请稍后重试~",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	// 得到手机通讯录联系人信息
	public ArrayList<ContactMember> getContact(Activity context) {

		// Phone rows are one per number, sorted by SORT_KEY_PRIMARY, so a contact with two numbers
		// appears twice; rows without a name are skipped, and an exception returns whatever was
		// collected before it.
		ArrayList<ContactMember> listMembers = new ArrayList<ContactMember>();
		try {
			// 获得所有的联系人
			String[] projection = {

					Phone.DISPLAY_NAME, // 联系人名字
					Phone.SORT_KEY_PRIMARY,// 排序键
					Phone.CONTACT_ID,
					Phone.NUMBER, // 电话号码
			};
			Cursor cursor = context.getContentResolver().query(
					Phone.CONTENT_URI, projection, null, null,
					Phone.SORT_KEY_PRIMARY);
			if (cursor.moveToFirst()) {
				do {
					// 获取电话
					ContactMember member = new ContactMember();
					String contact_phone = cursor.getString(cursor
							.getColumnIndex(Phone.NUMBER));
					// 获取姓名
					String contact_name = cursor.getString(0);

					String sortKey = getSortKey(cursor.getString(1));
					int contact_id = cursor.getInt(cursor
							.getColumnIndex(Phone.CONTACT_ID));

					member.contact_name = contact_name;
					member.sortKey = sortKey;
					member.contact_phone = contact_phone;
					member.setContact_id(contact_id);

					
					if (contact_name != null) {

						listMembers.add(member);

					}

				} while (cursor.moveToNext());

				c = cursor;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listMembers;

	}

	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo result, int error) {
			// A nonzero error leaves Address as it was, which may still be null.
			if (error != 0) {
				return;
			}
			MKGeocoderAddressComponent component = result.addressComponents;
			// The parts are joined with no separators between them.
			Address = component.city + component.district + component.province + component.street
					+ component.streetNumber;

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int iError) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

	}

	/**
	 * Takes the first character, upper-cased: "zhang" gives "Z", while a key starting with a digit
	 * or a Chinese character gives "#". An empty key throws, which ends getContact's loop through
	 * its catch.
	 */
	private static String getSortKey(String sortKeyString) {
		String key = sortKeyString.substring(0, 1).toUpperCase();
		if (key.matches("[A-Z]")) {
			return key;
		} else {
			return "#";
		}
	}

}
