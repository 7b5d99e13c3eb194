package com.cn.melvono.tts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the text out of a dictation result: the first candidate word of each segment.
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuffer text = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
