/*
 * Builds and shows an AlertDialog with a message and two buttons; only the positive button calls
 * OnClickYesListener, and the negative one has no listener and just closes the dialog.
 */
package com.example.MyView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class YesNoDialog {
	public interface OnClickYesListener {
		void onClickYes();
	}

	/**
	 * Asks the question with 确定 and 取消; 确定 calls the listener.
	 */
	public static void showDialog(Context context, String message, final OnClickYesListener listener) {
		new AlertDialog.Builder(context).
				setMessage(message).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The listener is called without a null check, so callers must pass one.
						listener.onClickYes();
					}
				}).
				setNegativeButton("取消", null).
				create().show();
	}
}
