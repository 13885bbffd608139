/*
 * Polls for notices on its own thread every 5 seconds while the service lives, and broadcasts each
 * notice not seen before. Seen ids are kept in the "pushedmsg" preferences under "ids", as a
 * string that starts with "," and wraps each id in commas. An id is appended only after its
 * broadcast is sent. onDestroy clears running and interrupts the sleep, which ends the loop.
 */
package com.bridavik.login;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bridavik.utils.AppData;
import com.bridavik.utils.GugongManager;
import com.bridavik.utils.UtilStr;

/**
 * 推送服务：在后台线程轮询故宫公告，把还没推送过的公告以广播
 * com.bridavik.login.pushbroadcast（title、message）发给HomePage弹出通知
 */
public class PushMessageService extends Service implements Runnable {

	private static final long INTERVAL = 5000;// 轮询间隔（毫秒）

	/**
	 * This field is volatile, so the polling thread sees the false written by onDestroy on the
	 * main thread.
	 */
	private volatile boolean running;// 服务是否在运行
	private Thread thread;// 轮询线程
	private SharedPreferences pushed_sp;// 已推送的公告id，以","分隔

	@Override
	public void onCreate() {
		super.onCreate();
		pushed_sp = getSharedPreferences("pushedmsg", MODE_PRIVATE);
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	@Override
	public void run() {
		GugongManager gugongManager = new GugongManager();
		while (running) {
			// The user id is read from AppData on every round, so a change of user applies to the
			// next request.
			JSONObject json = gugongManager.getPushMsg(UtilStr.PUSHMESSAGE_URL,
					AppData.getInstance().getUser().getId(), 0, 10);
			// A null response, or one missing result or content, skips straight to the sleep.
			JSONObject result = json == null ? null : json.optJSONObject("result");
			JSONArray content = result == null ? null : result.optJSONArray("content");
			for (int i = 0; content != null && i < content.length() && running; i++) {
				JSONObject msg = content.optJSONObject(i);
				// The id list is re-read for each message, so an id appended in this same round is
				// already counted. Matching ",9," rather than "9" keeps 19 from counting as 9.
				String ids = pushed_sp.getString("ids", ",");
				if (msg == null || ids.contains("," + msg.optString("id") + ",")) {
					continue;
				}
				Intent intent = new Intent("com.bridavik.login.pushbroadcast");
				intent.putExtra("title", msg.optString("title"));
				intent.putExtra("message", msg.optString("content"));
				sendBroadcast(intent);
				// The list grows by one id per broadcast, for example ",3,7," becomes ",3,7,9,".
				// Since commit writes synchronously, it runs here on the polling thread.
				pushed_sp.edit().putString("ids", ids + msg.optString("id") + ",").commit();
			}
			try {
				Thread.sleep(INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt from onDestroy ends the loop at once instead of waiting for the
				// next check of running.
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		thread.interrupt();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
