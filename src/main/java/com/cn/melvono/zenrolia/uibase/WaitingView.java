/*
 * Keeps at most one loading dialog in a static field. showProgress closes any earlier dialog
 * before showing a new one for the given context, and cancelProgress dismisses the dialog and
 * forgets it.
 */
package com.cn.melvono.zenrolia.uibase;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "loading" dialog, shown and closed from any screen.
 */
public class WaitingView {
	private static ProgressDialog dialog;

	public static void showProgress(Context context) {
		cancelProgress();
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		// Back can close the dialog, but the field keeps it until the next cancelProgress or
		// showProgress.
		dialog.setCancelable(true);
		dialog.show();
	}

	public static void cancelProgress() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = null;
		}
	}
}
