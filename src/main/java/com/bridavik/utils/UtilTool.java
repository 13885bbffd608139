/*
 * Reports whether the given LocationManager has its GPS provider enabled.
 */
package com.bridavik.utils;

import android.location.LocationManager;

public class UtilTool {
	public static boolean isGpsEnabled(LocationManager locationManager) {
		return locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
