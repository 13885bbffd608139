// Stand-in for the ShareSDK sign-in and sharing service: hands out one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {

	// 已取得的平台, 按名字
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/** Nothing to start: the platforms need no setup. */
	public static void initSDK(Context context) {
	}

	/** Nothing to stop; platforms and their sign-ins are kept. */
	public static void stopSDK(Context context) {
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name);
			platforms.put(name, p);
		}
		return p;
	}
}
