/*
 * Shows a cached weather forecast. onCreate reads a JSON string stored under the preference key
 * "weather" and parses it into a WeatherModel. This happens before init, so the wash-index text
 * and the list adapter can already see the parsed data. The adapter always shows seven rows taken
 * from the model's future list. Each row shows the week, weather and temperature, shows the today
 * marker only when its date matches the current date, and picks an icon from its weather_id code.
 * With no cached string, info stays null, the wash text is left as the layout has it, and the
 * seven rows are blank inflated layouts.
 */
package com.example.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.melvono.zenrolia.R;
import com.example.Model.WeatherModel;
import com.example.MyView.MyActionBar;
import com.example.utils.PreferenceUtils;
import com.lidroid.xutils.util.LogUtils;
import com.jalrito.utils.json.FastJsonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherAcitivity extends Activity {
	private MyActionBar billbar;
	private ListView weather_list;
	weatheradapter adapter;
	private TextView wash;
	private SharedPreferences shaweather;
	private String strinfo = null;
	WeatherModel info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		// The empty default makes a missing key fall into the isEmpty branch, so info stays null.
		strinfo = PreferenceUtils.getPrefString(getApplicationContext(),
				"weather", "");
		if (!TextUtils.isEmpty(strinfo)) {
			LogUtils.e("local:" + strinfo);
			info = FastJsonUtil.parseObject(strinfo, WeatherModel.class);
		} else {
			LogUtils.e("localnot:" + strinfo);
		}
		init();
		initbar();
	}

	private void init() {
		billbar = (MyActionBar) findViewById(R.id.weatherbar);
		weather_list = (ListView) findViewById(R.id.weather_list);
		wash = (TextView) findViewById(R.id.weather_washcar);
		adapter = new weatheradapter();
		weather_list.setAdapter(adapter);
		// When info is non-null, getResult() and getToday() must also be non-null for the wash
		// index to be read.
		if (info != null) {
			LogUtils.e(info.getResult().toString());
			wash.setText("今日洗车指数：" + info.getResult().getToday().getWash_index());
		}
	}

	private void initbar() {
		billbar.getTitle().setText("天气列表");

		billbar.setOnABClickListener(new MyActionBar.OnABClickListener() {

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

	/**
	 * The adapter reads the outer info field on each getView call, so it shows whatever info holds
	 * when the list draws.
	 */
	class weatheradapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is fixed at 7 whatever the data holds, so when info is non-null the future
			// list must have at least seven entries, because getView indexes it with positions 0
			// to 6.
			return 7;
		}

		@Override
		public Object getItem(int arg0) {
			// Rows have no backing object or id; the list only needs getView here.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		String dates;

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// A new row is inflated on every call and the recycled view passed in is not reused.
			View view1 = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.activity_weatheritem, null);
			ImageView icon = (ImageView) view1.findViewById(R.id.item_weathericon);
			ImageView todayicon = (ImageView) view1
					.findViewById(R.id.item_weathercar);
			TextView week = (TextView) view1.findViewById(R.id.item_weatherweek);
			TextView weather = (TextView) view1.findViewById(R.id.item_weather);
			TextView weathertemp = (TextView) view1
					.findViewById(R.id.item_weathertemp);
			if (info != null) {
				week.setText(info.getResult().getFuture().get(position).getWeek());
				weather.setText(info.getResult().getFuture().get(position).getWeather());
				weathertemp.setText(info.getResult().getFuture().get(position).getTemperature());
				// 获取日期
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd");
				dates = sDateFormat.format(new Date());
				// 日期相同
				if (info.getResult().getFuture().get(position)
						.getDate().equals(dates)) {
					// Only a row whose date matches today shows the marker; GONE on the others
					// also frees the marker's space in the layout.
					todayicon.setVisibility(View.VISIBLE);
				} else {
					todayicon.setVisibility(View.GONE);
				}

				// The icon is chosen from the weather_id's fa code string of the same forecast
				// entry.
				setIcon(info.getResult().getFuture().get(position)
						.getWeather_id().getFa(), icon);
			}
			return view1;
		}

		/**
		 * 设置天气图标
		 */
		private void setIcon(String weathinfo, ImageView image) {
			// Codes match as exact two-character strings, so "1" does not match "01". A code
			// outside the listed ones leaves the ImageView with its layout image. weathinfo must
			// be non-null, because equals is called on it.
			if (weathinfo.equals("00")) {
				image.setImageResource(R.drawable.sunny);
			} else if (weathinfo.equals("01")) {
				image.setImageResource(R.drawable.weather_cloudy);
			} else if (weathinfo.equals("02")) {
				image.setImageResource(R.drawable.weather_yin);
			} else if (weathinfo.equals("03")) {
				image.setImageResource(R.drawable.weather_shower);
			} else if (weathinfo.equals("04")) {
				image.setImageResource(R.drawable.thunder_shower);
			} else if (weathinfo.equals("05")) {
				image.setImageResource(R.drawable.thunder_storm_hail);
			} else if (weathinfo.equals("06")) {
				image.setImageResource(R.drawable.weather_sleet);
			} else if (weathinfo.equals("07")) {
				image.setImageResource(R.drawable.weather_light_rain);
			} else if (weathinfo.equals("08")) {
				image.setImageResource(R.drawable.moderate_rain);
			} else if (weathinfo.equals("09")) {
				image.setImageResource(R.drawable.heavy_rain);
			} else if (weathinfo.equals("10")) {
				image.setImageResource(R.drawable.heavy_rains);
			} else if (weathinfo.equals("11")) {
				image.setImageResource(R.drawable.torrential_rain);
			} else if (weathinfo.equals("12")) {
				image.setImageResource(R.drawable.weather_rainstorm);
			} else if (weathinfo.equals("13")) {
				image.setImageResource(R.drawable.snow_shower);
			} else if (weathinfo.equals("14")) {
				image.setImageResource(R.drawable.light_snow);
			} else if (weathinfo.equals("15")) {
				image.setImageResource(R.drawable.moderate_snow);
			} else if (weathinfo.equals("16")) {
				image.setImageResource(R.drawable.heavy_snow);
			} else if (weathinfo.equals("17")) {
				image.setImageResource(R.drawable.weather_blizzard);
			} else if (weathinfo.equals("18")) {
				image.setImageResource(R.drawable.weather_fog);
			} else if (weathinfo.equals("19")) {
				image.setImageResource(R.drawable.freezing_rain);
			} else if (weathinfo.equals("20")) {
				image.setImageResource(R.drawable.dust_storms);
			} else if (weathinfo.equals("21")) {
				image.setImageResource(R.drawable.light_to_moderate_rain);
			} else if (weathinfo.equals("22")) {
				image.setImageResource(R.drawable.moderate_rain_turns_the_heavy_rain);
			} else if (weathinfo.equals("23")) {
				image.setImageResource(R.drawable.heavy_rain_turned_heavy_rain);
			} else if (weathinfo.equals("24")) {
				image.setImageResource(R.drawable.heavy_rains_turning_torrential_rain);
			} else if (weathinfo.equals("25")) {
				image.setImageResource(R.drawable.torrential_rain_turned_the_rainstorm);
			} else if (weathinfo.equals("26")) {
				image.setImageResource(R.drawable.light_snow_to_moderate_snow);
			} else if (weathinfo.equals("27")) {
				image.setImageResource(R.drawable.moderate_snow_turned_the_snow);
			} else if (weathinfo.equals("28")) {
				image.setImageResource(R.drawable.snow_turned_to_blizzard);
			} else if (weathinfo.equals("29")) {
				image.setImageResource(R.drawable.fugitive_dust);
			} else if (weathinfo.equals("30")) {
				image.setImageResource(R.drawable.micrometeorology);
			} else if (weathinfo.equals("31")) {
				image.setImageResource(R.drawable.strong_sandstorms);
			} else if (weathinfo.equals("53")) {
				image.setImageResource(R.drawable.weather_haze);
			}
		}
	}
}
