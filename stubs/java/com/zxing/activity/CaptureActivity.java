/*
 * Stand-in for the zxing demo's QR code scanner screen (no registry serves it; a camera device is not rebuilt):
 * it scans nothing, answers RESULT_CANCELED and finishes.
 */
package com.zxing.activity;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
