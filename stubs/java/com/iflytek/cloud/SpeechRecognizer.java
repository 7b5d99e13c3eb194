/* Stand-in for iFlytek MSC's SpeechRecognizer (a speech engine, plain): reports itself ready (code 0 through the main looper) and keeps its parameters. */
package com.iflytek.cloud;

import java.util.HashMap;

import android.content.Context;

public class SpeechRecognizer {
	private final HashMap<String, String> params = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		SpeechSynthesizer.ready(listener);
		return new SpeechRecognizer();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}
}
