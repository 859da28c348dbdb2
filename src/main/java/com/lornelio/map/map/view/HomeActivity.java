/*
 * Reuses the shop web screen but replaces its choice of page. It starts a location client and, on
 * each fix, loads the mall's hot-spot map for that latitude and longitude. The client is stopped
 * when the screen is destroyed.
 */
package com.lornelio.map.map.view;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lornelio.shengtaio.ShopWebView_Activity;

/**
 * 
 * @Description 热点地图: 定位后显示所在位置的热点地图
 */
public class HomeActivity extends ShopWebView_Activity {
	private LocationClient mLocationClient;

	@Override
	protected void showPage() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				String url = MALL_URL + "hotspot_map&latitude=" + location.getLatitude()
						+ "&longitude=" + location.getLongitude();
				// Fixes repeat on every scan span, so reloading only when the URL changes keeps a
				// steady position from resetting the page and its history.
				if (!url.equals(webView.getUrl())) {
					showPage("热点地图", url);
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Asks for a fix every 10000 ms.
		option.setScanSpan(10000);
		option.setOpenGps(true);
		mLocationClient.start();
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		// Stops location callbacks before the screen and its WebView go away.
		mLocationClient.stop();
		super.onDestroy();
	}
}
