/*
 * Checks for a newer version in two steps. checkUpdate starts a thread that posts UserID, Lat and
 * Lng from preferences to the version address, stores the raw answer in result and signals the
 * handler. The handler runs on the thread that created it, so it must be created on one with a
 * Looper. It compares the first returned version code with the installed one and, if the server's
 * is greater, offers SettingActivity with extra "update" set to true.
 */
package com.cn.melvono.zenrolia.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.Model.VersionModel;
import com.example.http.Posthttp;
import com.example.loadinterface.Loadurl;
import com.example.net.NetResult;
import com.example.usercenter.SettingActivity;
import com.example.utils.PreferenceUtils;
import com.jalrito.utils.json.FastJsonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 软件更新：启动时向服务器查询版本（GetVersion），比已安装的新时提示更新；
 * 选“更新”后由设置页（SettingActivity）下载并安装。没有新版本或查询失败时不提示。
 */
public class UpdateManager {
	private Context mContext;
	/**
	 * Written by the worker thread and read by the handler; the message sent after the write hands
	 * it over.
	 */
	private String result;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * 检测程序更新
	 */
	public void checkUpdate() {
		// Each call starts a new thread and makes a new request.
		new Thread(runnable).start();
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("UserID", PreferenceUtils.getPrefString(mContext, "UserID", ""));
			map.put("Lat", PreferenceUtils.getPrefString(mContext, "Lat", ""));
			map.put("Lng", PreferenceUtils.getPrefString(mContext, "Lng", ""));
			result = Posthttp.submitPostData(Loadurl.getGetVersion, map, "UTF-8");
			hd.sendEmptyMessage(0);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler hd = new Handler() {
		public void handleMessage(Message msg) {
			try {
				NetResult net = FastJsonUtil.parseObject(result, NetResult.class);
				List<VersionModel> ver = FastJsonUtil.parseArray(net.getResult(), VersionModel.class);
				int code = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
				// For example, a server code of "12" against an installed 11 shows the dialog, and
				// an equal code does nothing. An empty list, a null answer or a non-numeric code
				// all end in the catch.
				if (Integer.parseInt(ver.get(0).getVersioncode()) > code) {
					showNoticeDialog();
				}
			} catch (Exception e) {
				// 查询失败：启动时不打扰用户
				e.printStackTrace();
			}
		}
	};

	/**
	 * The dialog needs a window, so mContext must be an Activity context.
	 */
	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新").setMessage("检测到新版本，需要更新吗？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mContext.startActivity(new Intent(mContext, SettingActivity.class).putExtra("update", true));
					}
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
