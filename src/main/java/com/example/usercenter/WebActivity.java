/*
 * Shows a web page. The address comes from the "weburl" extra and is loaded in a WebView, and the
 * action bar title comes from the "webname" extra. The custom WebViewClient sends each link the
 * page follows back into the same WebView, and actionbar_btn1 closes the screen.
 */
package com.example.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn.melvono.zenrolia.R;
import com.example.MyView.MyActionBar;

// 服务商
public class WebActivity extends Activity {
	private MyActionBar probar;
	private WebView web;
	private String weburl = null;
	/**
	 * The default title is replaced in onCreate by the "webname" extra, even when that extra is
	 * null.
	 */
	private String name = "网页";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		weburl = getIntent().getStringExtra("weburl");
		name = getIntent().getStringExtra("webname");
		Log.d("123", "name:" + name);
		Log.d("123", "weburl:" + weburl);
		init();
		initbar();
	}

	private void init() {
		probar = (MyActionBar) findViewById(R.id.web_providerbar);
		web = (WebView) findViewById(R.id.service_web);
		web.loadUrl(weburl);
		// Because the page load is requested first, the client set here applies to later
		// navigations the page starts.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// 相应完成返回true
				return true;
			}
		});
	}

	private void initbar() {
		// Passing the extra straight through means a missing "webname" gives a null title.
		probar.getTitle().setText(name);
		probar.setOnABClickListener(new MyActionBar.OnABClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.actionbar_btn1:
					finish();
					break;
				}
			}
		});
	}
}
