// Stand-in for Cordova 2.x's plug-in API: what a plug-in's action returns.
package org.apache.cordova.api;

public class PluginResult {

	/**
	 * Only OK here; Cordova also has ERROR and other statuses.
	 */
	public enum Status {
		OK
	}

	// 状态
	final Status status;
	// 结果
	final String message;

	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
