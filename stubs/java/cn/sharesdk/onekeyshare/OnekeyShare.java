/*
 * Stand-in for ShareSDK's OnekeyShare (a sharing service, plain): the setters keep what is to be shared; show() opens a
 * plain chooser of platforms, and picking one hands that Platform (ShareSDK.getPlatform's object) and the share
 * parameters to the customize callback. Nothing is shared.
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private static final String[] NAMES = { "Wechat", "WechatMoments", "SinaWeibo" };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "新浪微博" };

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback callback;

	public void setText(String text) {
		params.put("text", text);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setNotification(int icon, String title) {
		params.put("notificationTitle", title);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		new AlertDialog.Builder(context).setTitle("分享").setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform.ShareParams shareParams = new Platform.ShareParams();
				shareParams.setTitle((String) params.get("title"));
				shareParams.setText((String) params.get("text"));
				shareParams.setUrl((String) params.get("url"));
				if (callback != null) {
					callback.onShare(ShareSDK.getPlatform(NAMES[which]), shareParams);
				}
			}
		}).show();
	}
}
