/*
 * Resolves a two-level folder on external storage for offline map data, creating each level when
 * absent, and returns its path with a trailing slash, or an empty string when storage is not
 * mounted.
 */
package com.example.map;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {

	/**
	 * 获取sd卡的缓存路径,离线地图下载到此位置；sd卡未挂载时返回空字符串
	 */
	public static String getSdCacheDir(Context context) {
		File amapDir;
		String str = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			amapDir = new File(Environment.getExternalStorageDirectory(),
					"amapsdk");
			if (!amapDir.exists()) {
				amapDir.mkdir();
			}
		} else {
			return str;
		}

		File file = new File(amapDir, "offlineMap");
		if (!file.exists()) {
			file.mkdir();
		}
		str = file.toString() + "/";
		return str;
	}

}
