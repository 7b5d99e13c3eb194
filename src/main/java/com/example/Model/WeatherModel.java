/*
 * Mirrors a nested weather answer: WeatherModel holds a Result, which holds one Today and a list
 * of FutureWeather days, and both day types point to a WeatherId holding an icon code. Every class
 * is a plain bean with no logic, so any part that was never set reads back as null. For example,
 * getResult().getToday() throws a NullPointerException when result is null.
 */
package com.example.Model;

import java.util.List;

/*
 * 天气实体类（GetWeatherByCity）：result.today 今天，result.future 未来几天
 */
public class WeatherModel {
	private Result result;
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}

	/**
	 * Static, so it can be created on its own, without an enclosing WeatherModel.
	 */
	public static class Result {
		private Today today;
		/**
		 * null when never set, not an empty list.
		 */
		private List<FutureWeather> future;
		public Today getToday() {
			return today;
		}
		public void setToday(Today today) {
			this.today = today;
		}
		public List<FutureWeather> getFuture() {
			return future;
		}
		public void setFuture(List<FutureWeather> future) {
			this.future = future;
		}
	}

	public static class Today {
		private String weather;// 天气
		private String temperature;// 温度
		private String wash_index;// 洗车指数
		private WeatherId weather_id;// 天气图标编号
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
		public String getWash_index() {
			return wash_index;
		}
		public void setWash_index(String wash_index) {
			this.wash_index = wash_index;
		}
		public WeatherId getWeather_id() {
			return weather_id;
		}
		public void setWeather_id(WeatherId weather_id) {
			this.weather_id = weather_id;
		}
	}

	public static class WeatherId {
		/**
		 * As a string the code keeps its leading zero; numeric use needs parsing.
		 */
		private String fa;// "00".."31"、"53"
		public String getFa() {
			return fa;
		}
		public void setFa(String fa) {
			this.fa = fa;
		}
	}
}
