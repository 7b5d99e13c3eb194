/*
 * Collects a navigation destination and launches turn-by-turn guidance through startNavigator. A
 * destination comes from a POI search (search icon or list item) or from a point returned by
 * ChoiceActivity. Typed or spoken text sends suggestion searches, and each reply replaces the list
 * contents and turns on isInsert. After that, a POI hit may be saved to the destination history
 * table through DBHelper. startNavigator uses the shared current fix as the start and desGeoPoint
 * with desString as the end, so both must be set first. The search city and speech settings come
 * from the private userInfo preferences.
 */
package com.cn.melvono.zenrolia.navigation;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.provider.DBHelper;
import com.cn.melvono.tts.JsonParser;
import com.cn.zenrolia.dao.NavEndHistory;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//导航目的记忆
public class NavigationActivity extends Activity{
	/**
	 * Empty label array the list is switched to after history is cleared.
	 */
	String[] st ={};
	private EditText findEditText;
	private ListView listView,mSuggestionList;
	/**
	 * Labels currently in listView: saved destination names at first, then suggestion texts. Item
	 * clicks index into this array, so it must match the adapter.
	 */
	private String[] mStrSuggestions;
	private Context mContext;
	private ArrayAdapter<String> suggestionAdapter;
	private MKSearch mMKSearch;  
	private String mSearchString;
    private Button clearButton;
    private List<NavEndHistory> navEndHistories;
    DBHelper myDbHelper;
    private boolean tag =true;
    /**
     * False while the list shows history; set true after the first suggestion reply, and not set
     * back to false anywhere in this class.
     */
    private boolean isInsert = false;
    /**
     * Destination name and point read by startNavigator, set from a POI result or from
     * ChoiceActivity's reply.
     */
    private String desString;
    private GeoPoint desGeoPoint;
    protected SharedPreferences userInfo;
    Intent intent ;
    Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.naviga_layout);
		// Private preferences that hold the search city and the speech recognition settings.
		userInfo = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mContext = this;
		intent = this.getIntent();
		bundle = intent.getExtras();
		myDbHelper = DBHelper.getInstance(mContext);
		initview();
	}
    private void initview(){
    	BaseApplication app = (BaseApplication)this.getApplication();
		// The map manager is created once and kept on the application object, because
		// MKSearch.init below needs it.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(getApplicationContext());
			app.mBMapManager.init(new BaseApplication.MyGeneralListener());
		}
		mMKSearch = new MKSearch();
		mMKSearch.init(app.mBMapManager, new MySearchListener());// MKSearchListener接口来获取通知
		imgBack = (ImageView)findViewById(R.id.gobackId);   
		//返回
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent = new Intent(NavigationActivity.this, MainActivity.class);
				NavigationActivity.this.startActivity(intent);	
			}
		});
    	findEditText = (EditText) findViewById(R.id.naviga_edit);
    	findEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				String searchString = findEditText.getText().toString();			
				// Each text change sends a suggestion search in the saved city, or in the default
				// city if none is saved. Replies arrive in onGetSuggestionResult.
				mMKSearch.suggestionSearch(searchString, userInfo.getString("city", "上海"));		
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
	   findImg =( ImageView)findViewById(R.id.img_find_3);
	   findImg.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// POI search on the field's text; onGetPoiResult takes its first hit as the
			// destination.
			mMKSearch.poiSearchInCity(userInfo.getString("city", "上海"), findEditText.getText().toString());
		}
	   });
	   clearButton =(Button)findViewById(R.id.exitId);
	   listView = (ListView)findViewById(R.id.lvN);
	   navEndHistories=myDbHelper.getNavEndHistoryList();
	   // With no saved history the list gets no adapter, and the clear button is relabelled and
	   // made unclickable.
	   if (navEndHistories.size()>0) {
		   mStrSuggestions =  new String[navEndHistories.size()];
		   for (int i = 0 ; i<navEndHistories.size() ;i++ )  {
			   mStrSuggestions[i]= navEndHistories.get(i).getName();
		  }
		   suggestionAdapter = new ArrayAdapter<String>(this,
	               android.R.layout.simple_list_item_1, mStrSuggestions);
		   listView.setAdapter(suggestionAdapter);
	   }else {
		   clearButton.setText("暂无历史记录");
		   clearButton.setClickable(false);
	    }

	   clearButton.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Empties the history table, then swaps in an adapter over the empty array so the
				// list shows nothing.
				myDbHelper.clearNavEndHistory();
				suggestionAdapter = new ArrayAdapter<String>(NavigationActivity.this,
					   android.R.layout.simple_list_item_1, st);
				listView.setAdapter(suggestionAdapter);
				listView.removeAllViewsInLayout();
				clearButton.setText("暂无历史记录");
				clearButton.setClickable(false);
			}
		});
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {		
				 // The clicked label is searched as a POI; for a suggestion the label is its city
				 // followed by its keyword.
				 mSearchString = mStrSuggestions[position];
					mMKSearch.poiSearchInCity(userInfo.getString("city", "上海"), mSearchString);
				}
		});
	   choice =(LinearLayout)findViewById(R.id.buttonforchoice);
	   choice.setOnClickListener(new View.OnClickListener() {			
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(NavigationActivity.this, ChoiceActivity.class);
			// Request code 20 is the one onActivityResult checks for.
			NavigationActivity.this.startActivityForResult(intent,20);
			
		}
	});
	  // The recognizer and its dialog share mInitListener, which enables the voice button when
	  // initialisation reports code 0.
	  mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
	  iatDialog = new RecognizerDialog(this, mInitListener);
	  mToast = Toast.makeText(this,"", Toast.LENGTH_SHORT);
	  nav_yuying=(ImageView)findViewById(R.id.nav_yuying);
	  nav_yuying.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// 设置参数
				setParam();
				// 显示听写对话框
				showTip("请开始");
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}
		});
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Acts only on a confirmed pick from ChoiceActivity; a return without that result code is
    	// passed straight on to the superclass.
    	if (requestCode == 20 && resultCode == 100){
    		Bundle b = data.getExtras();
    		int lat  = b.getInt("lat");
    		int lon= b.getInt("lon");
    		String destring = b.getString("des");  
    		desString =destring;
    		// ChoiceActivity sends microdegrees with latitude first, matching the GeoPoint
    		// constructor.
    		desGeoPoint = new GeoPoint(lat, lon);
    		// setText fires the text watcher, so the returned address also sends a suggestion
    		// search before navigation launches.
    		findEditText.setText(destring);
    		startNavigator();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
  private void startNavigator() {	
		// BNaviPoint takes longitude before latitude, in degrees, and the shared fix is already
		// stored in degrees.
		BNaviPoint startPoint = new BNaviPoint(BaseApplication.locData.longitude, BaseApplication.locData.latitude, "我的位置",  
		BNaviPoint.CoordinateType.BD09LL); 
		// The destination goes back from microdegrees to degrees: 121473700 / 1e6 gives 121.4737.
		BNaviPoint endPoint = new BNaviPoint(desGeoPoint.getLongitudeE6()/1e6, desGeoPoint.getLatitudeE6()/1e6, 
		desString, BNaviPoint.CoordinateType.BD09LL); 
		// When guidance is ready, onJumpToNavigator receives a configuration bundle, which is
		// passed unchanged to BNavigatorActivity.
		BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2,  true, 1,
		new BaiduNaviManager.OnStartNavigationListener() { 
		
		@Override 
		public void onJumpToNavigator(Bundle configParams) { 
		Intent intent = new Intent(NavigationActivity.this, BNavigatorActivity.class); 
		intent.putExtras(configParams); 
		startActivity(intent); 
		
	} 
	
		@Override 
		public void  onJumpToDownloader() { 
		
		}});
	}  
	private LinearLayout choice;
	private com.iflytek.cloud.ui.RecognizerDialog iatDialog;
	private SpeechRecognizer mIat;
	
	private Toast mToast;
	ImageView imgBack;
	ImageView findImg;
	ImageView nav_yuying;
	
	public class MySearchListener implements MKSearchListener{

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			// Saves the geocoded city under the key that later suggestion and POI searches read.
			MKGeocoderAddressComponent	component=	arg0.addressComponents;
		
			String  city = component.city;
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
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			  // An error code, null result or empty list shows a not-found toast and stops;
			  // otherwise only the first POI is used.
			  if (arg2 != 0 || arg0 == null || arg0.getAllPoi() == null || arg0.getAllPoi().isEmpty()) {
	                Toast.makeText(NavigationActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
	                return;
	            }else {
	    			NavEndHistory navEnd = new NavEndHistory();
	    			if (isInsert){
	    				navEnd.setName(arg0.getAllPoi().get(0).name);
	    				navEnd.setLat(arg0.getAllPoi().get(0).pt.getLatitudeE6()+"");
	    				navEnd.setLon(arg0.getAllPoi().get(0).pt.getLongitudeE6()+"");
	    				// The hit is saved only if no stored entry has the same name; duplicates
	    				// are judged by name alone. Coordinates are stored as microdegree strings.
	    				boolean IsContain = false;		
	    				for (NavEndHistory nav :myDbHelper.getNavEndHistoryList()){
	    					if(navEnd.getName().equals(nav.getName())) {
	    						IsContain = true;
	    					}	
	    				}
	    				if (!IsContain) {
	    					myDbHelper.addToNavEnd(navEnd);				
	    				}
	    			}
	    			// The first POI becomes the destination and navigation starts at once, whether
	    			// or not it was saved.
	    			desString =arg0.getAllPoi().get(0).name;
								desGeoPoint =new GeoPoint(arg0.getAllPoi().get(0).pt.getLatitudeE6(),
								arg0.getAllPoi().get(0).pt.getLongitudeE6());
								startNavigator();
	    		}
			
		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
				int arg2) {
			
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {
			   if (arg1 != 0 || res == null) {
		            Toast.makeText(NavigationActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
		            return;
		        } else {
		            // Each suggestion shows as city followed by keyword. The new array replaces
		            // the history labels, so later item clicks search these suggestions.
		            int nSize = res.getSuggestionNum();
		          	mStrSuggestions =  new String[nSize];
					for (int i = 0 ; i<nSize; i++ )  {
						   mStrSuggestions[i]= res.getSuggestion(i).city+res.getSuggestion(i).key;
					}
					suggestionAdapter = new ArrayAdapter<String>(NavigationActivity.this,
				               android.R.layout.simple_list_item_1, mStrSuggestions);
				   listView.setAdapter(suggestionAdapter);
				   isInsert = true;
		        }
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
			
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
			
		}


}
	@SuppressLint("SdCardPath") 
	public void setParam(){
		// The language setting defaults to mandarin. With en_us the language is English; any other
		// value is passed as the accent with Chinese as the language.
		String lag = userInfo.getString("iat_language_preference", "mandarin");
		if( lag.equals("en_us") ){ 
			mIat.setParameter("language", "en_us");
		}else{
			mIat.setParameter("language", "zh_cn");
			mIat.setParameter("accent",lag);
		}
		// The endpoint and punctuation settings are stored as strings in preferences and fall back
		// to these defaults.
		mIat.setParameter("vad_bos", userInfo.getString("iat_vadbos_preference", "4000"));
		
		mIat.setParameter("vad_eos", userInfo.getString("iat_vadeos_preference", "1000")); 
		mIat.setParameter("asr_ptt", userInfo.getString("iat_punc_preference", "1"));
		// Recognised audio is written to this fixed path on external storage.
		mIat.setParameter("asr_audio_path", "/sdcard/tingchetong/iflytek/wavaudio.pcm");
	}
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// Code 0 enables the voice button. Any other code leaves it as it is.
			if (code == 0) {		
				findViewById(R.id.nav_yuying).setEnabled(true);
			}
		}
	};
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() { 
		public void onResult(RecognizerResult results, boolean isLast) {	
		// Each result is parsed to text, stripped of the characters in regEx and trimmed. It is
		// appended only if it contains a CJK ideograph, and the cursor then moves to the end.
		String text = JsonParser.parseIatResult(results.getResultString());	
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";  
         Pattern p = Pattern.compile(regEx);  
         String spoken = p.matcher(text).replaceAll("").trim();
		 if (checkfilename(spoken)){
			// Appending fires the text watcher, so each accepted piece of speech also sends a
			// suggestion search.
			findEditText.append(spoken);
			findEditText.setSelection(findEditText.length());} 
		}	
		public void onError(SpeechError error) { 
			// The error's readable description is shown as a toast.
			showTip(error.getPlainDescription(true));
		}
	};
	/**
	 * Returns true when the text contains at least one character from the pattern's CJK ideograph
	 * range; find accepts a match anywhere, not only the whole string.
	 */
	public boolean checkfilename(String s) {
        String s1 = new String(s.getBytes());
        String pattern = "[一-龥]+";
        Pattern p = Pattern.compile(pattern);
        Matcher result = p.matcher(s1);
        return result.find();
    }
	/**
	 * runOnUiThread lets callers on any thread show a tip. The one reused Toast gets new text
	 * instead of a new toast each time.
	 */
	private void showTip(final String str) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();

			}
		});

	}
}
