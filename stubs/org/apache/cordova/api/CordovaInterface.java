// Stand-in for Cordova 2.x's plug-in API: what the host offers its plug-ins.
package org.apache.cordova.api;

import android.content.Context;
import android.content.Intent;

public interface CordovaInterface {

	Context getContext();

	/** Starts an activity whose result goes to the plug-in's onActivityResult. */
	void startActivityForResult(Plugin command, Intent intent, int requestCode);
}
