/*
 * Shows the parking lots near a position passed in by the caller, in a pull-to-refresh list with a
 * sort menu. onCreate copies the intent extras into fields, then init builds the list and starts
 * the first load, and initbar wires the action bar. Each load runs runnable on a new thread, which
 * posts the query as form data, stores the raw reply in result and signals hd. hd then parses the
 * reply on the main thread and appends the lots to lotmodel, the list the adapter shows. Refresh
 * clears lotmodel before reloading, and the popup menu re-sorts it in place.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.ParklotModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.ParklotAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.utils.Tools;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing the XListView listener means a pull-down calls onRefresh and a pull-up calls
 * onLoadMore.
 */
public class ParklotActivity extends Activity implements XListView.IXListViewListener{
	/**
	 * 此Activity为所有停车场列表页
	 */
	
	private int WINDOW_WIDTH;//手机屏幕宽度
	
	private MyActionBar lotbar;
	private ProgressBar lotprobar;
	private XListView lotlist;
	/**
	 * Shared with lotadapter and only changed in place (addAll, clear, sort), so the adapter
	 * always shows this same list object.
	 */
	private List<ParklotModel> lotmodel;//ListView数据源
	private ParklotAdapter lotadapter;
	/**
	 * Holds the items parsed from the latest reply; it is set to null as each reply arrives and
	 * stays null if parsing fails.
	 */
	public List<ParklotModel> mlist;
	
	private TextView menu_tv;
	private PopupWindow pwd;
	
	private String userid=null;
	/**
	 * Raw reply text, written by the loader thread and read by hd after the message that thread
	 * sends.
	 */
	private String result=null;
	/**
	 * Toast text on failure. Each response resets it, then replaces it by the server's result
	 * string once the response parses, so a result that is no list shows that text instead.
	 */
	private String failure="加载失败";
	
	//查询范围
	private String queryDistance;
	//是否查询充电站
	private String ischarge;
	//是否查询实时数据
	private String iscoParking;
	//查询价格范围
	private String max;
	
	private String sharecode;
	
