/*
 * Collects invoice mailing details for one or more orders and posts them to the server under the
 * logged-in user's id. onCreate reads the order total and order number list from the launching
 * Intent, joins the numbers into one string, then initlogin loads the user id from the "login"
 * preferences before init binds the views. Pressing submit validates the fields in a fixed order,
 * then a background thread posts the form and signals hd. hd parses the shared result field on the
 * main thread and closes the page when the returned code is "1".
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交发票页面
 *
 */
public class InvoiceInfoActivity extends Activity implements View.OnClickListener{

	private TextView price,date;//发票金额，发票日期
	private Button commit;//提交
	private EditText address,name,phone,code;//地址，姓名，电话，邮编
	private String order_price = null;//订单总计
	private SharedPreferences login;//登录信息
	/**
	 * Replaced in onCreate by the Intent's "orderno" list, which the caller must supply because
	 * the loop below reads its size.
	 */
	ArrayList<String> number = new ArrayList<String>();
	/**
	 * Built by appending each order number followed by "|", e.g. ["A1","B2"] becomes "A1|B2|"; it
	 * stays "" for an empty list.
	 */
	String orderno = "";
	private String userid = null;
	UserinfoModel model = null;
	/**
	 * Fixed coordinates sent with every submission; they are not read from the device.
	 */
	double Lat = 31.057929;
	double Lng = 121.24177;
	/**
	 * Written by the background thread before it posts to hd, and read only inside hd on the main
	 * thread.
	 */
	private String result = null;
	/**
	 * Message shown when the response can't be handled; after a successful parse it holds the
	 * server's last message instead.
	 */
	private String failure = "加载失败";
	private MyActionBar invoiceinfobar;
	
	/**
	 * Trimmed copies of the form fields taken on submit, so the background thread reads fixed
	 * values rather than the views.
	 */
	private String edt_address,edt_name,edt_phone,edt_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoiceinfo);
		order_price = getIntent().getStringExtra("price");//订单总价
		number = getIntent().getStringArrayListExtra("orderno");
		for(int i=0;i<number.size();i++){
			Log.d("123", "number:"+number.get(i).toString());
			orderno = orderno+number.get(i).toString()+"|";
		}
		Log.d("123", "orderno:"+orderno);
		initlogin();
		init();
	}
	
	
	@SuppressLint("SimpleDateFormat") 
	private void init(){
		invoiceinfobar = (MyActionBar) findViewById(R.id.invoiceinfobar);
		price = (TextView) findViewById(R.id.invoice_pricenum);//发票金额
		date = (TextView) findViewById(R.id.invoice_date);//发票日期
		address = (EditText) findViewById(R.id.invoice_useraddress);//申请人地址
		name = (EditText) findViewById(R.id.invoice_username);//申请人姓名
		phone = (EditText) findViewById(R.id.invoice_tell);//申请人电话
		code = (EditText) findViewById(R.id.invoice_userzipcode);//申请人邮编
		commit = (Button) findViewById(R.id.invoice_commite);//提交申请
		// Without a "price" extra the amount view keeps its layout text, and Money is sent as
		// null.
		if(order_price != null){
			price.setText("¥"+order_price);
		}
		// Shows the device's current date as year-month-day with zero padding; it is display only
		// and not sent to the server.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		String dateset = dateformat.format(new Date());
		date.setText(dateset);
		commit.setOnClickListener(this);
		initbar();
	}
	private void initlogin() {
		login = getSharedPreferences("login", MODE_PRIVATE);
		// "-1" marks that no user record is stored; userid then stays null, which blocks
		// submission in onClick.
		String userinfo = login.getString("userinfo", "-1");
		if(!(userinfo.equals("-1"))){
			model = FastJsonUtil.parseObject(userinfo, UserinfoModel.class);
			Log.d("123", "model:"+model.getUserID());
			userid = model.getUserID();
		}else{
			Log.d("123", "没登录");
		}
		
	}
	
	private void initbar() {
		invoiceinfobar.getTitle().setText("提交发票");
		invoiceinfobar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// Only the action bar's first button closes the page; other buttons are ignored.
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoice_commite://提交
			edt_address = address.getText().toString().trim();
			edt_code = code.getText().toString().trim();
			edt_name = name.getText().toString().trim();
			edt_phone = phone.getText().toString().trim();
			// Checks run in order (login, address, postcode, name, phone), and only the first
			// failing one is reported.
			if(userid == null){//未登录
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
			}else if (edt_address.length() == 0) {//地址是否空
				Toast.makeText(getApplicationContext(), "请填写地址", Toast.LENGTH_SHORT).show();
			}else if (edt_code.length() == 0) {//邮编是否空
				Toast.makeText(getApplicationContext(), "请填写邮编", Toast.LENGTH_SHORT).show();
			}else if (edt_name.length() == 0) {//名字是否空
				Toast.makeText(getApplicationContext(), "请填写姓名", Toast.LENGTH_SHORT).show();
			}else if (edt_phone.length() == 0) {//电话是否空
				Toast.makeText(getApplicationContext(), "请填写电话", Toast.LENGTH_SHORT).show();
			}else{
				submitorder();//提交发票信息
			}
			break;
		default:
			break;
		}
	}


	private void submitorder() {
		// The request runs off the main thread; each valid press starts another thread with the
		// same runnable.
		Thread td = new Thread(runnable);
		td.start();
	}
	//提交发票信息
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userid);//用户id
			map.put("Money", order_price);//订单总价
			map.put("User", edt_name);//发票申请人姓名
			map.put("PostCode", edt_code);//发票申请人邮编
			map.put("Tel", edt_phone);//发票申请人电话
			map.put("Address", edt_address);//发票申请人通讯地址
			map.put("OrderNoList", orderno);//订单号集合
			// The double is turned into text by string concatenation, e.g. 31.057929 becomes
			// "31.057929".
			map.put("Lat", ""+Lat);//纬度
			map.put("Lng", ""+Lng);//经度
			result = Posthttp.submitPostData(Loadurl.getAddInVoice, map, "UTF-8");//请求网络
			// Message what 0 hands control back to the main thread, where hd reads result.
			hd.sendEmptyMessage(0);
		}
	};
	
	@SuppressLint("HandlerLeak") Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// Any exception while parsing or reading the response falls through to the catch,
				// which shows failure.
				NetResult ger = FastJsonUtil.parseObject(result, NetResult.class);//解析返回的数据
				failure = ger.getResult();
				
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				// Only code "1" closes the page; any other code leaves the form filled in so it
				// can be submitted again.
				if (ger.getCode().equals("1"))
					finish();
				Log.d("123", ger.getResult());

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
			}
		}
	};

}
