/*
 * Holds one forecast day as plain strings plus a WeatherModel.WeatherId, with getters and setters
 * only.
 */
package com.example.Model;

/*
 * 未来天气：一天的预报（WeatherModel 的 result.future）
 */
public class FutureWeather {
	private String week;// 星期
	private String weather;// 天气
	private String temperature;// 温度
	/**
	 * Kept as a string, so a caller needs its own parsing to compare or format it.
	 */
	private String date;// 日期 yyyyMMdd
	/**
	 * Same WeatherId type as WeatherModel.Today, so today and forecast days both read their icon
	 * code through getFa.
	 */
	private WeatherModel.WeatherId weather_id;// 天气图标编号
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public WeatherModel.WeatherId getWeather_id() {
		return weather_id;
	}
	public void setWeather_id(WeatherModel.WeatherId weather_id) {
		this.weather_id = weather_id;
	}
}
