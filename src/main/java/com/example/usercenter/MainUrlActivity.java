/*
 * Shows the web page of a home carousel item passed in the "homeimage" extra and reports the click
 * to the server. onCreate runs init before initbar because init replaces the default title "网页"
 * with the item's title that initbar then displays. send posts the user id and picture name to
 * SliderPicClick only when a UserID is stored in preferences. Links clicked inside the page load
 * in the same WebView.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.melvono.zenrolia.R;
import com.example.Model.HomeshufflingModel;
import com.example.Model.UserinfoModel;
import com.example.MyView.MyActionBar;
import com.example.loadinterface.Loadurl;
import com.example.utils.PreferenceUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MainUrlActivity extends Activity{
	private MyActionBar probar;
	private WebView web;
	private String weburl = null;
	private String name = "网页";
	private HomeshufflingModel shuff;
	private String UserID = "";
	private String PicName = "";
	private UserinfoModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		shuff = (HomeshufflingModel) getIntent().getSerializableExtra("homeimage");
		init();
		initbar();
		send();
	}

	private void send() {
		//记录点击轮播图的次数
		model=new UserinfoModel();
		// Null unless a login has stored a UserID, in which case no click is reported.
		UserID=PreferenceUtils.getPrefString(getApplicationContext(), "UserID", null);
		if(UserID!=null){
			System.out.println("userid----------->"+UserID);
			// When a user is logged in, the "homeimage" extra must be present because its picture
			// name is read here.
			PicName=shuff.getSliderPicName();
			RequestParams params=new RequestParams();
			params.addBodyParameter("UserID", UserID);
			params.addBodyParameter("PicName", PicName);
			HttpUtils http=new HttpUtils();
			// Sent asynchronously; the callbacks only log the response and ignore failures, so the
			// page never waits on it.
			http.send(HttpRequest.HttpMethod.POST, Loadurl.SliderPicClick, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println("----------->" + responseInfo.result);
				}
			});
		}
	}

	private void init() {
		probar = (MyActionBar) findViewById(R.id.web_providerbar);
		web = (WebView) findViewById(R.id.service_web);
		// Without an extra nothing is loaded and the title stays "网页".
		if(shuff != null){
			weburl = shuff.getSliderPicURL();
			name = shuff.getSliderPicTitle();
			web.loadUrl(weburl);
			web.getSettings().setJavaScriptEnabled(true);
			web.setWebViewClient(new WebViewClient(){
				 @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			            view.loadUrl(url);
			            return true;
			        }
			});
		}
	}
	private void initbar() {
		probar.getTitle().setText(name);
		probar.setOnABClickListener(new MyActionBar.OnABClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// Only the action bar's first button closes the page.
				case R.id.actionbar_btn1:
					finish();
					break;
				default:
					break;
				}				
			}
		});
	}
}
