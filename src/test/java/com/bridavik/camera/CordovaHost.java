package com.bridavik.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

import java.util.concurrent.FutureTask;

/**
 * Example of the Cordova 2.x host's part for a plug-in (in Cordova the host activity does it):
 * gives the plug-in its ctx, runs execute off the main thread and hands activity results back.
 */
public class CordovaHost extends Activity implements CordovaInterface {

	// 等待结果的插件
	private Plugin plugin;

	/** Runs the action on a thread of its own, since the plug-in may block in execute. */
	public FutureTask<PluginResult> execute(Plugin plugin, String action, JSONArray args) {
		// Set before the thread starts, so ctx is already in place when execute runs.
		plugin.ctx = this;
		FutureTask<PluginResult> task = new FutureTask<>(() -> plugin.execute(action, args, null));
		new Thread(task).start();
		return task;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void startActivityForResult(Plugin command, Intent intent, int requestCode) {
		// Only one plug-in is remembered, so a second request before the first result comes back
		// sends both results to the later plug-in.
		plugin = command;
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		plugin.onActivityResult(requestCode, resultCode, intent);
	}
}
