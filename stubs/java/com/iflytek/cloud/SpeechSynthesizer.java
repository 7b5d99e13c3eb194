/*
 * Stand-in for iFlytek MSC's SpeechSynthesizer (a speech engine, plain): reports itself ready when given a listener,
 * keeps its parameters, and startSpeaking speaks nothing (it logs the text under the tag "SpeechSynthesizer") but
 * reports completion (onCompleted(null)) through the main looper.
 */
package com.iflytek.cloud;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechSynthesizer {
	private final HashMap<String, String> params = new HashMap<String, String>();

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		ready(listener);
		return new SpeechSynthesizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		android.util.Log.i("SpeechSynthesizer", text);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(null);
			}
		});
		return 0;
	}

	public void stopSpeaking() {
	}

	static void ready(final InitListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
	}
}
