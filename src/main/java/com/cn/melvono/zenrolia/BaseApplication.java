/*
 * Sets up process-wide services once at app start: the map engine with a listener that only logs
 * errors, the screen size, an image loader that passes every fetched address through
 * HttpUtil.address, and the speech engine. Static fields hold the last located position and
 * whether one has arrived, for other screens to read. getDaoSession opens the history database on
 * first use and shares that session from then on.
 */
package com.cn.melvono.zenrolia;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.LocationData;
import com.cn.melvono.zenrolia.util.HttpUtil;
import com.cn.zenrolia.dao.DaoMaster;
import com.cn.zenrolia.dao.DaoSession;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The application: the map manager, the last position, the screen size, the picture loader, the
 * speech engine and the history database.
 */
public class BaseApplication extends Application {
	public BMapManager mBMapManager = null;
	/** 最后一次定位的位置 */
	public static LocationData locData = new LocationData();
	/** 已收到定位 */
	public static boolean refreshs = false;
	/**
	 * Read once in onCreate, so these hold the screen size at startup and are not updated on later
	 * rotations.
	 */
	public static int width;
	public static int height;
	private static DaoSession daoSession;
	private boolean download = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The map manager is created and initialised here, before any screen runs, so every map
		// screen finds it ready.
		mBMapManager = new BMapManager(this);
		mBMapManager.init(new MyGeneralListener());
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Pictures follow the server setting, as HttpUtil's requests do.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					@Override
					protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
						return super.getStreamFromNetwork(HttpUtil.address(imageUri), extra);
					}
				}).build());
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APPID");
	}

	/** 地图引擎的网络与授权错误 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			// Map errors are only logged; the user sees no message.
			Log.d("BaseApplication", "map network error " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.d("BaseApplication", "map key error " + iError);
		}
	}

	public static void showToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 安装包正在下载 */
	public void setDownload(boolean download) {
		this.download = download;
	}

	/**
	 * The session is built on the first call and reused afterwards. greenDAO's DevOpenHelper drops
	 * and recreates all tables when the schema version changes, so stored history does not survive
	 * such a change.
	 */
	public static DaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "tingchetong.db", null);
			daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}
}
