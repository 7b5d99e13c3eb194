/* Stand-in for iFlytek MSC's RecognizerResult: a dictation result as iFlytek's JSON text (the stand-in recognises nothing). */
package com.iflytek.cloud;

public class RecognizerResult {
	private final String json;

	public RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
