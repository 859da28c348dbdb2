/*
 * Sends GET and POST requests through a cookie-carrying client from CookieAsyncClient; each
 * response goes to a new MyTextHttpUtils handler, which stores the body in its shared static
 * field.
 */
package com.lornelio.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 
 * @ClassName: HttpClientUtils
 * @Description: TODO(android Async 封装好的get和post请求)
 *
 */
public class HttpClientUtils {
	private AsyncHttpClient mAsyncHttpClient;

	public HttpClientUtils() {
		mAsyncHttpClient = new CookieAsyncClient().getAsyncHttpClient();
	}

	public void doGet(String url) {
		mAsyncHttpClient.get(url, new MyTextHttpUtils());
	}

	public void doPost(String url, RequestParams params) {
		mAsyncHttpClient.post(url, params, new MyTextHttpUtils());
	}

}
