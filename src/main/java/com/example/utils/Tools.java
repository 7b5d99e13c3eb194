/*
 * Static helpers used across screens: a dp-to-pixel conversion, the sort mode of the lot list,
 * temporary photo files kept in one fixed DCIM directory, and PNG encoding of a bitmap into bytes.
 */
package com.example.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;

public class Tools {
	/** 停车场列表的排序方式：0 价格升序，1 距离升序，2 价格降序 */
	public static int ParklogSort = 0;

	/** 纠错照片的临时目录，照片存为 temp<序号>.jpg */
	private static final String TEMP_DIR = "/mnt/sdcard/DCIM/";

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 删除上一次纠错留下的临时照片 */
	public static void delteTempFile() {
		File[] files = new File(TEMP_DIR).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Only names of the form temp plus digits plus .jpg match, e.g. temp3.jpg; temp.jpg
			// and other photos are kept.
			if (file.getName().matches("temp\\d+\\.jpg")) {
				file.delete();
			}
		}
	}

	/** 把拍到的照片存为 /mnt/sdcard/DCIM/temp<index>.jpg */
	public static void saveBitmapFile(Bitmap bitmap, int index) {
		File dir = new File(TEMP_DIR);
		dir.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, "temp" + index + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
