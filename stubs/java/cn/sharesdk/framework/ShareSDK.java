/* Stand-in for ShareSDK's ShareSDK (a sharing service, plain): nothing to initialise; one Platform object per name. */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

public final class ShareSDK {
	private static final HashMap<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}

	public static void initSDK(Context context, String appKey) {
	}

	public static synchronized Platform getPlatform(String name) {
		Platform platform = PLATFORMS.get(name);
		if (platform == null) {
			platform = new Platform(name);
			PLATFORMS.put(name, platform);
		}
		return platform;
	}
}
