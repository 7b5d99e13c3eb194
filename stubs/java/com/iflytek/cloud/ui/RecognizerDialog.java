/* Stand-in for iFlytek MSC's RecognizerDialog (a speech engine's dialog, plain): a Dialog that shows and recognises nothing. */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

	public RecognizerDialog(Context context, InitListener listener) {
		super(context);
		SpeechRecognizer.createRecognizer(context, listener);
		TextView text = new TextView(context);
		text.setText("语音识别不可用");
		text.setPadding(40, 40, 40, 40);
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}

	public void setListener(RecognizerDialogListener listener) {
	}
}