	/**
	 * Position sent with the query; it is 0 when the intent carries no lat or lng extra.
	 */
	double Lat;
	double Lng;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parklot);
		userid=getIntent().getStringExtra("userid");
		Lat=getIntent().getDoubleExtra("lat", 0);
		Lng=getIntent().getDoubleExtra("lng", 0);
		iscoParking=getIntent().getStringExtra("showActualData");
		ischarge=getIntent().getStringExtra("showCharge");
		max=getIntent().getStringExtra("queryPrice");
		queryDistance=getIntent().getStringExtra("queryDistance");
		sharecode=getIntent().getStringExtra("code");
		Log.d("123", "充电桩:"+ischarge );
		Log.d("123", "实时数据:"+iscoParking );
		Log.d("123", "价格上限:"+max );
		
		Log.d("123", "userid:"+userid );
		Log.d("123", "Lat:"+Lat );
		Log.d("123", "Lng:"+Lng );
		
		init();
		initbar();
    }
    
    /**
     * Stores the screen width in pixels, which showPopMenu uses to size the popup, so this must
     * run before the menu can open.
     */
    private void getWindowData() {
		WindowManager manager = getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		WINDOW_WIDTH=outMetrics.widthPixels;
	}
    
    //初始化控件
	private void init(){
		lotbar=(MyActionBar) findViewById(R.id.parklotbar);
		lotlist=(XListView) findViewById(R.id.parklot_list);
		lotprobar=(ProgressBar) findViewById(R.id.proparklot_Bar);
		menu_tv=(TextView) findViewById(R.id.actionbar_btn3);
		
		getWindowData();
		
		lotlist.setXListViewListener(this);//接受listview上拉加载监听事件
		lotlist.setPullLoadEnable(true);//开启上拉加载
		
		lotmodel=new ArrayList<ParklotModel>();
		// The adapter works on lotmodel itself, so each later change to that list needs
		// notifyDataSetChanged before it shows.
		lotadapter=new ParklotAdapter(getApplicationContext(), lotmodel);
		lotlist.setAdapter(lotadapter);
		
		loadparklot();
		
		lotlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent it=new Intent(getApplicationContext(), ParkdetailsActivity.class);
				Bundle bd=new Bundle();
				// List positions run one ahead of lotmodel indexes here: tapping position 1 opens
				// lotmodel.get(0).
				bd.putSerializable("parkinfo", lotmodel.get(position-1));
				it.putExtra("userid", userid);
				it.putExtra("code", sharecode);
				// Latitude and longitude are passed on as strings, although this activity received
				// them as doubles.
				it.putExtra("lat", String.valueOf(Lat));
				it.putExtra("lng", String.valueOf(Lng));
				it.putExtras(bd);
				startActivity(it);
			}
		});
	}
    
	//开启线程加载停车场数据
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			// Every filter comes straight from the intent extras, so a missing extra puts a null
			// value into the map.
			Map<String , String> map=new HashMap<String, String>();
			map.put("r", queryDistance);
			map.put("UserID", userid);		
			map.put("ifCharge", ischarge);
			map.put("MaxPrice", max);
			map.put("ifCoParking", iscoParking);
			map.put("Lat", String.valueOf(Lat));
			map.put("Lng", String.valueOf(Lng));
			
			// This is a blocking network call, which is why it runs on its own thread; the reply
			// lands in the shared result field before hd is signalled.
			result=Posthttp.submitPostData(Loadurl.getGetParkingByPos, map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler hd=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			lotprobar.setVisibility(View.GONE);
			mlist = null;
			failure="加载失败";
			try {
				// Pull-load is switched on before parsing and then off again on both success and
				// failure, so after any reply it ends up disabled and onLoadMore is not reached.
				lotlist.setPullLoadEnable(true);
				NetResult ger=FastJsonUtil.parseObject(result, NetResult.class);
				
				failure=ger.getResult();
				
				// Throws when the result string is not a list of lots, which sends control to the
				// catch with lotmodel unchanged.
				mlist=FastJsonUtil.parseArray(ger.getResult(), ParklotModel.class);
				
				lotlist.setPullLoadEnable(false);
				
				// Appends rather than replaces; onRefresh empties the list first, so a refresh
				// does not duplicate lots.
				lotmodel.addAll(mlist);
				lotadapter.notifyDataSetChanged();
				// Ends whichever refresh or load-more gesture is still in progress.
				lotlist.stopLoadMore();
				lotlist.stopRefresh();
				
				Log.d("123", "停车场："+result);
				Log.d("123", "停车场长度："+lotmodel.size());

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),failure , Toast.LENGTH_SHORT).show();
				lotlist.setPullLoadEnable(false);
				lotlist.stopLoadMore();
				lotlist.stopRefresh();
			}
		};
	};
	
	//操作栏操作
	private void initbar(){
		lotbar.getTitle().setText("停车场列表");
		lotbar.getMenu().setBackgroundResource(R.drawable.rank);
		
		lotbar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			
			@Override
			public void onClick(View view) {
				// actionbar_btn1 closes the screen and actionbar_btn3 opens the sort menu; any
				// other button does nothing.
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				case R.id.actionbar_btn3:
					showPopMenu(view);
					break;
				default:
					break;
				}
			}
		});
	}
	
	//加载数据
	private void loadparklot(){
		// Without a userid no request is sent, so the list stays empty and hd never runs.
		if(userid!=null){
			Thread td=new Thread(runnable);
			td.start();
		}
	}

	//下拉刷新停车场列表
	@Override
	public void onRefresh() {
		// The list is emptied and redrawn at once, before the new reply arrives.
		lotmodel.clear();
		lotadapter.notifyDataSetChanged();
		loadparklot();
	}
	
	/**
	 * Left empty: pull-load is disabled after each reply, and the query carries no page parameter.
	 */
	@Override
	public void onLoadMore() {

	}

	//排序菜单
	private void showPopMenu(View anchorView){
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View poview = inflater.inflate(R.layout.activity_parklot_menu, null);
		// Semi-transparent black background (ARGB alpha 0x66).
		poview.setBackgroundColor(Color.parseColor("#66000000"));
		
		TextView text1=(TextView) poview.findViewById(R.id.menu1);
		TextView text2=(TextView) poview.findViewById(R.id.menu2);
		TextView text3=(TextView) poview.findViewById(R.id.menu3);
		
		text1.setText("价格由低到高");
		text2.setText("距离由近到远");
		text3.setText("价格由高到低");
		
		// Width is a third of the screen: on a 1080-pixel-wide screen that is 360 pixels. Height
		// is 110 passed through Tools.dip2px.
		pwd = new PopupWindow(poview, WINDOW_WIDTH / 3, Tools.dip2px(this, 110));
		// A background drawable is needed for setOutsideTouchable to dismiss the popup on an
		// outside touch on older Android versions.
		pwd.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pwd.setOutsideTouchable(true);
		pwd.setFocusable(true);
		// pwd was created just above, so it is never showing yet and the popup always appears
		// under menu_tv.
		if(!pwd.isShowing()){
			pwd.showAsDropDown(menu_tv);
		}
		
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu item stores its code in the static Tools.ParklogSort (0, 1 or 2 in
				// menu order), then sorts lotmodel by natural ordering, which requires
				// ParklotModel to be Comparable.
				Tools.ParklogSort=0;
				Collections.sort(lotmodel);
				lotadapter.notifyDataSetChanged();
				pwd.dismiss();
			}
		});
		
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.ParklogSort=1;
				Collections.sort(lotmodel);
				lotadapter.notifyDataSetChanged();
				pwd.dismiss();
			}
		});
		
		text3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.ParklogSort=2;
				Collections.sort(lotmodel);
				lotadapter.notifyDataSetChanged();
				pwd.dismiss();
			}
		});
		
		pwd.update();
	}

}
