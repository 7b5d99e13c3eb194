/*
 * Collects feedback text, typed or dictated, and posts it to the server with the stored customer
 * id. Voice input uses the iFlytek recognizer: tapping the microphone image applies settings from
 * the userInfo preferences through setParam. It then shows a RecognizerDialog whose listener
 * cleans each result and appends it to the text box. The submit text in the title bar runs
 * submitIdea, which retries failed posts through the connect counter and returns to
 * SettingActivity when the reply's success flag is "true".
 */
package com.cn.melvono.zenrolia.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.cn.melvono.tts.JsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaActivity extends Activity implements OnClickListener{
	
	private ImageView imgBack;
	private EditText idemTextId;
	private TextView ideatv;
	private TextView title,title_submit;
	protected SharedPreferences userInfo;
	/**
	 * Endpoint that receives the feedback as the userId and question form fields.
	 */
	private String submitUrl = "http://203.0.113.10:8080/PM/base/Question_appSave.action";
	private String customerId;
	/**
	 * Retry count for submitIdea; it is reset to 0 on any response and after the last failed
	 * attempt.
	 */
	private int connect = 0;
	private Button submitbutton;

	private ImageView img_yuying;
	private TextView tv1, tv2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.idea_layout);
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		
		title = (TextView) findViewById(R.id.titleTextView);
		title.setText("反馈意见");
		title_submit = (TextView) findViewById(R.id.titleRight_text);
		title_submit.setVisibility(View.VISIBLE);
		title_submit.setText("提交");
		title_submit.setOnClickListener(this);
		idemTextId = (EditText)findViewById(R.id.idemTextId);
		imgBack = (ImageView)findViewById(R.id.imageBack);
		
		imgBack.setOnClickListener(this);
		
		/* 语音初始化 */
		mIat = SpeechRecognizer.createRecognizer(IdeaActivity.this, mInitListener);
		// mInitListener and recognizerDialogListener are field initializers, so they already exist
		// here even though they are declared further down.
		iatDialog = new RecognizerDialog(IdeaActivity.this, mInitListener);
		mToast = Toast.makeText(IdeaActivity.this, "", Toast.LENGTH_SHORT);
		
		img_yuying = (ImageView) findViewById(R.id.main_img_yuying);
		img_yuying.setOnClickListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {

				// Parameters are applied again on every tap, so a changed preference takes effect
				// at the next dictation.
				setParam();
				showTip("请开始");
				iatDialog.setListener(recognizerDialogListener);
				iatDialog.show();
			}

		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.imageBack:
			intent.setClass(IdeaActivity.this, SettingActivity.class);
			startActivity(intent);
			break;	
		case R.id.titleRight_text:
			submitIdea();
		default:
			break;
		}
	}
	
	/**
	 * 提交反馈意见
	 */
	private void submitIdea() {
		RequestParams param = new RequestParams();
		// Empty input stops here with a toast and sends nothing; text made only of spaces still
		// counts as input.
		if(idemTextId.getText().toString().length() == 0){
			Toast.makeText(IdeaActivity.this, "请输入您的意见或建议,谢谢!",Toast.LENGTH_SHORT).show();
			return;
		}else{
			// The id is read again on each submit; when none is stored the default null is what
			// gets put as userId.
			customerId = userInfo.getString("customerId", null);
			param.put("userId", customerId);
			param.put("question", idemTextId.getText().toString());
			
			HttpUtil.post(submitUrl, param, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String result) {
					connect = 0;
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(result);
						if(jsonObj.getString("success").equals("true")){
							Toast.makeText(IdeaActivity.this, "提交成功,感谢您的支持!",Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(IdeaActivity.this,SettingActivity.class);
							startActivity(intent);
							// The box is cleared only after a confirmed success, so a failed
							// submit keeps the user's text for another try.
							idemTextId.setText(null);
						}else{
							Toast.makeText(IdeaActivity.this, "提交失败,请稍候重试!",Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(IdeaActivity.this, "提交失败,请稍候重试!",Toast.LENGTH_SHORT).show();
					}
					
				}
				
				@Override
				public void onFailure(Throwable e ,String data) {
					// Example: the first failure sets connect to 1 and posts again, and so on up
					// to 3; when the fourth attempt fails, connect is already 3, so it is reset
					// and a toast is shown instead of another post.
					if(connect < 3){
						connect++;
						submitIdea();
					}else{
						connect = 0;
						Toast.makeText(IdeaActivity.this, "连接失败，请稍后重试~",Toast.LENGTH_LONG).show();
					}
				}
			});
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	/**
	 * 语音识别 START
	 */
	private SpeechRecognizer mIat;
	private RecognizerDialog iatDialog;
	private Toast mToast;
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// 0 表示初始化成功
			if (code == 0) {
				findViewById(R.id.main_img_yuying).setEnabled(true);
			}
		}
	};

	/**
	 * 听写监听器。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		// 听写结果回调接口 (返回Json 格式结果)
		public void onResult(RecognizerResult results, boolean isLast) {
			// This runs for each chunk of the dictation, not only when isLast is true, so each
			// chunk is appended as it arrives.
			String text = JsonParser.parseIatResult(results.getResultString());
			// 去掉中文标点符号
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]"; 
			Pattern p = Pattern.compile(regEx); 
			Matcher m = p.matcher(text); 
			// Removes every character listed in the class, ASCII and full-width punctuation alike,
			// then trims the spaces around it.
			text = m.replaceAll("").trim();
			// 只追加含有中文的结果
			if(checkfilename(text)){
				idemTextId.append(text);
				idemTextId.setSelection(idemTextId.length());
			}
		}

		// 听写出错回调接口
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};
	
	/**
	 * 参数设置
	 */
	@SuppressLint("SdCardPath")
	public void setParam() {
		// With the default "mandarin", the else branch sets language zh_cn and accent mandarin;
		// only the stored value "en_us" switches to English and leaves the accent unset.
		String lag = userInfo.getString("iat_language_preference",
				"mandarin");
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

	/**
	 * runOnUiThread lets this be called from any thread; the single mToast is reused, so a new tip
	 * replaces the text of the one on screen.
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
	/**
	 * 语音识别 END
	 */
	
	// 判断是否包含中文字符
	public boolean checkfilename(String s) {  
        // The bytes are encoded and decoded with the platform default charset, and the pattern
        // then matches characters from U+4E00 to U+9FA5.
        byte[] bt = s.getBytes();  
        String value = new String(bt);  
        String pattern = "[\u4E00-\u9FA5]+";  //以中文范围为例
          
        //创建 Pattern 对象
        Pattern r = Pattern.compile(pattern);
          
        //现在创建 matcher 对象
        Matcher m = r.matcher(value);
              
        // find() succeeds on any single such character: "ok好" gives true and "ok" gives false.
        return m.find();  
    }  
}
