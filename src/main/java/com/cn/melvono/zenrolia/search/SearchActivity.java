/*
 * Lets the user choose a start point or destination from saved history, from typed text or by
 * voice, then hands the first map search hit to RoadLineActivity. The int "resultCode" extra
 * decides which history table fills the list and which table later gets a new row: 1 means start,
 * 2 means destination. Typing runs a suggestion search, and its result replaces the list and sets
 * isInsert. Tapping any row runs a city POI search on that row's text, and onGetPoiResult builds
 * the outgoing intent. Voice results are filtered and appended to the edit box, which in turn
 * starts a suggestion search.
 */
package com.cn.melvono.zenrolia.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.loadline.RoadLineActivity;
import com.cn.melvono.zenrolia.provider.DBHelper;
import com.cn.melvono.tts.JsonParser;
import com.cn.zenrolia.dao.EndHistory;
import com.cn.zenrolia.dao.StartHistory;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends Activity {
	private Context mContext;
	private ListView listView;
	private ArrayAdapter<String> suggestionAdapter;
	private MKSearch mMKSearch; // 搜索
	/**
	 * Always holds the text of the rows currently shown, either history names or suggestion
	 * strings. The click handler reads it by position, so it must be replaced together with the
	 * adapter.
	 */
	private String[] mStrSuggestions;
	private String mSearchString;
	private Map<String, String> pois;
	private ListView mSuggestionList;
	private Button clearButton;
	/**
	 * Any value other than 1 or 2 shows no history and records nothing.
	 */
	private int resultCode;// 结果代码：区别起点和目的地
	Intent intent;// 传递数据
	Bundle bundle;// 传递数据
	private ImageView gobackId;
	/**
	 * An empty array, used to give the list an empty adapter after the history is cleared.
	 */
	String[] st = new String[] {};
	DBHelper myDbHelper;
	private List<StartHistory> startHistories;
	private List<EndHistory> endHistories;
	protected SharedPreferences userInfo;
	private boolean tag = true;

	EditText searchEdit;

	private Toast mToast;
	private SpeechRecognizer mIat;// 识别对象
	private RecognizerDialog iatDialog;// 听写对话框
	private ImageView search_yuying;
	/**
	 * Stays false while the list shows saved history, so picking a history row does not store it a
	 * second time. The first suggestion result sets it, nothing clears it, and every pick after
	 * that is stored.
	 */
	boolean isInsert = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlayout);
		this.mContext = this;
		this.intent = getIntent();
		this.bundle = intent.getExtras();
		// If the key is missing this reads 0, which matches neither history branch.
		this.resultCode = bundle.getInt("resultCode");
		myDbHelper = DBHelper.getInstance(mContext);
		initview();
	}

	private void initview() {
		BaseApplication app = (BaseApplication) this.getApplication();
		// The map manager lives on the application object and is created only when it is first
		// needed, so MKSearch.init below receives one that has already been initialised.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this.getApplicationContext());
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
		}

		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MySearchListener());
		// The "city" value read by each search comes from here, and onGetAddrResult writes it; the
		// voice settings are read from the same store.
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);

		clearButton = (Button) findViewById(R.id.search_clear);
		listView = (ListView) this.findViewById(R.id.searchList);

		// Copies the stored names into mStrSuggestions in query order. With no rows, the clear
		// button becomes a disabled "no history" label and the list gets no adapter.
		if (resultCode == 1) {
			startHistories = myDbHelper.getStartHistoryList();
			if (startHistories.size() > 0) {
				mStrSuggestions = new String[startHistories.size()];
				for (int i = 0; i < startHistories.size(); i++) {
					mStrSuggestions[i] = startHistories.get(i).getName();
				}
				suggestionAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, mStrSuggestions);
				listView.setAdapter(suggestionAdapter);
			} else {
				clearButton.setText("暂无历史记录");
				clearButton.setClickable(false);
			}
		} else if (resultCode == 2) {
			endHistories = myDbHelper.getEndHistoryList();
			if (endHistories.size() > 0) {
				mStrSuggestions = new String[endHistories.size()];
				for (int i = 0; i < endHistories.size(); i++) {
					mStrSuggestions[i] = endHistories.get(i).getName();
				}
				suggestionAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, mStrSuggestions);
				listView.setAdapter(suggestionAdapter);
			} else {
				clearButton.setText("暂无历史记录");
				clearButton.setClickable(false);
			}
		}

		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Swaps in an empty adapter and then deletes the matching table. For any other
				// resultCode, only the button label changes.
				if (resultCode == 1) {
					suggestionAdapter = new ArrayAdapter<String>(
							SearchActivity.this,
							android.R.layout.simple_list_item_1, st);
					listView.setAdapter(suggestionAdapter);
					myDbHelper.clearStartHistory();
				} else if (resultCode == 2) {
					suggestionAdapter = new ArrayAdapter<String>(
							SearchActivity.this,
							android.R.layout.simple_list_item_1, st);
					listView.setAdapter(suggestionAdapter);
					myDbHelper.clearEndHistory();
				}
				listView.removeAllViewsInLayout();
				clearButton.setText("暂无历史记录");
				clearButton.setClickable(false);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The text searched is the row text itself, so for suggestion rows it is the city
				// and the key joined together.
				mSearchString = mStrSuggestions[position];
				// The result arrives later, through MySearchListener.onGetPoiResult.
				mMKSearch.poiSearchInCity(
						userInfo.getString("city", "上海"),
						mSearchString);
			}
		});

		searchEdit = (EditText) findViewById(R.id.searchEdit);
		// The same "set" extra is used as the hint here and is sent on to RoadLineActivity
		// unchanged.
		searchEdit.setHint(bundle.getString("set"));
		/**
		 * 对编辑框加载 TextWatcher监视器，进行自动搜索
		 */
		searchEdit.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole field rather than the changed span, so every keystroke and every
				// voice append asks for suggestions on the full text.
				String searchString = searchEdit.getText().toString();
				mMKSearch.suggestionSearch(searchString, 
						userInfo.getString("city", "上海"));
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});

		gobackId = (ImageView) findViewById(R.id.gobackId);

		gobackId.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens a new RoadLineActivity instead of finishing this screen, so this screen
				// stays on the back stack.
				intent = new Intent(SearchActivity.this,
						RoadLineActivity.class);
				startActivity(intent);
			}
		});

		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// 初始化听写Dialog
		iatDialog = new RecognizerDialog(this, mInitListener);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// 输入语音
		search_yuying = (ImageView) findViewById(R.id.search_yuying);
		search_yuying.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setParam();
				showTip("请开始");
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}
		});
	}

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// Enables the voice button only when initialisation reports code 0.
			if (code == 0) {

				findViewById(R.id.search_yuying).setEnabled(true);
			}
		}
	};

	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// isLast is not checked, so each result callback adds its own piece of text.
			String text = JsonParser.parseIatResult(results.getResultString());
			// 过滤非法字符
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
			// Removes every character in the class above, both ASCII and full-width punctuation,
			// before the text is checked.
			Pattern p = Pattern.compile(regEx);
			String name = p.matcher(text).replaceAll("").trim();
			// A result with no Chinese character, such as one that is wholly English, is dropped
			// instead of appended.
			if (checkfilename(name)) {
				searchEdit.append(name);
				// Moves the cursor to the end so the next result lands after the text just added.
				searchEdit.setSelection(searchEdit.length());
			}
		}
		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	@SuppressLint("SdCardPath")
	public void setParam() {
		// "en_us" selects English. Any other stored value is sent as the Mandarin accent, and
		// "mandarin" is used when nothing is stored.
		String lag = userInfo.getString("iat_language_preference", "mandarin");
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter("language", "en_us");
		} else {
			// 设置语言
			mIat.setParameter("language", "zh_cn");
			// 设置语言区域
			mIat.setParameter("accent", lag);
		}

		// 设置语音前端点
		mIat.setParameter("vad_bos",
				userInfo.getString("iat_vadbos_preference", "4000"));
		// 设置语音后端点
		mIat.setParameter("vad_eos",
				userInfo.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号
		mIat.setParameter("asr_ptt",
				userInfo.getString("iat_punc_preference", "1"));
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path",
				"/sdcard/tingchetong/iflytek/wavaudio.pcm");
	}

	private void showTip(String str) {
		// Posts to the UI thread so any callback can call this. The single mToast is reused, so a
		// new tip replaces the previous text.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});

	}

	/**
	 * Returns true as soon as one character in the range U+4E00 to U+9FA5 is found. For example,
	 * "ab中" returns true, while "abc" and the empty string return false.
	 */
	public boolean checkfilename(String s) {
		String s1 = new String(s.getBytes());
		String pattern = "[\u4e00-\u9fa5]+";
		Pattern p = Pattern.compile(pattern);

		Matcher result = p.matcher(s1);

		if (result.find()) {
			return true;
		}
		return false;
	}

	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int arg1) {
			// Saves the city part of an address result under "city", the key that every later
			// search reads.
			MKGeocoderAddressComponent component = res.addressComponents;
			String city = component.city;
			SharedPreferences.Editor editor = userInfo.edit();
			editor.putString("city", city);
			editor.commit();
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult res, int arg1, int arg2) {
			// Goes on only with a success code and a non-empty POI list. In any other case there
			// is no message and the screen stays as it is.
			if (arg2 == 0 && res != null && res.getAllPoi() != null && !res.getAllPoi().isEmpty()) {
				intent = new Intent(SearchActivity.this, RoadLineActivity.class);
				intent.putExtra("back", true);
				// Only the first POI is used. Its coordinates are sent as the E6 integers in
				// string form, so latitude 31.23 becomes "31230000".
				intent.putExtra("name", res.getAllPoi().get(0).name);
				intent.putExtra("address",res.getAllPoi().get(0).address);
				intent.putExtra("lat", res.getAllPoi().get(0).pt
								.getLatitudeE6() + "");
				intent.putExtra("lon", res.getAllPoi().get(0).pt
								.getLongitudeE6() + "");
				intent.putExtra("set", bundle.getString("set"));
				// Forwarded as a string, although this screen read it as an int.
				intent.putExtra("resultCode", bundle.getInt("resultCode") + "");
				
				// A row is stored only for resultCode 1 or 2 and only after suggestions have been
				// shown. Each pick adds a new row, even if that name is already saved.
				if (resultCode == 1 && isInsert) {
					StartHistory start = new StartHistory();
					start.setName(res.getAllPoi().get(0).name);
					start.setLat(res.getAllPoi().get(0).pt
							.getLatitudeE6() + "");
					start.setLon(res.getAllPoi().get(0).pt
							.getLongitudeE6() + "");
					myDbHelper.addToStart(start);
				} else if (resultCode == 2 && isInsert) {
					EndHistory end = new EndHistory();
					end.setName(res.getAllPoi().get(0).name);
					end.setLat(res.getAllPoi().get(0).pt
							.getLatitudeE6() + "");
					end.setLon(res.getAllPoi().get(0).pt
							.getLongitudeE6() + "");
					myDbHelper.addToEnd(end);
				}
				// This screen is not finished, so it stays behind RoadLineActivity.
				startActivity(intent);
			}

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int iError) {
			// On an error code or a null result, a toast is shown and the previous list and
			// mStrSuggestions are kept.
			if (iError != 0 || res == null) {
				Toast.makeText(SearchActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_LONG).show();
				return;
			}
			int nSize = res.getSuggestionNum();
			mStrSuggestions = new String[nSize];
			for (int i = 0; i < nSize; i++) {
				// For example, city "上海" with key "人民广场" gives the row "上海人民广场", and a tap later
				// searches that joined text.
				mStrSuggestions[i] = res.getSuggestion(i).city
						+ res.getSuggestion(i).key;
			}
			suggestionAdapter = new ArrayAdapter<String>(SearchActivity.this,
					android.R.layout.simple_list_item_1, mStrSuggestions);
			listView.setAdapter(suggestionAdapter);
			// From this point on, any POI pick is written to history.
			isInsert = true;
		}

	}
}
