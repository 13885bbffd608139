/*
 * Runs a background thread that, every two seconds, asks GpsUtil for the current location. When
 * one is available, it broadcasts the latitude and longitude as floats under the action string set
 * below. onDestroy raises the shared stop flag and closes the location source.
 */
package com.bridavik.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.bridavik.utils.GpsUtil;

public class GpsService extends Service {
	
	/**
	 * Static, so all instances share it; onCreate clears it and the loop checks it once per pass,
	 * so a stop takes effect after the current sleep ends.
	 */
	public static volatile boolean threadDisable = false;

	private GpsUtil gps = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		gps = new GpsUtil(GpsService.this);
		threadDisable = false;
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (!threadDisable) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					Location location = null;
					// onDestroy may clear the field meanwhile, so the check and the call use one read
					GpsUtil gps = GpsService.this.gps;

					if (gps != null) {
						location = gps.getLocation();

						if (location != null) {
							Intent intent = new Intent();
							intent.putExtra("lat", (float) location.getLatitude());
							intent.putExtra("lon", (float) location.getLongitude());
							intent.setAction("com.bridavik.service.GpsService");
							sendBroadcast(intent);
						}
						
					}
					
				}
			}
		}).start();
		
	}

	@Override
	public void onDestroy() {
		threadDisable = true;
		
		if (gps != null) {
			gps.closeLocation();
			gps = null;
		}
		
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
