/*
 * Robolectric tests. One builds every activity declared in the manifest with the extras real
 * callers pass and checks that each comes up as its own class. The other types an empty account or
 * password into the login form and checks both the toast and that no screen starts.
 */
package com.lornelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The build's job: every screen of the manifest opens; the login form checks its fields. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static final String SHOP = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=shop&id=1";

	@SuppressWarnings("unchecked")
	@Test
	public void everyActivityOfTheManifestOpens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		// Pins the manifest at 31 screens, so adding or removing a screen means changing this
		// number.
		assertEquals(31, activities.length);
		for (ActivityInfo info : activities) {
			// the extras that the screens' callers give
			Intent intent = new Intent(app, Class.forName(info.name)).putExtra("tel", "13900000013")
					.putExtra("addr", SHOP).putExtra("shopName", "老王快餐").putExtra("url", SHOP);
			// setup drives create, start, resume and making the screen visible, so a crash in any
			// of them fails the test.
			Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(info.name),
					intent).setup().get();
			assertEquals(info.name, activity.getComponentName().getClassName());
		}
	}

	@Test
	public void loginRefusesAnEmptyField() {
		Steps.typeLogin("", Steps.PWD);
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		// Clears the first toast so the second assertion cannot pass on it.
		ShadowToast.reset();
		Steps.typeLogin(Steps.USER, "");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		// A refused login must not start any screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
