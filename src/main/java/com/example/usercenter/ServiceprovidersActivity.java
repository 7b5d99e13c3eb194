/*
 * Shows a paged list of service providers for the category id passed in the "parentid" extra,
 * opens a provider's page in WebActivity on row tap, and calls a provider after the user confirms
 * in a dialog. A background runnable posts the category, page number and fixed coordinates. It
 * stores the raw response in a field and signals a main-thread handler, which parses it and
 * updates the list shared with the adapter. pagenum holds the paging state: refresh resets it to
 * 1, which makes the handler replace the rows, and load-more increments it so the next page is
 * appended.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.example.Model.ServiceproviderModel;
import com.example.MyView.MyActionBar;
import com.example.adapter.ServiceproviderAdapter;
import com.example.http.Posthttp;
import com.example.listreplace.XListView;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceprovidersActivity extends Activity implements
		XListView.IXListViewListener {
	private MyActionBar probar;
	private XListView providerlist;
	private ProgressBar serviderprobar;
	private ServiceproviderAdapter provideradapter;
	private List<ServiceproviderModel> providermodel;
	double Lat = 31.057929;
	double Lng = 121.241770;
	private String result = null;
	private String failure = "加载失败";
	/**
	 * When this extra is absent loadservice sends no request, so the spinner is never hidden.
	 */
	private String parentid = null;
	/**
	 * Page number sent as PageNum, starting at 1.
	 */
	private int pagenum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serviceprovider);
		parentid = getIntent().getStringExtra("parentid");
		init();
		initbar();
	}

	private void init() {
		probar = (MyActionBar) findViewById(R.id.service_providerbar);
		providerlist = (XListView) findViewById(R.id.service_provider_list);
		serviderprobar = (ProgressBar) findViewById(R.id.service_provider_Bar);
		providerlist.setXListViewListener(this);
		providerlist.setPullLoadEnable(true);
		providermodel = new ArrayList<ServiceproviderModel>();
		provideradapter = new ServiceproviderAdapter(getApplicationContext(),
				providermodel);
		providerlist.setAdapter(provideradapter);
		provideradapter
				.setOnTellPhoneClickListener(new ServiceproviderAdapter.OnTellPhoneClickListener() {
					@Override
					public void onTellPhoneClick(View aview, int position,
							ServiceproviderModel aprovider) {
						// The number is read from the activity's own list at the position the
						// adapter reports; the provider object passed in is not used.
						final String phone = providermodel.get(position)
								.getSerivceTel();
						final AlertDialog dialog = new AlertDialog.Builder(
								ServiceprovidersActivity.this).create();
						// The layout is inflated and set as the view, but after show() the window
						// content is replaced with the same layout, so the text and buttons must
						// be looked up through the window to reach the views actually on screen.
						View view = LayoutInflater.from(
								ServiceprovidersActivity.this).inflate(
								R.layout.dialog_phone, null);
						dialog.setView(view);
						dialog.show();
						Window window = dialog.getWindow();
						window.setContentView(R.layout.dialog_phone);
						TextView phoneNum = (TextView) window
								.findViewById(R.id.dialog_phone_textView_showNumber);
						TextView btnOk = (TextView) window
								.findViewById(R.id.btnok);
						TextView btnCancel = (TextView) window
								.findViewById(R.id.btncancel);
						phoneNum.setText("确认呼叫" + phone + "吗?");

						// 确认拨打电话
						btnOk.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Log.d("123", "拨打电话");
								// ACTION_CALL places the call directly without the dialer, so this
								// dialog is the only confirmation step; the platform requires the
								// CALL_PHONE permission for it.
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri.parse("tel://"
												+ phone));
								startActivity(intent);
								dialog.cancel();
							}
						});
						// 取消对话框
						btnCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								dialog.cancel();
							}
						});
					}

				});
		loadservice();

		providerlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), WebActivity.class);
				// Subtracts one to turn the list position into a model index, e.g. position 1
				// reads item 0.
				intent.putExtra("weburl", providermodel.get(position - 1).getServiceURL());
				intent.putExtra("webname",providermodel.get(position - 1).getServiceCompanyName());
				startActivity(intent);
			}
		});
	}

	private void initbar() {
		probar.getTitle().setText("服务商");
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

	private void loadservice() {
		// A null parentid skips the request entirely, so refresh and load-more also do nothing.
		if (parentid != null) {
			Thread td = new Thread(runnable);
			td.start();
		}

	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("CategoryID", parentid);
			// Sends the current page, e.g. "2" after one load-more.
			map.put("PageNum", String.valueOf(pagenum));
			map.put("Lat", "" + Lat);
			map.put("Lng", "" + Lng);
			// Blocking network call kept off the main thread; hd, created on the main thread,
			// applies the result.
			result = Posthttp.submitPostData(Loadurl.getGetServiceProviderList,
					map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};
	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			serviderprobar.setVisibility(View.GONE);
			failure = "加载失败";
			try {
				providerlist.setPullLoadEnable(true);
				NetResult ger = FastJsonUtil.parseObject(result,
						NetResult.class);
				// From here on a parse failure toasts the envelope's result text instead of the
				// default message.
				failure = ger.getResult();
				List<ServiceproviderModel> mlist = FastJsonUtil.parseArray(
						ger.getResult(), ServiceproviderModel.class);
				// The list is cleared only after a first page has parsed, so a failed refresh
				// leaves the old rows visible.
				if (pagenum == 1) {
					providermodel.clear();
				}
				// A page with fewer than 10 rows ends paging: page 3 with 4 rows turns pull-up
				// loading off.
				if (mlist.size() < 10) {
					providerlist.setPullLoadEnable(false);
				}
				// Pages after the first are appended in arrival order.
				providermodel.addAll(mlist);
				provideradapter.notifyDataSetChanged();
				providerlist.stopLoadMore();
				providerlist.stopRefresh();
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), failure, Toast.LENGTH_SHORT).show();
				// A failed page leaves pagenum already incremented and turns load-more off until a
				// refresh succeeds.
				providerlist.setPullLoadEnable(false);
				providerlist.stopLoadMore();
				providerlist.stopRefresh();
			}
		};
	};

	@Override
	public void onRefresh() {
		// Back to the first page; the handler clears the old rows once that page parses.
		pagenum = 1;
		loadservice();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so the runnable sends the next page number.
		pagenum++;
		loadservice();
	}

}
