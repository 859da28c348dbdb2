/*
 * Stand-in for the Baidu location SDK (a device service, not served by any registry): hands on to
 * Android's LocationManager, so each fix it reports, at most once a scan span, reaches every
 * registered listener. Options may be set before or after start().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(fix);
			}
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

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
		if (started) {
			request();
		}
	}

	public void start() {
		started = true;
		request();
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	private void request() {
		manager.removeUpdates(updates);
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// A scan span under 1000 ms gives repeated fixes here, unlike Baidu, which then locates
		// only once.
		manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
	}
}
