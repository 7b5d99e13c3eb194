/*
 * Shows the customer's point balance and a bar chart of point changes over a week, month or year,
 * chosen with three buttons. initdate posts the customer id and writes the balance into scoretv;
 * initscore posts the id with the period in choise, fills timeStrings, showtypes and amounts from
 * the reply, then initScoreView rebuilds the chart from getBarRenderer and getBarDataset, which
 * read those fields. Both requests share the connect retry counter. The title's right-hand text
 * opens a QR scanner whose result is shown in a toast, and another text view opens TopUpActivity.
 */
package com.cn.melvono.zenrolia.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.melvono.zenrolia.R;
import com.cn.melvono.zenrolia.main.MainActivity;
import com.cn.melvono.zenrolia.uibase.WaitingView;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends Activity implements View.OnClickListener {

	private ImageView imgBack;
	private TextView scoretv;
	private TextView ruletv;
	private TextView title_scan;
	private Button change_week;
	private Button change_month;
	private Button change_year;
	private ArrayList<String> timeStrings;
	/**
	 * One entry per point change in server order: 0 where style is "0", otherwise 1.
	 */
	private ArrayList<Integer> showtypes;
	private TextView titleTv;// title
	private Context mContext;
	private LinearLayout scoreLayout;
	/**
	 * Signed amount per change, in the same order as timeStrings: negative for style "0" entries,
	 * positive otherwise.
	 */
	double[] amounts;

	private String getscoreUrl = "http://203.0.113.10:8080/PM/customer/HttpCustomer_appGetById.action";
	private String getchangeUrl = "http://203.0.113.10:8080/PM/customer/IntegralChange_appList.action";
	/**
	 * onCreate sets this to "WEEK" before the first request; onClick switches it among WEEK, MONTH
	 * and YEAR, and initscore sends it as SHOW_TYPE.
	 */
	private String choise = "Week";
	private TextView chongzhitv;

	protected SharedPreferences userInfo;
	/**
	 * Shared by initdate and initscore, which can be in flight together; a success in either
	 * resets it to 0 for both.
	 */
	private int connect = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_layout);
		userInfo = getSharedPreferences("userInfo", MODE_PRIVATE);
		mContext = this;
		// initview must run first because the button colours below use the views it finds, and the
		// lists must exist before initscore clears them.
		initview();
		timeStrings = new ArrayList<String>();
		showtypes = new ArrayList<Integer>();
		change_week.setTextColor(Color.RED);
		change_month.setTextColor(Color.BLACK);
		change_year.setTextColor(Color.BLACK);
		choise = "WEEK";
		// The history and the balance are requested at the same time, each showing the progress
		// indicator.
		initscore();
		initdate();
	}

	private void initdate() {
		WaitingView.showProgress(mContext);
		RequestParams params = new RequestParams();
		params.put("id", userInfo.getString("customerId", null));
		HttpUtil.post(getscoreUrl, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String result) {
				connect = 0;
				WaitingView.cancelProgress();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any success value other than "false" counts as success; with several
					// results, the last one's integral is what stays on screen.
					if (!jsonObject.getString("success").equals("false")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("results");

						for (int i = 0; i < jsonArray.length(); i++) {
							scoretv.setText(jsonArray.getJSONObject(i)
									.getString("integral"));
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(Throwable error, String content) {
				if (connect < 3) {
					connect += 1;
					// Retries the balance request up to three times before showing the toast.
					initdate();
				} else {
					connect = 0;
					Toast.makeText(ScoreActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();
					WaitingView.cancelProgress();
				}
			}
		});
	}

	private void initview() {

		titleTv = (TextView) findViewById(R.id.titleTextView);
		titleTv.setText("积分");
		ruletv = (TextView) findViewById(R.id.rule_text);
		chongzhitv = (TextView) findViewById(R.id.chongzhiId);
		chongzhitv.setOnClickListener(this);
		imgBack = (ImageView) findViewById(R.id.imageBack);
		imgBack.setOnClickListener(this);
		title_scan = (TextView) findViewById(R.id.titleRight_text);
		title_scan.setVisibility(View.VISIBLE);
		title_scan.setText("二维码");
		title_scan.setOnClickListener(this);
		scoretv = (TextView) findViewById(R.id.score);
		scoreLayout = (LinearLayout) findViewById(R.id.score_image);
		change_week = (Button) findViewById(R.id.change_week);
		change_week.setOnClickListener(this);
		change_month = (Button) findViewById(R.id.change_month);
		change_month.setOnClickListener(this);
		change_year = (Button) findViewById(R.id.change_year);
		change_year.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = new Intent();
		switch (arg0.getId()) {
		case R.id.imageBack:
			intent.setClass(ScoreActivity.this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.titleRight_text:
			Intent openCameraIntent = new Intent(ScoreActivity.this,
					CaptureActivity.class);
			// Request code 0; onActivityResult switches only on the result code.
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.chongzhiId:
			intent.setClass(ScoreActivity.this, TopUpActivity.class);
			startActivity(intent);
			break;
		// Each period button marks itself red and the other two black, stores its period and
		// reloads the chart.
		case R.id.change_week:
			change_week.setTextColor(Color.RED);
			change_month.setTextColor(Color.BLACK);
			change_year.setTextColor(Color.BLACK);
			choise = "WEEK";
			initscore();
			break;
		case R.id.change_month:
			change_month.setTextColor(Color.RED);
			change_year.setTextColor(Color.BLACK);
			change_week.setTextColor(Color.BLACK);
			choise = "MONTH";
			initscore();
			break;
		case R.id.change_year:
			change_year.setTextColor(Color.RED);
			change_month.setTextColor(Color.BLACK);
			change_week.setTextColor(Color.BLACK);
			choise = "YEAR";
			initscore();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * 获取二维码扫描的结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Reads the scanner's text from the "result" extra and shows it.
			String scanResult = data.getExtras().getString("result");
			Toast.makeText(this, scanResult, Toast.LENGTH_LONG).show();
			break;

		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	private void initscore() {
		WaitingView.showProgress(mContext);
		// Emptied before each request so the reply's entries are not appended to the previous
		// period's.
		timeStrings.clear();
		showtypes.clear();
		RequestParams params = new RequestParams();
		params.put("inUserId", userInfo.getString("customerId", null));
		params.put("SHOW_TYPE", choise);
		HttpUtil.post(getchangeUrl, params, new AsyncHttpResponseHandler() {

			public void onSuccess(String result) {
				connect = 0;
				WaitingView.cancelProgress();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!jsonObject.getString("success").equals("false")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("results");
						if (jsonArray != null) {
							// amounts is replaced with an array sized to the reply: a style "0"
							// entry with NUM "20" becomes -20, and any other style with NUM "50"
							// becomes 50.
							amounts = new double[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								if (jsonArray.getJSONObject(i)
										.getString("style").equals("0")) {
									showtypes.add(0);
									amounts[i] = -Double.parseDouble(jsonArray
											.getJSONObject(i).getString("NUM"));
								} else {
									showtypes.add(1);
									amounts[i] = Double.parseDouble(jsonArray
											.getJSONObject(i).getString("NUM"));
								}
								timeStrings.add(jsonArray.getJSONObject(i)
										.getString("showType"));
							}
							// The chart is rebuilt only after every entry has parsed; a
							// JSONException part way through skips the rebuild.
							initScoreView();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (connect < 3) {
					connect += 1;
					initscore();
				} else {
					connect = 0;
					WaitingView.cancelProgress();
					Toast.makeText(ScoreActivity.this, "连接失败，请稍后重试~", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void initScoreView() {
		// The old chart is removed first so the layout holds one chart at a time.
		scoreLayout.removeAllViews();
		GraphicalView mChartView = ChartFactory.getBarChartView(this,
				getBarDataset(), getBarRenderer(), BarChart.Type.DEFAULT);
		scoreLayout.addView(mChartView);
	}

	public XYMultipleSeriesRenderer getBarRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(Color.GREEN);
		r.setChartValuesTextSize(15);
		r.setChartValuesSpacing(3);
		// Renderer order follows dataset order: this first one colours the series of positive
		// amounts, and the next one colours the consumption series.
		renderer.addSeriesRenderer(r);

		SimpleSeriesRenderer r1 = new SimpleSeriesRenderer();

		r1.setColor(Color.RED);
		r1.setChartValuesTextSize(15);
		r1.setChartValuesSpacing(3);
		renderer.addSeriesRenderer(r1);

		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(22);
		renderer.setLabelsTextSize(22);
		renderer.setLegendTextSize(22);
		renderer.setChartTitle("积分记录");
		renderer.setShowAxes(true);
		renderer.setBarWidth(30);
		renderer.setInScroll(true);
		renderer.setPanEnabled(false, false);// 左右拖拽功能关闭
		renderer.setClickEnabled(false); // 点击事件关闭
		renderer.setZoomEnabled(false);// 放大功能关闭
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setYLabels(5);
		renderer.setXAxisMax(13);

		renderer.setAxesColor(Color.BLACK);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setShowGrid(true);
		renderer.getSeriesRendererCount();
		renderer.setLabelsColor(Color.RED);// 轴标记的颜色

		// x spans 0 to size + 2 and y spans 0 to 100: with 5 entries the bars stand at x 1 to 5 on
		// an axis from 0 to 7, leaving space at both ends.
		double[] a = { 0, timeStrings.size() + 2, 0, 100 };
		renderer.setRange(a);
		renderer.setMarginsColor(0x888888);

		// Numeric x labels are turned off so only the text labels added below show, one at each
		// bar position i + 1.
		renderer.setXLabels(0);
		renderer.setDisplayChartValues(true);// 是否显示数值
		renderer.setChartTitleTextSize(22);
		for (int i = 0; i < timeStrings.size(); i++) {

			renderer.addTextLabel(i + 1, timeStrings.get(i));
		}
		return renderer;
	}

	private XYMultipleSeriesDataset getBarDataset() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series1 = new XYSeries("充值");
		XYSeries series2 = new XYSeries("消费");
		for (int i = 0; i < amounts.length; i++) {
			// Positive amounts go to the first series, and zero or negative ones go to the second
			// with the sign flipped; x is i + 1 to line up with the text labels. For amounts {50,
			// -20, 0}: first series (1, 50), second (2, 20) and (3, 0).
			if (amounts[i] > 0) {
				series1.add(i + 1, amounts[i]);
			} else {
				series2.add(i + 1, -amounts[i]);
			}
		}
		dataset.addSeries(series1);
		dataset.addSeries(series2);
		return dataset;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
