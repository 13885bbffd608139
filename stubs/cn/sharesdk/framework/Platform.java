// Stand-in for the ShareSDK sign-in and sharing service: one platform, whose sign-in and sharing always succeed and are logged.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {

	private static final String TAG = "ShareSDK";
	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_SHARE = 9;

	// 平台名
	private final String name;
	// 结果监听器
	private PlatformActionListener listener;
	// 是否已授权
	private boolean authorized;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Always succeeds at once, unlike ShareSDK, where sign-in may also report an error or cancel.
	 */
	public void authorize() {
		authorized = true;
		Log.i(TAG, "authorize " + name);
		complete(ACTION_AUTHORIZING);
	}

	public void removeAccount() {
		authorized = false;
		Log.i(TAG, "removeAccount " + name);
	}

	public void share(ShareParams sp) {
		Log.i(TAG, "share " + name + " authorized=" + authorized + " text=" + sp.text + " imagePath=" + sp.imagePath);
		complete(ACTION_SHARE);
	}

	/** Reports success on the main thread, after the calling method has returned. */
	private void complete(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	/** What to share. */
	public static class ShareParams {
		// 文字
		String text;
		// 图片路径
		String imagePath;

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}
	}
}
