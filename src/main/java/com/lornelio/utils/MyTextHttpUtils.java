/*
 * Keeps the body of the last finished request in one static field shared by every instance,
 * setting it to null on failure. getStringFromHttp returns whatever request completed last, or
 * null before any completes.
 */
package com.lornelio.utils;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 
 * @ClassName: MyTextHttpUtils
 * @Description: TODO(保存ＧＥＴ和ＰＯＳＴ请求返回的服务器数据)
 * 
 */
public class MyTextHttpUtils extends TextHttpResponseHandler {
	private static String json = null;

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		Log.d("TAG", "Loding Failed");
		setString(null);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		setString(responseString);
	}

	private void setString(String str) {
		json = str;
	}

	public static String getStringFromHttp() {
		return json;
	}

}
