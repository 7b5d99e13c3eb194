/*
 * Stand-in for the AMap search SDK's Inputtips (a search server): suggests the names of the stand-ins' place table
 * that match the keyword in the city (name, city code or ad code; empty for the whole country), answering through the
 * main looper with rCode 0. An empty keyword is refused with AMapException, as by the SDK.
 */
package com.amap.api.services.help;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import stubs.Places;

public class Inputtips {
	private final InputtipsListener listener;

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().length() == 0) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		final List<Tip> tips = new ArrayList<Tip>();
		for (Places.Place p : Places.search(keyword, city)) {
			tips.add(new Tip(p.name));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
