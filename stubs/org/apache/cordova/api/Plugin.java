// Stand-in for Cordova 2.x's plug-in API: the base class of a plug-in.
package org.apache.cordova.api;

import android.content.Intent;

import org.json.JSONArray;

public abstract class Plugin {

	// 宿主, 由宿主设置
	public CordovaInterface ctx;

	/** Run by the host off the main thread. */
	public abstract PluginResult execute(String action, JSONArray args, String callbackId);

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
