/*
 * A Cordova plugin whose "add" action returns a photo URL to JavaScript synchronously. execute
 * posts a message to the handler, which starts either the camera scene screen or the gallery
 * picker, and then execute blocks. onActivityResult stores photoURL and calls wakeUp to release
 * it. A gallery pick first goes through PictureMergeActivity under request code 2. A cancel at any
 * step wakes execute with a null URL.
 */
package com.bridavik.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public class MyPlugin extends Plugin {

	/**
	 * The monitor shared by sleep and wakeUp, which hand off photoURL.
	 */
	private Object synObj = new Object();
	private String photoURL = null;

	public static final int REQUEST_CODE_MERGE_PHOTO_CAPTURE = 1;
	public static final int REQUEST_CODE_MERGE_PHOTO_OPEN = 2;
	public static final int REQUEST_CODE_OPEN_PHOTO = 3;

	/**
	 * A Handler built with no Looper argument binds to the constructing thread's looper, so
	 * activities are started on that thread rather than on the one blocked in execute.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case REQUEST_CODE_MERGE_PHOTO_CAPTURE:
					Intent intentCameraScene = new Intent(ctx.getContext(), CameraSceneActivity.class);
					// CameraSceneActivity forwards the merge screen's result, so this request code
					// gets the PhotoURL extra back.
					ctx.startActivityForResult(MyPlugin.this, intentCameraScene, REQUEST_CODE_MERGE_PHOTO_CAPTURE);
					break;
				case REQUEST_CODE_MERGE_PHOTO_OPEN:
					Intent intent = new Intent();
					intent.setType("image/*");// 选择图片
					intent.setAction(Intent.ACTION_GET_CONTENT);
					// Request code 3 stands for the raw gallery pick. onActivityResult then chains
					// it into the merge screen.
					ctx.startActivityForResult(MyPlugin.this, intent, REQUEST_CODE_OPEN_PHOTO);
					break;
				}
			}
		}
	};

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {
		PluginResult result = null;
		try {
			if (action.equals("add")) {
				String type = args.getString(0);
				if (type.equals("Camera")) {
					handler.sendEmptyMessage(REQUEST_CODE_MERGE_PHOTO_CAPTURE);
					// Blocks this thread until onActivityResult calls wakeUp; photoURL is read
					// only after that.
					sleep();
					result = new PluginResult(PluginResult.Status.OK, photoURL);
				} else if (type.equals("Photo")) {
					handler.sendEmptyMessage(REQUEST_CODE_MERGE_PHOTO_OPEN);
					sleep();
					result = new PluginResult(PluginResult.Status.OK, photoURL);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result is returned for any action other than "add", for any type other than
		// Camera or Photo, or when an exception is caught.
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_MERGE_PHOTO_CAPTURE || requestCode == REQUEST_CODE_MERGE_PHOTO_OPEN) {
				// Both merge flows end here with the final URL, which unblocks execute.
				photoURL = intent.getStringExtra("PhotoURL");
				wakeUp();
				return;
			} else if (requestCode == REQUEST_CODE_OPEN_PHOTO) {
				// The picked image goes on to merge under code 2, so execute stays blocked until
				// that screen returns.
				Uri uri = intent.getData(); // open gallery
				Intent intentMergePhoto = new Intent(ctx.getContext(), PictureMergeActivity.class);
				intentMergePhoto.putExtra("PictureURL", uri.toString());
				ctx.startActivityForResult(this, intentMergePhoto, REQUEST_CODE_MERGE_PHOTO_OPEN);
				return;
			}
		} else {
			// Any result other than RESULT_OK, including a cancelled gallery pick, ends the wait
			// with no URL.
			photoURL = null; // 取消了, 没有照片
			wakeUp();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Waits on synObj with no timeout, until onActivityResult calls wakeUp for a result or a
	 * cancel.
	 */
	private void sleep() {
		try {
			synchronized (synObj) {
				synObj.wait();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * notify wakes only one waiting thread.
	 */
	private void wakeUp() {
		synchronized (synObj) {
			synObj.notify();
		}
	}

}
