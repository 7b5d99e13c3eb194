/*
 * Lists the user's bills page by page, lets a popup menu filter them by an invoice flag, and links
 * to the invoice screens and to bill details. onCreate reads the user ID from preferences, wires
 * up the views and starts the first load, which runs on a background thread only when a user ID
 * exists. That thread posts the page number, user ID, filter and default coordinates, stores the
 * raw reply in result and then signals hd. Its handler runs on the main thread, parses the reply
 * and updates arraylist and the list's paging state. pagenum, voice and result are shared between
 * those two threads.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MybillModel;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.MybillAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 

 * 我的账单Activity

 */
public class MybillActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	// 默认经纬度
	double Lat = 31.057929;
	/**
	 * Default coordinates sent with every bill request; nothing in this class changes them.
	 */
	double Lng = 121.24177;
	/**
	 * Current page; onRefresh and each filter choice reset it to 1, and onLoadMore adds one.
	 */
	private int pagenum =1;
	private MyActionBar billbar;
    private TextView myabtain;
    private TextView obtaininvoice;
    private ImageView mybillmenu;
    private PopupWindow pwd;
    private MybillAdapter madapter;
    private XListView mybilllist;
    List<MybillModel> arraylist;
    /**
     * Raw reply written by the worker thread and read by hd after the message arrives.
     */
    private String result = null;
    private String userid = null;
    /**
     * IfInVoice filter value sent with each request; a single space is the starting value, and the
     * third menu entry restores it.
     */
    private String voice = " ";
	/**
	 * Toast text for a failed load; hd overwrites it with the server's Result text once the reply
	 * parses.
	 */
	private String failure = "加载失败";
	private ProgressBar mybillBar;
	UserinfoModel model = null; 
	private SharedPreferences login;
	private SharedPreferences temporary;
	int WINDOW_WIDTH;//屏幕的宽度
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybill);
		// initlogin has to come before init, because init calls loadorder, which sends nothing
		// while userid is null.
		initlogin();
		init();
		initbar();
		// WINDOW_WIDTH is filled in after init, but it is read only when the popup opens on a tap.
		getWindowData();
	}
	private void getWindowData(){
		WindowManager manager=getWindowManager();
		DisplayMetrics metrics=new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);
		WINDOW_WIDTH=metrics.widthPixels;
	}
	private void init() {
		billbar = (MyActionBar) findViewById(R.id.mybillbar);
		mybilllist = (XListView) findViewById(R.id.mybill_list);
		myabtain = (TextView) findViewById(R.id.myabtain);
		obtaininvoice = (TextView) findViewById(R.id.obtaininvoice);
		mybillBar = (ProgressBar) findViewById(R.id.progress_mybillBar);
		mybillmenu=(ImageView)findViewById(R.id.mybill_right);
		mybilllist.setXListViewListener(this);
		mybilllist.setPullLoadEnable(false);
		arraylist = new ArrayList<MybillModel>();
		madapter = new MybillAdapter(this, arraylist);
		mybilllist.setAdapter(madapter);
		loadorder();
		myabtain.setOnClickListener(this);
		obtaininvoice.setOnClickListener(this);
		mybilllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),ObtaininvoicedetailActivity.class);
				Bundle bundle = new Bundle();
				// position is shifted down by one to index arraylist, so position 1 passes the
				// first bill; the whole model goes to the detail screen as a Serializable extra
				// under "bill".
				bundle.putSerializable("bill", arraylist.get(position-1));
				intent.putExtras(bundle);
		        startActivity(intent);
			}
			
		});
		mybillmenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopMenu(v);
			}
		});
	}
	
	/**
	 * 要显示的菜单界面
	 * @param anchorView 作为PopWindow参照View  
	 */
	private void showPopMenu(View anchorView) {
	    // 一个自定义的布局，作为显示的内容
		
	    View poView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_listmenu,null );
	    TextView text1=(TextView)poView.findViewById(R.id.menu1);
	    TextView text2=(TextView)poView.findViewById(R.id.menu2);
	    TextView text3=(TextView)poView.findViewById(R.id.menu3);
	    // 创建PopupWindow对象，指定宽度和高度
	    pwd = new PopupWindow(poView, WINDOW_WIDTH / 4,220);
	    // 设置背景颜色
	    pwd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    // 设置可以获取焦点
	    pwd.setFocusable(true);
	    // 设置可以触摸弹出框以外的区域
	    pwd.setOutsideTouchable(true);
	    // A new PopupWindow is built on each tap, and it is anchored below the menu icon rather
	    // than below the passed view.
	    if (!pwd.isShowing()) {
	    	pwd.showAsDropDown(mybillmenu);
	     }
	    //设置弹出的点击事件
	    text1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each menu entry sets the filter, resets to page one so that hd clears the old
				// rows, reloads and closes the popup.
				voice="1";
				pagenum=1;
				loadorder();
				pwd.dismiss();
				
			}
		});
	     
	    text2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voice="0";
				pagenum=1;
				loadorder();
				pwd.dismiss();
				
			}
		});
	    text3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voice=" ";
				pagenum=1;
				loadorder();
				pwd.dismiss();
				
			}
		});
	     pwd.update();
	}
  
	/**
	 * "-1" marks a missing preference. A stored userinfo JSON gives userid from its model.
	 * Otherwise the temporary user's JSON gives it. With neither, userid stays null.
	 */
	private void initlogin()
	{
		login=this.getSharedPreferences("login",Activity.MODE_PRIVATE);
		String userinfo = login.getString("userinfo", "-1");
		temporary=getSharedPreferences("temporary",Activity.MODE_PRIVATE);
	    String tempinfo = temporary.getString("temporaryuserinfo","-1");
	    Log.d("123","userinfo"+userinfo);
	    Log.d("123","tempinfo"+tempinfo);
		if (!userinfo.equals("-1")) {
			model = FastJsonUtil.parseObject(
					userinfo, UserinfoModel.class);
			Log.d("123", "model:" + model.getUserID());
			userid = model.getUserID();
		} else if (!tempinfo.equals("-1")) {
			userid = FastJsonUtil.parseObject(tempinfo, UserinfoModel.class).getUserID();
		} else {
			Log.d("123", "没登录");
		}
	}
	private void initbar() {
		billbar.getTitle().setText("我的账单");
		billbar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;

				default:
					break;
				}
				
			}
		});
	}

	/**
	 * Runs off the main thread, so it only builds the request and stores the reply; all view work
	 * is left to hd.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PageNum",String.valueOf(pagenum));
			map.put("UserID", userid);
			map.put("IfInVoice", voice);
			map.put("Lat", Lat+"");
			map.put("Lng", Lng+"");
			result = Posthttp
					.submitPostData(Loadurl.getGetMyOrderList, map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};
	/**
	 * Created with the no-argument constructor while the activity is set up, so handleMessage runs
	 * on the main thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mybillBar.setVisibility(View.GONE);
			failure = "加载失败";
			try {
				// Load-more is enabled first and turned off below when the page has fewer than 10
				// rows; for example, 7 rows on page 2 ends paging.
				mybilllist.setPullLoadEnable(true);
				NetResult ger = FastJsonUtil.parseObject(result,
						NetResult.class);
				// Saving Result before parsing it as an array means that, if Result holds a
				// message instead of rows, the toast in the catch block shows that message.
				failure = ger.getResult();
				List<MybillModel> mlist = FastJsonUtil.parseArray(
						ger.getResult(), MybillModel.class);
				if(pagenum == 1){
					arraylist.clear();
				}
				if(mlist.size() < 10){
					mybilllist.setPullLoadEnable(false);
				}
				arraylist.addAll(mlist);
				madapter.notifyDataSetChanged(); 
				mybilllist.stopLoadMore();
				mybilllist.stopRefresh();
			} catch (Exception e) {  
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				mybilllist.setPullLoadEnable(false);
				mybilllist.stopLoadMore();
				mybilllist.stopRefresh();
			}
		};
	};

	private void loadorder() {
		// Without a user ID no thread starts, and hd is never signalled.
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		}
	}

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// The user ID is passed along as "userid", which MyinvoiceActivity reads to load its list.
		it.putExtra("userid", userid);
		switch(v.getId()){
		case R.id.myabtain:
			it.setClass(getApplicationContext(), MyinvoiceActivity.class);
			break;
		case R.id.obtaininvoice:
			it.setClass(getApplicationContext(), ObtaininvoiceActivity.class);
			break;
		default:
			break;
		}
		startActivity(it);
	}


	@Override
	public void onRefresh() {
		pagenum =1;
		loadorder();
	}


	@Override
	public void onLoadMore() {
		pagenum ++;
		loadorder();
	}
}
