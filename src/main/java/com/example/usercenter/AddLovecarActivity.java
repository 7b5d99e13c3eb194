/*
 * Collects a car's plate, engine number and category and posts them along with the user id taken
 * from the launching intent. Tapping the category field opens a pick-list dialog instead of taking
 * typed text. Tapping submit trims and copies the three fields, checks them in order, and only
 * then starts a background thread. That thread posts the form and passes the raw reply to the
 * main-thread handler through the shared result field. The handler parses the reply, shows the
 * server message and closes the screen on code 1.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class AddLovecarActivity extends Activity implements View.OnClickListener{
	private MyActionBar invoiceinfobar;
	/**
	 * Read from the "userid" intent extra in onCreate; while it is null, submit sends nothing and
	 * shows nothing.
	 */
	private String userid=null;
	/**
	 * Fixed values sent as the Lat and Lng form fields; nothing in this class changes them.
	 */
	double Lat=31.057929;
	double Lng=121.24177;
	private String result=null;
	private String failure;
	private EditText plate,engine,category;
	/**
	 * Trimmed snapshots of the three inputs, taken in onClick before the thread starts, so the
	 * worker reads strings rather than views.
	 */
	private String strpla=null,streng=null,strcat=null;
	/**
	 * Dialog choices; the dialog's reported index goes straight into this array, so the array
	 * order is the order shown.
	 */
	private String[] arr={"小型车","中型车","大型车"};
	private Button submit;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcar);
		userid=getIntent().getStringExtra("userid");
		init(); 
		initbar();
	}

	private void init() {
		invoiceinfobar = (MyActionBar) findViewById(R.id.add_lovebar);
		plate=(EditText) findViewById(R.id.add_carplate);
		engine=(EditText) findViewById(R.id.add_carengine);
		category=(EditText) findViewById(R.id.add_carcategory);
		submit=(Button) findViewById(R.id.addcar_submit);
		
		submit.setOnClickListener(this);
		category.setOnClickListener(this);
	}
	
	private void initbar() {
		invoiceinfobar.getTitle().setText("添加车辆");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}
	
	 private void btnsubmit(){		    	
		    	if (userid!=null) {
					Thread td = new Thread(runnable);
					td.start();
				}
		}
	 /**
	  * Runs off the main thread because the HTTP post blocks. It stores result before sending
	  * message 0, so the handler reads the reply only after it is set.
	  */
	 Runnable runnable = new Runnable() {
			@Override
			public void run() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("UserID", userid);
					map.put("CarNo", strpla);
					map.put("CarEngineeNo", streng);
					map.put("CarCategory", strcat);
					map.put("Lat", ""+Lat);
					map.put("Lng",""+Lng);
					result = Posthttp.submitPostData(Loadurl.getAddCar, map, "UTF-8");
					hd.sendEmptyMessage(0);
			}
		};
		@SuppressLint("HandlerLeak")
		Handler hd=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Any parse failure or missing code lands in the catch, which toasts whatever
				// message failure last held.
				try{
					NetResult ger = FastJsonUtil.parseObject(result, NetResult.class);
					failure = ger.getResult();
		    		   // Only code 1 counts as success: the server message is shown and the screen
		    		   // closes. Any other code leaves the form open with no toast.
		    		   if (ger.getCode().equals("1")) {
		    			   Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
		    			   finish();
		    		   }
	    	}
	    	catch (Exception e) {
	    		Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
	    	}
			}
		};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_carcategory:
			initAlertDialog();
			break;
		case R.id.addcar_submit:
			strpla=plate.getText().toString().trim();
			streng=engine.getText().toString().trim();
			strcat=category.getText().toString().trim();
			// Plate, engine and category are checked in that order, and the first empty one gets
			// its own toast; input made only of spaces counts as empty after trim.
			if (strpla!=null && (!"".equals(strpla))) {
				if (streng!=null && (!"".equals(streng))) {
					if (strcat!=null && (!"".equals(strcat))) {
						btnsubmit();
					}else {
					Toast.makeText(getApplicationContext(), "请填写车辆类别后提交", Toast.LENGTH_SHORT).show();
					}
					
				}else {
					Toast.makeText(getApplicationContext(), "请填写发动机编号后提交", Toast.LENGTH_SHORT).show();
				}
				
			}else {
				Toast.makeText(getApplicationContext(), "请填写车牌号后提交", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
	}
	
	class itemListonClick implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped row's position; for example, 2 puts the third entry into the
			// category field.
			category.setText(arr[which]);
		}
	}
	
	private void initAlertDialog() {
		AlertDialog.Builder ad = new AlertDialog.Builder(AddLovecarActivity.this);
		// A custom title view is inflated so the dialog header uses the app's title layout rather
		// than the default one.
		View titleView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.title, null);
		TextView title = (TextView) titleView.findViewById(R.id.textView1);
		title.setText("选择车辆类型");
		ad.setCustomTitle(titleView);
		ad.setItems(arr, new itemListonClick());
		ad.setTitle(title + "");
		ad.show();
	}

}
