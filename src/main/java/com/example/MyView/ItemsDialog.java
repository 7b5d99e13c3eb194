/*
 * Builds and shows a titled list dialog over the given strings and hands the tapped string to a
 * caller-supplied callback. A second, negative button closes the dialog without calling back.
 */
package com.example.MyView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cn.melvono.zenrolia.R;

public class ItemsDialog {
	public interface ItemClickListener{
		void clickResult(String result);
	}
	public static void  showDiaglog(Context context,String title,final String[] str,final ItemClickListener listener){
		Dialog alertDialog = new AlertDialog.Builder(context).
			    setTitle(title).
			    setIcon(R.drawable.ic_launcher).
			    setItems(str, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			       // which is the tapped row's index into str, so the callback receives that exact
			       // array entry. listener must be non-null or the tap throws.
			       listener.clickResult(str[which]);
			    }
			    }).
			    setNegativeButton("取消", new DialogInterface.OnClickListener() {
			        // Left empty because AlertDialog dismisses itself on any button press, so this
			        // just closes the dialog.
			        public void onClick(DialogInterface dialog, int which) {
			        }
			    }).
			    create();
			alertDialog.show();

	}
}
