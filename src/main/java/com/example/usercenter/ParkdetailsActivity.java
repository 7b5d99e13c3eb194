/*
 * Shows the details of one parking lot handed over in the launching Intent and optionally reads
 * its name and address aloud. onCreate reads the extras and preferences, then init binds the
 * views, fills them from the model and starts a worker thread. That thread posts for the lot's top
 * comments and signals the handler, which parses them into the list backing the adapter on the
 * main thread. Clicks lead to route calculation and the navigation map, sharing, error feedback,
 * the full comments screen and an image pager. The navigation instance obtained in onCreate is
 * destroyed in onDestroy.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.cn.melvono.zenrolia.ImagePagerActivity;
import com.cn.melvono.zenrolia.MainActivity;
import com.cn.melvono.zenrolia.MyListView;
import com.cn.melvono.zenrolia.R;
import com.example.Model.CommentsModel;
import com.example.Model.ParklotModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.ParkdetailAdapter;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.map.MapnavigationActivity;
import com.example.net.NetResult;
import com.example.utils.PreferenceUtils;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.lidroid.xutils.BitmapUtils;
import com.jalrito.utils.json.FastJsonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the single click listener for the five views registered in init and initEvent, and
 * onClick dispatches on their ids.
 */
public class ParkdetailsActivity extends Activity implements View.OnClickListener{

