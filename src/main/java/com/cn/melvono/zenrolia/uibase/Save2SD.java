package com.cn.melvono.zenrolia.uibase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Saves the picture to share as share.jpg on the external storage (/sdcard/share.jpg on the phone), the
 * file the share dialog sends.
 */
public class Save2SD {

	public static void saveMyBitmap(Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "share.jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
