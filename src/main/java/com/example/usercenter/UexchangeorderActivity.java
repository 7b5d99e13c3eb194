/*
 * Order form for exchanging one gift for U-coins. initlogin reads the stored user from the "login"
 * preferences before init runs, because init needs that user to fill in the names and balances.
 * The plus-minus control sets the quantity and recomputes the total cost. The exchange button
 * needs a non-empty receiving account, then posts the order on a background thread. isload keeps a
 * second request from being sent while one is pending, and hd shows the server's reply text.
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
import com.example.Model.UbiexchangeModel;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.minusView.PlusMinusView;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换单填写
 *
 */
public class UexchangeorderActivity extends Activity implements View.OnClickListener{
	
	private MyActionBar billbar;
	private PlusMinusView plus;
	private TextView giftname,username, giftubi,nowubi,needubi,type;
	private EditText account,note;
	private Button exchange;
	
	private UbiexchangeModel ubimodel;
	private SharedPreferences login;
	UserinfoModel model=null;
	private String userid=null,result=null,failure="加载失败";
	/**
	 * needubinum is the unit price as the server's text and stays null unless both the gift and
	 * the user were found.
	 */
	private String giftno,needubinum,PayMethod;
	double Lat=31.057929;
	double Lng=121.241770;
	/**
	 * need is the total cost in U-coins and num is the quantity; they start as one unit at the
	 * gift's price.
	 */
	private int need,num=1;
	private String PayAccount=null;
	/**
	 * Set by the worker when a request begins and cleared by hd when the reply is handled.
	 */
	private boolean isload=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchangeorder);
		ubimodel=(UbiexchangeModel) getIntent().getSerializableExtra("ubidetail");
		initlogin();
		init();
		initbar();
	}
	
	
	private void init(){
		billbar=(MyActionBar) findViewById(R.id.exchangeorderbar);
		plus=(PlusMinusView) findViewById(R.id.ubi_plus);
		
		giftname=(TextView) findViewById(R.id.ubi_giftname);
		username=(TextView) findViewById(R.id.ubi_username);
		giftubi=(TextView) findViewById(R.id.ubi_giftnum);
		nowubi=(TextView) findViewById(R.id.ubi_userubi);
		needubi=(TextView) findViewById(R.id.ordernums);
		type=(TextView) findViewById(R.id.ubi_paytype);
		account=(EditText) findViewById(R.id.ubi_useraccount);
		note=(EditText) findViewById(R.id.ubi_giftnote);
		exchange=(Button) findViewById(R.id.pay_order);
		// The payment method is read once from the label's current text and sent as it is.
		PayMethod=type.getText().toString();
		
		// Both the gift and a logged-in user are needed to fill in the form; otherwise needubinum
		// stays null.
		if(ubimodel!=null && model!=null){
			giftname.setText(ubimodel.getGiftName());
			needubinum=ubimodel.getGiftIntegral();
			// Integer.parseInt throws NumberFormatException if the gift's integral text is not a
			// whole number.
			need=Integer.parseInt(needubinum);
			giftubi.setText(needubinum);
			needubi.setText(needubinum);
			giftno=ubimodel.getGiftNo();
			username.setText(model.getUserInfoRealName());
			nowubi.setText(model.getUserIntegral());
			
		}
		
		plus.setOnNumChange(new PlusMinusView.OnNumChangeListener() {			
			@Override
			public void onNumChange(View aView, int aNum) {
				if(needubinum==null){
					// Without a unit price there is nothing to multiply, so quantity changes are
					// ignored.
					return;// 未登录或没有礼品
				}
				int changenum=Integer.parseInt(needubinum);
				// The total is the unit price times the quantity; for example, 50 U-coins times 3
				// gives 150.
				need=changenum*aNum;
				num=aNum;
				giftubi.setText(""+need);
				needubi.setText(""+need);
			}
		});
		exchange.setOnClickListener(this);
	}
	
	
	
	private void initlogin(){
		login=getSharedPreferences("login", MODE_PRIVATE);
		String userinfo = login.getString("userinfo", "-1");
		// "-1" is the default returned when no user is stored, which means nobody is logged in.
		if(!userinfo.equals("-1")){
			model = FastJsonUtil.parseObject(userinfo, UserinfoModel.class);
			Log.d("123", "model:"+model.getUserID());
			userid=model.getUserID();
		}else{
			Log.d("123", "没登录");

		}
	}
	
	private void initbar(){
		//设置标题工具条内容
		billbar.getTitle().setText("兑换单");
		//设置按钮点击事件
		billbar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			@Override		
			public void onClick(View view) {
				switch (view.getId()){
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
	 * 数据加载
	 */	
	private void giftexchange(){
		// With no logged-in user, tapping the exchange button does nothing.
		if(userid!=null){
			Thread td=new Thread(runnable);
			td.start();
		}
	}
	
	Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			// While a request is pending, later threads find isload set and return without
			// posting.
			if(!isload){
				isload=true;
			Map<String,String> map=new HashMap<String, String>();
			map.put("UserID",userid);
			map.put("GiftNo",giftno);
			map.put("Num", String.valueOf(num));
			map.put("Integral", needubinum);
			map.put("TotalIntegral", ""+need);
			map.put("PayMethod",PayMethod);
			map.put("PayAccount",PayAccount);
			map.put("Lat", ""+Lat);
			map.put("Lng", ""+Lng);
			Log.d("123", "num:"+num);
			result=Posthttp.submitPostData(Loadurl.getOrderGift, map, "UTF-8");
			hd.sendEmptyMessage(0);
			}
		}
	};
	
	/**
	 * 加载结果处理
	 */
	@SuppressLint("HandlerLeak")
	Handler hd=new Handler(){
		public void handleMessage(Message msg) {
			try {	
				// Cleared first, whatever the outcome, so the user can submit again.
				isload=false;
				NetResult ger=FastJsonUtil.parseObject(result, NetResult.class);					
				failure=ger.getResult();
				// A toast with the server's text appears only when the code is "1"; any other code
				// shows nothing.
				if(ger.getCode().equals("1")){
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show(); 
				}					
			} catch (Exception e) {
				isload=false;
				// failure holds either the default text or the server text from a reply that
				// parsed before something threw.
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
			}
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_order:
			PayAccount=account.getText().toString().trim();
			String giftnote=note.getText().toString().trim();
			Log.d("123", "备注："+giftnote);
			// trim never returns null, so this check only requires at least one character.
			if(PayAccount!=null&&PayAccount.length()>=1){
				giftexchange();
			}else{
				Toast.makeText(getApplicationContext(), "请输入收款账号", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
		
	}

}
