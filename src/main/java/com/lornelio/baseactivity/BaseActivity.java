/*
 * Keeps a static registry of every live subclass instance, added in onCreate and dropped in
 * onDestroy, so that removeAllActivity can finish them all at once.
 */
package com.lornelio.baseactivity;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description 记住每个活着的界面, 以便一次全部退出
 */
public class BaseActivity extends Activity {
	/**
	 * Static, so it is shared by all subclasses and outlives any one screen; each entry stays
	 * referenced until its onDestroy.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activities.add(this);
	}

	@Override
	protected void onDestroy() {
		activities.remove(this);
		super.onDestroy();
	}

	/**
	 * 关闭所有界面(标签页的finish也会关闭它所在的TabActivity)
	 */
	public void removeAllActivity() {
		// Iterates over a copy so that removals made by onDestroy cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
