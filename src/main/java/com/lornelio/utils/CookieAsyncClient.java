/*
 * Builds an async HTTP client with a connect timeout value of 5 and, when CookieUtils holds saved
 * cookies, copies them into a fresh cookie store attached to that client. Each instance owns one
 * client, returned unchanged by getAsyncHttpClient.
 */
package com.lornelio.utils;

import com.loopj.android.http.AsyncHttpClient;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * 
 * @ClassName: CookieAsyncClient
 * @Description: TODO(给AsyncClient添加Cookie)
 * 
 */
public class CookieAsyncClient {

	private AsyncHttpClient mAsyncHttpClient;

	public CookieAsyncClient() {
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setConnectTimeout(5);
		if (CookieUtils.getCookies() != null) {
			BasicCookieStore mBasicCookieStore = new BasicCookieStore();
			mBasicCookieStore.addCookies(CookieUtils.getCookies().toArray(
					new Cookie[CookieUtils.getCookies().size()]));
			mAsyncHttpClient.setCookieStore(mBasicCookieStore);
		}
	}

	public AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}

}
