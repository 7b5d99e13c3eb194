/*
 * Maps a Chinese weather description to a drawable and sets it on the given ImageView. It works
 * through a chain of exact string comparisons with no fallback, so only listed texts change the
 * image.
 */
package com.example.MyView;

import android.widget.ImageView;

import com.cn.melvono.zenrolia.R;

public class WeatherIcon {
	/**
	 * 根据天气描述设置对应的天气图标
	 * @param weathinfo 天气描述
	 * @param image 显示图标的ImageView
	 */
	public static void setIcon(String weathinfo,ImageView image){
		// equals is called on weathinfo, so a null description throws NullPointerException.
		// Matching is exact and case-sensitive: a leading or trailing space, or any extra
		// character, matches nothing.
		if(weathinfo.equals("晴")){
			image.setImageResource(R.drawable.sunny);
		}else if(weathinfo.equals("多云")){
			image.setImageResource(R.drawable.weather_cloudy);
		}else if(weathinfo.equals("阴")){
			image.setImageResource(R.drawable.weather_yin);
		}else if(weathinfo.equals("阵雨")){
			image.setImageResource(R.drawable.weather_shower);
		}else if(weathinfo.equals("雷阵雨")){
			image.setImageResource(R.drawable.thunder_shower);
		}else if(weathinfo.equals("雷阵雨伴有冰雹")){
			image.setImageResource(R.drawable.thunder_storm_hail);
		}else if(weathinfo.equals("雨夹雪")){
			image.setImageResource(R.drawable.weather_sleet);
		}else if(weathinfo.equals("小雨")){
			image.setImageResource(R.drawable.weather_light_rain);
		}else if(weathinfo.equals("中雨")){
			image.setImageResource(R.drawable.moderate_rain);
		}else if(weathinfo.equals("大雨")){
			image.setImageResource(R.drawable.heavy_rain);
		}else if(weathinfo.equals("暴雨")){
			image.setImageResource(R.drawable.heavy_rains);
		}else if(weathinfo.equals("大暴雨")){
			image.setImageResource(R.drawable.torrential_rain);
		}else if(weathinfo.equals("特大暴雨")){
			image.setImageResource(R.drawable.weather_rainstorm);
		}else if(weathinfo.equals("阵雪")){
			image.setImageResource(R.drawable.snow_shower);
		}else if(weathinfo.equals("小雪")){
			image.setImageResource(R.drawable.light_snow);
		}else if(weathinfo.equals("中雪")){
			image.setImageResource(R.drawable.moderate_snow);
		}else if(weathinfo.equals("大雪")){
			image.setImageResource(R.drawable.heavy_snow);
		}else if(weathinfo.equals("暴雪")){
			image.setImageResource(R.drawable.weather_blizzard);
		}else if(weathinfo.equals("雾")){
			image.setImageResource(R.drawable.weather_fog);
		}else if(weathinfo.equals("冻雨")){
			image.setImageResource(R.drawable.freezing_rain);
		}else if(weathinfo.equals("沙尘暴")){
			image.setImageResource(R.drawable.dust_storms);
		}else if(weathinfo.equals("小雨-中雨")){
			image.setImageResource(R.drawable.light_to_moderate_rain);
		}else if(weathinfo.equals("中雨-大雨")){
			image.setImageResource(R.drawable.moderate_rain_turns_the_heavy_rain);
		}else if(weathinfo.equals("大雨-暴雨")){
			image.setImageResource(R.drawable.heavy_rain_turned_heavy_rain);
		}else if(weathinfo.equals("暴雨-大暴雨")){
			image.setImageResource(R.drawable.heavy_rains_turning_torrential_rain);
		}else if(weathinfo.equals("大暴雨-特大暴雨")){
			image.setImageResource(R.drawable.torrential_rain_turned_the_rainstorm);
		}else if(weathinfo.equals("小雪-中雪")){
			image.setImageResource(R.drawable.light_snow_to_moderate_snow);
		}else if(weathinfo.equals("中雪-大雪")){
			image.setImageResource(R.drawable.moderate_snow_turned_the_snow);
		}else if(weathinfo.equals("大雪-暴雪")){
			image.setImageResource(R.drawable.snow_turned_to_blizzard);
		}else if(weathinfo.equals("浮尘")){
			image.setImageResource(R.drawable.fugitive_dust);
		}else if(weathinfo.equals("扬沙")){
			image.setImageResource(R.drawable.micrometeorology);
		}else if(weathinfo.equals("强沙尘暴")){
			image.setImageResource(R.drawable.strong_sandstorms);
		}else if(weathinfo.equals("霾")){
			image.setImageResource(R.drawable.weather_haze);
		}
	
	}
}