	private TextView name, address, note, num, dis, during, night, business;
	private LinearLayout share, parkcomments, navigation, parkerror;
	private ImageView free, charge, icon;
	private String userid;
	private ParkdetailAdapter padapter;
	private List<CommentsModel> commodel;
	private String parkno;
	/**
	 * Destination coordinates are kept as strings from the model; they go into the comment request
	 * and are forwarded to the feedback and comments screens.
	 */
	String Lat, Lng;
	private MyListView parklist;
	private String sharecode;
	private ArrayList<String> albums;// 停车场图片
	private MyActionBar invoicebar;
	/**
	 * The worker thread writes the raw response here and the handler reads it after message 1,
	 * which is only sent once the assignment is done.
	 */
	private String presult;
	AMapNavi mAmapNavi;
	ParklotModel parkdetal;
	private SpeechSynthesizer mTts;
	private boolean voicecheck;
	private SharedPreferences settingvoice;
	private String pfailure = "加载失败";
	String startlat, startlng;
	/**
	 * Runs off the main thread: it builds the form fields, makes the POST call and then sends
	 * message 1 so that parsing and view updates happen on the main thread.
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();

			map.put("UserID", userid);
			map.put("ParkingNo", parkno);
			map.put("Lat", Lat);
			map.put("Lng", Lng);
			Log.d("123", "userid:" + userid);
			Log.d("123", "parkno:" + parkno);
			Log.d("123", "Lat:" + Lat);
			Log.d("123", "Lng:" + Lng);
			presult = Posthttp.submitPostData(Loadurl.getGetTopParkingComments,
					map, "UTF-8");
			hd.sendEmptyMessage(1);
		}
	};
	/**
	 * The handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch the adapter.
	 */
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				try {
					// The response is an envelope whose result field is itself a JSON array of
					// comments, so it is parsed twice; a null or malformed response ends in the
					// catch and leaves the list unchanged.
					NetResult ger = FastJsonUtil.parseObject(presult,
							NetResult.class);
					pfailure = ger.getResult();
					List<CommentsModel> clist = FastJsonUtil.parseArray(
							ger.getResult(), CommentsModel.class);
					// Appends into the same list instance the adapter was given in init, so it has
					// to be mutated rather than replaced for notifyDataSetChanged to show the
					// rows.
					commodel.addAll(clist);
					padapter.notifyDataSetChanged();
				} catch (Exception e) {
					Toast.makeText(ParkdetailsActivity.this.getApplicationContext(), pfailure, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};
	AMapNaviListener mAmapNaviListener;
	/**
	 * These lists are what calculateDriveRoute receives; each navigation tap appends one start and
	 * one end point.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	/**
	 * Every callback is empty, so speech plays with no reaction to progress, completion or errors.
	 */
	private SynthesizerListener mSynListener = new SynthesizerListener() {

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int arg0, int arg1, int arg2) {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

		}

		@Override
		public void onCompleted(SpeechError arg0) {

		}

		@Override
		public void onBufferProgress(int arg0, int arg1, int arg2, String arg3) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_parkdetails);
		// The model extra may be absent; init checks for null before using it.
		parkdetal = (ParklotModel) getIntent().getSerializableExtra("parkinfo");
		userid = getIntent().getStringExtra("userid");
		// Falls back to an empty invite code when the extra has no code key.
		sharecode = getIntent().getExtras().getString("code", "");
		startlat = PreferenceUtils.getPrefString(getApplicationContext(),
				"Lat", "");
		startlng = PreferenceUtils.getPrefString(getApplicationContext(),
				"Lng", "");
		Log.d("123", "邀请码:" + sharecode);
		settingvoice = getSharedPreferences("setting", MODE_PRIVATE);
		// Speech defaults to on, so the lot is announced unless the user turned the setting off.
		voicecheck = PreferenceUtils.getPrefBoolean(getApplicationContext(), "voiceOpen", true);
		mAmapNavi = AMapNavi.getInstance(this);
		// init has to run first because initEvent uses icon and initbar uses invoicebar, and both
		// are bound there.
		init();
		initData();
		initEvent();
		initbar();
	}

	private void initData() {
		albums = new ArrayList<String>();
		albums.add(Loadurl.imageload + "images/Parking/"
				+ parkdetal.getParkingPic());
	}

	private void initEvent() {
		icon.setOnClickListener(this);
	}

	private void init() {
		invoicebar = (MyActionBar) findViewById(R.id.parkdetailbar);
		parklist = (MyListView) findViewById(R.id.parkdetail_list);
		parkerror = (LinearLayout) findViewById(R.id.parkdetail_error);
		share = (LinearLayout) findViewById(R.id.detail_share);
		parkcomments = (LinearLayout) findViewById(R.id.parkdetails_comments);
		navigation = (LinearLayout) findViewById(R.id.parklog_goto);
		name = (TextView) findViewById(R.id.parkdetai_name);
		charge = (ImageView) findViewById(R.id.parkdetai_charge);
		free = (ImageView) findViewById(R.id.parkdetai_free);
		icon = (ImageView) findViewById(R.id.parkdetai_icon);
		address = (TextView) findViewById(R.id.parkdetai_address);
		note = (TextView) findViewById(R.id.parkdetai_note);
		num = (TextView) findViewById(R.id.parkdetai_nums);
		dis = (TextView) findViewById(R.id.parkdetai_distence);
		during = (TextView) findViewById(R.id.parkdetai_during);
		night = (TextView) findViewById(R.id.parkdetai_night);
		business = (TextView) findViewById(R.id.parkdetai_busi);
		// Everything that reads the model, including speech and the comment request, is skipped
		// when no model was passed.
		if (parkdetal != null) {
			if (voicecheck == true) {
				initSpeak(parkdetal.getParkingName() + "地址"
						+ parkdetal.getParkingAddress());
			}
			parkno = parkdetal.getParkingNo();
			Lat = parkdetal.getParkingLat();
			Lng = parkdetal.getParkingLng();
			name.setText(parkdetal.getParkingName());
			// A string comparison: "0" shows the free badge, but a price such as "0.0" counts as
			// paid.
			if (parkdetal.getParkingCurrentPrice().equals("0")) {
				// 免费
				free.setVisibility(View.VISIBLE);
			} else {
				free.setVisibility(View.GONE);
			}
			// 充电
			if (parkdetal.getParkingChargingPoles().equals("1")) {
				charge.setVisibility(View.VISIBLE);
			} else {
				charge.setVisibility(View.GONE);
			}
			address.setText(parkdetal.getParkingAddress());
			note.setText(parkdetal.getParkingRemarks());
			// 提供方为1时显示剩余/总数，否则只显示总数
			if (parkdetal.getParkingProvider().equals("1")) {
				// With 3 idle spaces out of 20 this shows "3 / 20".
				num.setText(parkdetal.getParkingIdleNum() + " / " +  parkdetal.getParkingCount());		
			} else {
				num.setText("总 " + parkdetal.getParkingCount());
			}
			// The distance string is rounded half up to two decimals, so "123.456" is shown as
			// "123.46m"; a non-numeric value throws NumberFormatException.
			BigDecimal bd = new BigDecimal(parkdetal.getParkingDistance())
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			dis.setText(bd + "m");
			// 网络请求加载图片
			BitmapUtils bitmapUtils1 = new BitmapUtils(ParkdetailsActivity.this);
			if (parkdetal.getParkingPic() != null
					&& !parkdetal.getParkingPic().equals("")) {
				bitmapUtils1.display(icon, Loadurl.imageload + "images/Parking/"
						+ parkdetal.getParkingPic());
			}else{
				icon.setImageResource(R.drawable.exchange);
			}
			// The cast truncates instead of rounding, so a day price of "5.8" is shown as 5 per
			// hour; the night price below works the same way.
			double dur = Double.parseDouble(parkdetal.getParkingDayPrice());
			during.setText(((int) dur) + "元/小时 ");

			double nightprice = Double.parseDouble(parkdetal
					.getParkingNightPrice());
			night.setText(((int) nightprice) + "元/小时");
			business.setText(parkdetal.getParkingBusinessTime());
			// The list is created before the adapter and before the request so that the handler
			// appends into the instance the adapter displays.
			commodel = new ArrayList<CommentsModel>();
			// 评论的list
			padapter = new ParkdetailAdapter(ParkdetailsActivity.this
					.getApplicationContext(), commodel);
			parklist.setAdapter(padapter);
			// 网络请求
			commentsinfo();

		}
		parkerror.setOnClickListener(this);
		parkcomments.setOnClickListener(this);
		share.setOnClickListener(this);
		navigation.setOnClickListener(this);
	}

	/**
	 * Sets up the speech utility, creates a synthesizer, applies voice, speed, volume, engine and
	 * audio-path parameters and starts speaking at once; mTts is only assigned on this path, hence
	 * the null check in onDestroy.
	 */
	private void initSpeak(String title) {
		// 开始合成
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
		mTts = SpeechSynthesizer.createSynthesizer(this, null);
		// 设置发音人
		mTts.setParameter("voice_name", "xiaoyan");
		// 设置语速
		mTts.setParameter("speed", "50");
		// 设置音量，范围0~100
		mTts.setParameter("volume", "80");
		// 设置云端
		mTts.setParameter("engine_type", "cloud");
		// 设置音频保存路径
		mTts.setParameter("tts_audio_path",
				"./sdcard/parkpass");
		mTts.startSpeaking(title, mSynListener);
	}

	// 标题栏
	private void initbar() {
		invoicebar.getTitle().setText("停车场详情");
		// The reserve menu label appears only for provider "1", the same condition that shows the
		// idle count.
		if(parkdetal.getParkingProvider().equals("1")){
		invoicebar.getMenu().setText("预定");
		invoicebar.getMenu().setTextColor(Color.parseColor("#57E18C"));
		}
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The back button just closes this screen.
				case R.id.actionbar_btn1:
					ParkdetailsActivity.this.finish();
					break;
				//  预定
				case R.id.actionbar_btn3:
					// The reserve screen gets the whole model under the key "parkdetal".
					Intent reserve_intent = new Intent(ParkdetailsActivity.this, ParkLotReserveActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("parkdetal", parkdetal);
					reserve_intent.putExtras(b);
					startActivity(reserve_intent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTts != null) {
			mTts.stopSpeaking();
		}
		// Releases the navigation instance obtained in onCreate.
		mAmapNavi.destroy();
	}

	// 开启线程进行请求
	private void commentsinfo() {
		// Starts a new thread on each call; init calls it once per screen.
		Thread td = new Thread(runnable2);
		td.start();
	}

	private String httpurl = "http://download.example/app/down.html";
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.parklog_goto:
			// 计算驾车路线并进入导航
			if (parkdetal != null) {

				// The destination comes from the model's coordinate strings, and the start from
				// MainActivity's static start point.
				double lat = Double.parseDouble(parkdetal.getParkingLat());
				double lng = Double.parseDouble(parkdetal.getParkingLng());
				double startLat = MainActivity.startPointLat;
				double startLng = MainActivity.startPointLng;
				NaviLatLng mNaviStart = new NaviLatLng(startLat, startLng);
				NaviLatLng mNaviEnd = new NaviLatLng(lat, lng);
				mStartPoints.add(mNaviStart);
				mEndPoints.add(mNaviEnd);
				// The activity's listener is registered before calculateDriveRoute, so a
				// successful calculation reaches onCalculateRouteSuccess and opens
				// MapnavigationActivity, which hands the voice to TTSController.
				AMapNavi.getInstance(this).setAMapNaviListener(
						getAMapNaviListener());
				// Uses the default driving strategy and no waypoints; the result arrives
				// asynchronously through the registered listener.
				mAmapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null,
						AMapNavi.DrivingDefault);
			}
			break;
		case R.id.detail_share:
			// 分享
			Log.d("123", "分享");
			showShare();
			break;
		case R.id.parkdetail_error:
			// 车位反馈
			it.setClass(getApplicationContext(), ErrorActivity.class);
			it.putExtra("userid", userid);
			it.putExtra("parkerrorno", parkno);
			it.putExtra("parklat", Lat);
			it.putExtra("parklng", Lng);
			startActivity(it);
			break;
		case R.id.parkdetails_comments:

			it.setClass(getApplicationContext(), CommentsActivity.class);
			it.putExtra("userid", userid);
			it.putExtra("parkdetailno", parkno);
			it.putExtra("parklat", Lat);
			it.putExtra("parklng", Lng);
			startActivity(it);
			break;
		case R.id.parkdetai_icon:
			// The pager receives the album URLs built in initData.
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", albums);
			intent.putExtra("image_index", albums.size());
			startActivity(intent);
			break;
		}
	}

	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// This text is the default for every platform; the callback below overrides the content
		// for one platform only.
		oks.setText(parkdetal.getParkingName() + ","
				+ parkdetal.getParkingAddress() + ",总车位:"
				+ parkdetal.getParkingCount() + ",剩余车位:"
				+ parkdetal.getParkingAvalibleNum() + ",邀请码" + sharecode + " "
				+ httpurl);
		oks.setSilent(false);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				// The platform is compared by reference against the instance the SDK returns for
				// that name.
				if (platform == ShareSDK.getPlatform("WechatMoments")) {
					// 这里只为朋友圈处理
					paramsToShare.setTitle(parkdetal.getParkingName() + ","
							+ parkdetal.getParkingAddress() + ",总车位:"
							+ parkdetal.getParkingCount() + ",剩余车位:"
							+ parkdetal.getParkingAvalibleNum() + ",邀请码"
							+ sharecode);
					paramsToShare.setText("分享链接");
					paramsToShare.setUrl(httpurl);
					Bitmap imageData = BitmapFactory.decodeResource(
							getResources(), R.drawable.applogo);
					paramsToShare.setImageData(imageData);
					paramsToShare.setShareType(4);
					platform.share(paramsToShare);
				}
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Creates the listener lazily and reuses it, so repeated navigation taps register the same
	 * instance.
	 */
	private AMapNaviListener getAMapNaviListener() {
		if (mAmapNaviListener == null) {
			// Only onCalculateRouteSuccess does anything; every other callback is empty, so a
			// failed route calculation gives the user no feedback.
			mAmapNaviListener = new AMapNaviListener() {
				
				@Override
				public void onTrafficStatusUpdate() {
					
				}
				
				@Override
				public void onStartNavi(int arg0) {
					
				}
				
				@Override
				public void onReCalculateRouteForYaw() {
					
				}
				
				@Override
				public void onReCalculateRouteForTrafficJam() {
					
				}
				
				@Override
				public void onLocationChange(AMapNaviLocation arg0) {
					
				}
				
				@Override
				public void onInitNaviSuccess() {
					
				}
				
				@Override
				public void onInitNaviFailure() {
					
				}
				
				@Override
				public void onGetNavigationText(int arg0, String arg1) {
					
				}
				
				@Override
				public void onEndEmulatorNavi() {
					
				}
				
				//计算成功跳转导航地图
				@Override
				public void onCalculateRouteSuccess() {
					Log.d("123", "跳转");
					// Opens the navigation map screen without extras.
					Intent standIntent = new Intent(ParkdetailsActivity.this,
							MapnavigationActivity.class);
					startActivity(standIntent);
				}
				
				@Override
				public void onCalculateRouteFailure(int arg0) {
					
				}
				
				@Override
				public void onArrivedWayPoint(int arg0) {
					
				}
				
				@Override
				public void onArriveDestination() {
					
				}
				
				@Override
				public void onGpsOpenStatus(boolean arg0) {
					
				}
				
				@Override
				public void onNaviInfoUpdated(AMapNaviInfo arg0) {
					
				}
				
				@Override
				public void onNaviInfoUpdate(NaviInfo arg0) {
					
				}
			};
		}
		return mAmapNaviListener;
	}
}
