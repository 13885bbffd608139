/*
 * Keeps the latest GPS fix where other threads can read it. The constructor seeds the fix with the
 * last known GPS location and registers a listener that replaces it on each update. closeLocation
 * stops the updates. requestLocationUpdates without a Looper delivers callbacks on the calling
 * thread's looper, so that thread needs one.
 */
package com.bridavik.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * GPS定位：在主线程创建，getLocation()可在其他线程读取最新位置
 */
public class GpsUtil {

	private LocationManager locationManager;
	/**
	 * This field is volatile, so a fix written by the listener is visible to threads calling
	 * getLocation.
	 */
	private volatile Location location;// 最新位置，没有时为null

	private LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location l) {
			location = l;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public GpsUtil(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			// Updates come at most every 2000 ms, with no minimum distance, so even a stationary
			// fix refreshes.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, listener);
		} catch (Exception e) {// 没有GPS或没有定位权限
			e.printStackTrace();
		}
	}

	public Location getLocation() {
		return location;
	}

	public void closeLocation() {
		// After this the stored fix stays at its last value and no longer changes.
		locationManager.removeUpdates(listener);
	}
}
