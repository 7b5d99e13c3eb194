/*
 * Lists the user's cars and lets a single checked car be made the default or be deleted. Clicking
 * a row toggles its ischecked flag and updates checknum, deleteposition and defaparameter. The
 * delete and default buttons send a request only when exactly one car is checked. Three runnables
 * post to the car-list, set-default and delete endpoints on new threads. They store the replies in
 * result, defaresult and deleteresult and signal hd with 0, 1 or 2. hd handles each reply on the
 * main thread. onResume rebuilds and reloads the list, both on first start and on every return
 * from AddLovecarActivity.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.MylovecarModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.MylovecarAdapter;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:车辆管理
 *
 */

public class MyLovecarActivity extends Activity implements View.OnClickListener{

	private MyActionBar invoiceinfobar;
	private ProgressBar lbar;
	private ListView llist;
	private MylovecarAdapter ladapter;
	/**
	 * Replaced, along with ladapter, on every footload, so each reload starts with fresh rows and
	 * no checks.
	 */
	private List<MylovecarModel> lmodel;
	
	double Lat=31.057929;
	double Lng=121.241770;
	
	private String result=null;
	private String failure="加载失败";
	private String userid=null;
	/**
	 * CarID sent by the set-default and delete requests. footload does not reset it, and defaset
	 * and deletecheck only require it to be non-null.
	 */
	private String defaparameter = null;
	/**
	 * Number of checked rows; the buttons send a request only when it is exactly 1.
	 */
	private int checknum=0;
	
