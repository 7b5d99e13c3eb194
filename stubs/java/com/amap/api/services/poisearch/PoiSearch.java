/*
 * Stand-in for the AMap search SDK's PoiSearch (a search server): searches the stand-ins' place table by keyword,
 * category (a place type; empty for any) and city (name, city code or ad code; empty for the whole country), or
 * within a SearchBound's radius, nearest first, and answers through the main looper with rCode 0, the page asked for
 * and the Query object that was submitted. When the city has no match, the cities that have one are suggested.
 */
package com.amap.api.services.poisearch;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import stubs.Places;

public class PoiSearch {
	private final Query query;
	private OnPoiSearchListener listener;
	private SearchBound bound;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}
	}

	/** A circle around a point: places within radiusInMeters of the centre. */
	public static class SearchBound {
		private final double lat;
		private final double lng;
		private final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			String[] point = center.toString().split(",");
			this.lat = Double.parseDouble(point[0]);
			this.lng = Double.parseDouble(point[1]);
			this.radius = radiusInMeters;
		}
	}

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void searchPOIAsyn() {
		List<Places.Place> found = new ArrayList<Places.Place>();
		for (Places.Place p : bound == null ? Places.search(query.keyword, query.city)
				: Places.near(query.keyword, bound.lat, bound.lng, bound.radius)) {
			if (query.category == null || p.type.contains(query.category)) {
				found.add(p);
			}
		}
		ArrayList<PoiItem> page = new ArrayList<PoiItem>();
		for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
			Places.Place p = found.get(i);
			page.add(new PoiItem(new LatLonPoint(p.lat, p.lng), p.name));
		}
		List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
		if (found.isEmpty()) {
			for (Places.Place p : Places.search(query.keyword, null)) {
				if (!named(suggestions, p.city)) {
					suggestions.add(new SuggestionCity(p.city));
				}
			}
		}
		final PoiResult result = new PoiResult(query, page, suggestions);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onPoiSearched(result, 0);
				}
			}
		});
	}

	private static boolean named(List<SuggestionCity> cities, String name) {
		for (SuggestionCity c : cities) {
			if (c.getCityName().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
