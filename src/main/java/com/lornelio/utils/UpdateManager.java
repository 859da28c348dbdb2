/*
 * Checks for a newer app version. checkUpdate fetches a small JSON object on a worker thread,
 * waits for it, and compares its versionCode with the installed one; if the server's is larger, it
 * shows a dialog whose positive button opens apkUrl in a viewer. The worker hands its result back
 * through the json field.
 */
package com.lornelio.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 
 * @ClassName: UpdateManager
 * @Description: TODO(检查商城上的最新版本, 有新版本时提示更新)
 * 
 */
public class UpdateManager {
	private static final String version_url = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=version";
	private Context mContext;
	/**
	 * Written by the worker thread and read after join, which makes the write visible; it stays
	 * null when the request fails.
	 */
	private String json;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 有新版本时显示更新对话框并返回true, 否则返回false
	 */
	public boolean checkUpdate() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(version_url).openConnection();
					// Each limit is 5000 ms and bounds the wait at connect time and on each read.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					StringBuilder sb = new StringBuilder();
					// Decodes the body as UTF-8 whatever the response declares.
					Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8");
					char[] buff = new char[256];
					int len;
					while ((len = reader.read(buff)) != -1) {
						sb.append(buff, 0, len);
					}
					reader.close();
					json = sb.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		t.start();
		try {
			// Blocks the calling thread until the worker ends, since the decision below needs its
			// result.
			t.join();
		} catch (InterruptedException e) {
			return false;
		}
		if (json == null) {
			return false;
		}
		// Expects a flat object of string values that includes the keys versionCode and apkUrl.
		Map<String, String> version = GsonUtils.getGson().fromJson(json,
				new TypeToken<Map<String, String>>() {
				}.getType());
		try {
			int current = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
			// Updates only for a strictly larger code: server 12 against installed 12 returns
			// false, while 13 shows the dialog. A missing or non-numeric versionCode throws, and
			// nothing here catches it.
			if (Integer.parseInt(version.get("versionCode")) <= current) {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		showNoticeDialog(version.get("apkUrl"));
		return true;
	}

	private void showNoticeDialog(final String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("发现新版本, 请更新");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_VIEW on the URL leaves the download to whichever app handles that
				// address.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
			}
		});
		// A null listener only dismisses the dialog.
		builder.setNegativeButton("以后再说", null);
		builder.show();
	}
}
