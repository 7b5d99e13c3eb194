/*
 * Starts Baidu turn-by-turn navigation from the current location in BaseApplication.locData to the
 * given end point, with both points in BD09_MC coordinates. When the SDK is ready, it opens
 * BNavigatorActivity with the SDK's configuration bundle. The context must be an Activity because
 * it is cast for launchNavigator.
 */
package com.cn.melvono.zenrolia.uibase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.cn.melvono.zenrolia.BaseApplication;
import com.cn.melvono.zenrolia.navigation.BNavigatorActivity;

public class NavigatorService {

	public void startNavigator(final Context mContext, double endlon,
			double endlat, String name) {

		BNaviPoint startPoint = new BNaviPoint(BaseApplication.locData.longitude, BaseApplication.locData.latitude, "我的位置",
				BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(endlon, endlat, name,
				BNaviPoint.CoordinateType.BD09_MC);
		BaiduNaviManager.getInstance().launchNavigator((Activity)mContext, startPoint, endPoint,
				2, true,
				1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						Intent intent = new Intent(mContext,
								BNavigatorActivity.class);
						intent.putExtras(configParams);
						mContext.startActivity(intent);
					}

					// Nothing is done on this path, so no screen opens.
					@Override
					public void onJumpToDownloader() {
					}
				});

	}

}
