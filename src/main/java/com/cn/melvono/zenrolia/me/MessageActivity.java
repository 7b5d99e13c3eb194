/*
 * Shows the signed-in customer's push messages in a paged list with two tabs, each tab mapping to
 * one server type code held in Type. getData posts the customer id, type and page number, appends
 * each returned item to list and refreshes the adapter. The tab handlers clear list and restart at
 * page 1, and the scroll listener asks for the next page while pageNum is below totalpage. Each
 * reply is checked against the type it was requested for, and the shared connect counter drives up
 * to three automatic retries of a failed load.
 */
package com.cn.melvono.zenrolia.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.bean.Message;
import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.uibase.WaitingView;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends Activity implements AbsListView.OnScrollListener {
	private ListView listViewM;
	MessageAdapter adapter;

	private View moreView;
	/**
	 * Index of the last visible row, footer included; onScroll recomputes it and
	 * onScrollStateChanged reads it.
	 */
	private int lastItem;

	private TextView lvnull;
	private TextView titleTv;
	private TextView tv1, tv2;
	private ImageView imageBack;
	private String getMessageUrl = "http://203.0.113.10:8080/PM/pushMessage/PushMessage_appList.action";
	private String time;
	private String Type;
	List<Message> list = new ArrayList<Message>();
	Message message = null;
	/**
	 * pageNum is the last page requested, starting at 1; totalpage comes from the reply's
	 * totalCount and caps paging.
	 */
	private int pageNum, totalpage;
	 /**
	  * Retries made for the current load; it is reset on success and after the retry limit, so one
	  * load is tried at most four times.
	  */
	 private int connect = 0;
	private Context mContext;

	protected SharedPreferences userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		mContext = this;
		pageNum = 1;
		Type = "PUSH_MESSAGE_T_001";
		initview();
	}

	private void initview() {

		listViewM = (ListView) findViewById(R.id.lvM);
		adapter = new MessageAdapter(mContext, list);
		moreView = getLayoutInflater().inflate(R.layout.load_foot, null);
		listViewM.setOnScrollListener(this);
		// The footer is added as an unselectable row after the adapter's rows, so its index equals
		// list.size(), which the scroll check compares against.
		listViewM.addFooterView(moreView, null, false);
		moreView.setVisibility(View.GONE);
		listViewM.setAdapter(adapter);
		listViewM.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view,
					final int position, long arg3) {
			}
		});
		imageBack = (ImageView) findViewById(R.id.imageBack);
		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("消息");
		tv1 = (TextView) findViewById(R.id.tv1);
		tv1.setText("订单");
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setText("精选");
		getData();

		tv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv1.setTextColor(Color.RED);
				tv2.setTextColor(Color.BLACK);
				// The list is emptied here, but the adapter is only notified when the new reply
				// arrives.
				list.clear();
				pageNum = 1;
				Type = "PUSH_MESSAGE_T_001";
				getData();
			}
		});
		tv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tv2.setTextColor(Color.RED);
				tv1.setTextColor(Color.BLACK);
				list.clear();
				pageNum = 1;
				Type = "PUSH_MESSAGE_T_002";
				getData();
			}
		});
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Launches MainActivity instead of finishing this screen.
				Intent intent = new Intent(MessageActivity.this,
						MainActivity.class);
				startActivity(intent);
			}
		});

		tv1.setTextColor(Color.RED);
		lvnull = (TextView) findViewById(R.id.lvnull);
	}

	public void getData() {
		WaitingView.showProgress(mContext);
		RequestParams params = new RequestParams();
		params.put("customerId", userInfo.getString("customerId", null));
		params.put("type", Type);
		params.put("pageNo", pageNum + "");
		// A reply for the tab the user has left is dropped.
		final String type = Type;
		HttpUtil.post(getMessageUrl, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String result) {
				if (!type.equals(Type)) {
					return;
				}
				connect = 0;
				WaitingView.cancelProgress();
				try {
					if (result != null) {
						JSONObject jsonObj = new JSONObject(result);
						if (jsonObj.getString("success").equals("true")) {
							// totalCount is used as a page count: with 3, idle scrolls at the
							// footer load pages 2 and 3 and then stop.
							totalpage = jsonObj.getInt("totalCount");
							JSONArray jsonArray = jsonObj
									.getJSONArray("results");
							// Items are appended, so each page lands below the earlier ones; a
							// JSONException on any item ends the loop, keeping the items already
							// added but skipping the visibility switch and the refresh.
							for (int i = 0; i < jsonArray.length(); i++) {
								message = new Message();
								message.setDate(jsonArray.getJSONObject(i)
										.getString("createTime"));
								message.setTitle(jsonArray.getJSONObject(i)
										.getString("title"));
								message.setText(jsonArray.getJSONObject(i)
										.getString("content"));
								list.add(message);
							}
							// An empty result swaps the list for the lvnull placeholder text.
							if (list.size() == 0) {
								lvnull.setVisibility(View.VISIBLE);
								listViewM.setVisibility(View.GONE);
							} else {
								lvnull.setVisibility(View.GONE);
								listViewM.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			public void onFailure(Throwable error, String content) {
				if (!type.equals(Type)) {
					return;
				}
				// connect values 0, 1 and 2 each retry the same page, so the fourth failure in a
				// row ends the load with a toast.
				if (connect < 3) {
					connect += 1;
					getData();
				} else {
					connect = 0;
					// The failed page is asked for again on the next scroll.
					if (pageNum > 1) {
						// For example, a failure loading page 3 sets pageNum back to 2, and the
						// next idle scroll at the footer raises it to 3 again.
						pageNum--;
					}
					Toast.makeText(MessageActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();
					WaitingView.cancelProgress();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Load the next page once the footer is reached and scrolling stops
		if (lastItem == list.size() && arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (pageNum < totalpage) {
				pageNum++;
				getData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the bottom visible row; totalItemCount also counts the footer and is not used.
		lastItem = firstVisibleItem + visibleItemCount - 1;

	}
}
