package com.example.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing the given layout in a window of the given size (dp).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = context.getResources().getDisplayMetrics().density;
		params.width = (int) (width * density);
		params.height = (int) (height * density);
		window.setAttributes(params);
	}
}
