/*
 * Reports whether the device has an available active network, using the system service named by
 * type, which must be the connectivity service for the cast to succeed.
 */
package com.lornelio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetUtils {
	private String type;
	private Context context;

	public CheckNetUtils(Context context, String type) {
		this.type = type;
		this.context = context;
	}

	public boolean isNetWork() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(type);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives false.
		return info == null ? false : info.isAvailable();
	}
}