	private Button delete,defaulte;
	private ImageView love_add;
	/**
	 * Index into lmodel that is removed after a successful delete.
	 */
	private int deleteposition;
	private String defaresult=null;
	private String deleteresult=null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lovecar);
		
		userid=getIntent().getStringExtra("userid");
		Log.d("123","userid:"+userid);
		
		init();
		initbar();
		
	}
	private void init() {
		invoiceinfobar=(MyActionBar)this.findViewById(R.id.lovebar);
		llist=(ListView)this.findViewById(R.id.love_list);
		lbar=(ProgressBar)this.findViewById(R.id.progress_loveBar);
		delete=(Button)this.findViewById(R.id.delete_check);
		defaulte=(Button)this.findViewById(R.id.default_check);
		love_add=(ImageView)this.findViewById(R.id.love_add);
		
		
		llist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Log.d("123", "位置："+position);
				// The row's ViewHolder comes from the view's tag, so its checkbox is updated at
				// once, before the adapter redraws.
				MylovecarAdapter.ViewHolder holder=(MylovecarAdapter.ViewHolder)view.getTag();
				
				// Toggles the row's checked flag and keeps checknum in step. deleteposition and
				// defaparameter follow the row that becomes checked; unchecking points them at a
				// row that is still checked.
				if(lmodel.get(position).isIschecked()){
					lmodel.get(position).setIschecked(false);
					holder.check.setChecked(false);
					checknum=checknum-1;
					// The last checked row found wins. For example, with rows 1 and 3 checked,
					// unchecking row 3 leaves deleteposition 1 and row 1's CarID.
					for(int i=0;i<lmodel.size();i++){
						if(lmodel.get(i).isIschecked()){
							deleteposition=i;
							defaparameter=lmodel.get(i).getCarID();
						}
					}
				}else{
					lmodel.get(position).setIschecked(true);
					holder.check.setChecked(true);
					deleteposition=position;
					checknum=checknum+1;
					defaparameter=lmodel.get(position).getCarID();
				}
				ladapter.notifyDataSetChanged();
			}
		});
		delete.setOnClickListener(this);
		defaulte.setOnClickListener(this);
		love_add.setOnClickListener(this);
	}
	private void initbar() {
		invoiceinfobar.getTitle().setText("车辆管理");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					MyLovecarActivity.this.finish();
					break;
				}
			}
		});
	}
	private void footload(){
		lmodel = new ArrayList<MylovecarModel>();
		ladapter=new MylovecarAdapter(getApplicationContext(),lmodel);
		llist.setAdapter(ladapter);
		// 列表重建后没有已选中的车辆
		checknum=0;
		
		// With a null userid, the empty list shows and the progress bar that onResume made visible
		// stays up.
		if (userid != null) {
			Thread td = new Thread(runnable);
			td.start();
		} 
	}
	private void defaset(){
		// The request is skipped without notice if either value is null; onClick has already
		// checked checknum.
		if (userid != null&&defaparameter!=null) {
			Thread td = new Thread(runnable2);
			td.start();
		} 
	}
	private void deletecheck(){
		if (userid != null&&defaparameter!=null) {
			Thread td = new Thread(runnable3);
			td.start();
		} 
	}
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID",userid);
			map.put("Lat","" + Lat);
			map.put("Lng", "" + Lng);
			result = Posthttp.submitPostData(Loadurl.getGetCarList, map, "UTF-8");
			hd.sendEmptyMessage(0);

		}
	};
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID",userid);
			map.put("CarID", defaparameter);
			map.put("Lat","" + Lat);
			map.put("Lng", "" + Lng);
			defaresult = Posthttp.submitPostData(Loadurl.getSetDefaultCar, map, "UTF-8");
			hd.sendEmptyMessage(1);

		}
	};
	Runnable runnable3 = new Runnable() {

		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID",userid);
			map.put("CarID", defaparameter);
			map.put("Lat","" + Lat);
			map.put("Lng", "" + Lng);
			deleteresult = Posthttp.submitPostData(Loadurl.getDeleteCar, map, "UTF-8");
			hd.sendEmptyMessage(2);

		}
	};
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Hides the bar shown by onResume whether or not the parse succeeds.
				lbar.setVisibility(View.GONE);
				try {
					NetResult ger = FastJsonUtil.parseObject(result, NetResult.class);
					failure = ger.getResult();

					List<MylovecarModel> mlist = FastJsonUtil.parseArray(ger.getResult(), MylovecarModel.class);
					
					// Fills the list that footload has just recreated, so this reply makes up the
					// whole list.
					lmodel.addAll(mlist);
					ladapter.notifyDataSetChanged();
				
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),  failure, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				try {
					NetResult ger = FastJsonUtil.parseObject(defaresult, NetResult.class);
					failure = ger.getResult();

					// Only code "1" counts as success. It triggers a full reload, which also
					// resets checknum, and shows the server's text. Any other code shows nothing.
					if(ger.getCode().equals("1")){
						footload();
						Toast.makeText(getApplicationContext(),  failure, Toast.LENGTH_SHORT).show();
					}
				
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),  failure, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				try {
					NetResult ger = FastJsonUtil.parseObject(deleteresult, NetResult.class);
					failure = ger.getResult();

					// On success the row is removed locally instead of reloading, and checknum
					// drops from 1 to 0. Any other code shows nothing.
					if(ger.getCode().equals("1")){
						Toast.makeText(getApplicationContext(),  failure, Toast.LENGTH_SHORT).show();
						lmodel.remove(deleteposition);
						checknum=checknum-1;
						ladapter.notifyDataSetChanged();
					}
				
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(),  failure, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.love_add:
			Intent it=new Intent(getApplicationContext(),AddLovecarActivity.class);
			it.putExtra("userid", userid);
			startActivity(it);
			break;
		case R.id.delete_check:
			Log.d("123", "checknum:"+checknum);
			Log.d("123", "defaparameter:"+defaparameter);
			
			// For example, two checked rows make checknum 2 and show the second message; only a
			// checknum of 1 sends the request.
			if(checknum==0){
				Toast.makeText(getApplicationContext(), "请先选择之后再删除", Toast.LENGTH_SHORT).show();
			}else{
				if(checknum>1){
					Toast.makeText(getApplicationContext(), "一次只能删除一辆车", Toast.LENGTH_SHORT).show();
				}else{
					deletecheck();	
				}
			}
					
			break;
		case R.id.default_check:
			Log.d("123", "checknum:"+checknum);
			Log.d("123", "defaparameter:"+defaparameter);
			
			if(checknum==0){
				Toast.makeText(getApplicationContext(), "请先选择之后再来设置", Toast.LENGTH_SHORT).show();
			}else{
				// Same rule as delete: 0 or more than 1 checked rows only show a message.
				if(checknum>1){
					Toast.makeText(getApplicationContext(), "一次只能设置一辆车为默认项", Toast.LENGTH_SHORT).show();
				}else{
					defaset();	
				}
			}
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Shown before each reload; only message 0 in hd hides it again.
		lbar.setVisibility(View.VISIBLE);
		footload();
	}
}
