/*
 * Holds the login session's cookies in a static field for later readers such as the web screen,
 * and can attach a persistent cookie store to an HTTP client.
 */
package com.lornelio.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 
 * @ClassName: CookieUtils
 * @Description: TODO(保存登录会话的Cookie, 供之后的CookieAsyncClient使用)
 * 
 */
public class CookieUtils {
	/**
	 * Null until setCookies is called; it is shared across the whole process and lost when the
	 * process ends.
	 */
	private static List<Cookie> cookies;

	public static List<Cookie> getCookies() {
		return cookies;
	}

	public static void setCookies(List<Cookie> cookies) {
		CookieUtils.cookies = cookies;
	}

	/**
	 * 让client把服务器返回的Cookie存入PersistentCookieStore
	 */
	public static void saveCookie(AsyncHttpClient client, Context context) {
		// PersistentCookieStore keeps cookies in the context's shared preferences, so unlike the
		// static list they survive restarts.
		client.setCookieStore(new PersistentCookieStore(context));
	}
}
