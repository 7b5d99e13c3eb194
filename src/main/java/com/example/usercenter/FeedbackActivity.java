/*
 * Sends a free-text feedback message for the user id passed in the launching Intent, together with
 * a fixed pair of coordinates. Pressing the button trims the text, rejects it if empty, and starts
 * a background post only when a user id is present; without one, nothing is sent and no message is
 * shown. The reply comes back through a Handler on the main thread, which shows the server's
 * message and closes the screen when the code is "1".
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends Activity implements View.OnClickListener {

	private MyActionBar invoicebar;
	private EditText content;
	
	private Button submit;
	/**
	 * Fixed coordinates sent with every feedback post; nothing in this class changes them.
	 */
	double Lat=31.057929;
	double Lng=121.241770;
	private String result;
	private String edtcontent=null;
	private String failure = "加载失败";
	private String userid=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		userid=getIntent().getStringExtra("userid");
		init();
		initbar();
	}
	
	private void init()
	{
		invoicebar=(MyActionBar)findViewById(R.id.feedbackbar);
		content=(EditText)findViewById(R.id.feedback_edt);		
		submit=(Button)findViewById(R.id.feedback_btn);
		submit.setOnClickListener(this);
		
	}
	
	private void initbar() {		
		invoicebar.getTitle().setText("反馈意见");
		invoicebar.setOnABClickListener(new MyActionBar.OnABClickListener(){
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
	
	private void feedsubmit() {
		if (userid!=null&&!"".equals(userid)) {
			Thread td = new Thread(runnable);
			td.start();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_btn:
			// Trimming makes whitespace-only input count as empty.
			edtcontent=content.getText().toString().trim();
			if (edtcontent==null||edtcontent.length()<1) {
				Toast.makeText(getApplicationContext(), "请输入反馈内容", Toast.LENGTH_SHORT).show();
			}else {
				feedsubmit();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads userid and edtcontent, both set on the main thread before the thread starts, and hands
	 * the reply to hd.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", userid);
			map.put("Text", edtcontent);
			map.put("Lat", ""+Lat);
			map.put("Lng", ""+Lng);
		
			result = Posthttp.submitPostData(Loadurl.getSendPostBack, map,"UTF-8");
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			try {
				NetResult net = FastJsonUtil.parseObject(result, NetResult.class);
				failure = net.getResult();
				// Any other code leaves the screen open without a toast; a null or unparsable
				// reply falls into the catch, which shows the default text or the last server
				// message.
				if (net.getCode().equals("1")) {
					Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
			}
		}
	};

}
