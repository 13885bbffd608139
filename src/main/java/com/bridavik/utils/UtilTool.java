package com.bridavik.utils;

import android.location.LocationManager;

public class UtilTool {
	public static boolean isGpsEnabled(LocationManager locationManager) {
		boolean isOpenGPS = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		return isOpenGPS;
	}
}
