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
	public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
		Log.d("TAG", "Loding Failed");
		setString(null);
	}

	@Override
	public void onSuccess(int arg0, Header[] arg1, String arg2) {
		setString(arg2);
	}

	private void setString(String str) {
		json = str;
	}

	public static String getStringFromHttp() {
		return json;
	}

}
