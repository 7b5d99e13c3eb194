/* Stand-in for iFlytek MSC's SpeechUtility (a speech engine, plain): there is no account to set up. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
