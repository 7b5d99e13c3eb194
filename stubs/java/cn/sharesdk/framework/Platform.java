/* Stand-in for ShareSDK's Platform (a sharing service, plain): share() shares nothing; it logs the title and text given. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	private final String name;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Reads only title and text; the real Platform also sends url, image and share type.
	 */
	public void share(ShareParams params) {
		android.util.Log.i("ShareSDK", name + ": " + params.params.get("title") + " / " + params.params.get("text"));
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setImageData(android.graphics.Bitmap imageData) {
			params.put("imageData", imageData);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}
	}
}
