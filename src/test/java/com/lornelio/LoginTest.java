/*
 * Drives the login screen under Robolectric and sets the portal state and the Wi-Fi BSSID through
 * the shared Steps helpers before typing a phone and password. Each outcome is read from the next
 * activity the app asked to start, and from the saved preferences, cookies, toasts and dialogs.
 * Portal and BSSID are set before typeLogin, which builds the activity and clicks login at once.
 * One test points the AP server host at a listener that never replies, through a system property,
 * and puts the property back in a finally block.
 */
package com.lornelio;

import static com.lornelio.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.lornelio.shengtaio.FirstWebView;
import com.lornelio.shengtaio.LoginActivity;
import com.lornelio.shengtaio.MainActivity;
import com.lornelio.utils.CookieUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MallServer;

/** The login: with and without the hot-spot's portal, the saved pair, the update check. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The preferences file that the login writes its pair into. Robolectric gives each test a
	 * fresh application, so the file starts empty, and an empty-string default in an assertion
	 * means nothing was saved.
	 */
	private final SharedPreferences saved = app.getSharedPreferences("login_file", Context.MODE_PRIVATE);

	@Test
	public void loginWithoutPortalOnAShopsHotSpotOpensThatShop() throws Exception {
		passPortal();
		setBssid(SHOP_MAC);
		typeLogin(USER, PWD);
		Intent next = nextStarted();
		// With the portal passed and a shop's BSSID, the next activity must be FirstWebView,
		// carrying the tel extra that belongs to that hot-spot.
		assertEquals(FirstWebView.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000013", next.getStringExtra("tel"));
		assertEquals(USER, saved.getString("username", ""));
		assertEquals(PWD, saved.getString("pwd", ""));
		boolean session = false;
		for (Cookie cookie : CookieUtils.getCookies()) {
			// The |= keeps the flag true once any cookie named PHPSESSID has been seen, so the
			// order of cookies and any other cookies don't matter.
			session |= cookie.getName().equals("PHPSESSID");
		}
		assertTrue(session);
		// Runs after the login's requests, so the plain-HTTP check covers them.
		expectNoSecretsInPlainHttp();
	}

	@Test
	public void loginThroughThePortalOnAFreeHotSpotOpensMain() throws Exception {
		// The portal is closed here, so the login has to pass it itself; with a BSSID that no shop
		// owns, it ends on MainActivity.
		closePortal();
		setBssid(FREE_MAC);
		typeLogin(USER, PWD);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void anAPServerThatDoesNotAnswerLeavesTheLoginToMainAfterFiveSeconds() throws Exception {
		// an AP server that takes the MAC and says nothing for 12 s
		try (ServerSocket silent = new ServerSocket(MallServer.AP_PORT, 50, InetAddress.getByName("127.0.0.2"))) {
			// Holds the accepted socket open for 12 s without a reply. The try-with-resources then
			// closes it, and the outer try closes the listening socket when the test ends.
			new Thread(() -> {
				try (Socket phone = silent.accept()) {
					sleep(12000);
				} catch (Exception e) {
				}
			}).start();
			// Points the app's AP server host at the silent listener. The property outlives this
			// test in the same JVM, so the finally block restores the default.
			System.setProperty("ap.server.host", "127.0.0.2");
			passPortal();
			setBssid(FREE_MAC);
			typeLogin(USER, PWD);
			long start = System.currentTimeMillis();
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
			// The 9000 ms bound is below both the 12 s silence and the 10 s that waitFor allows.
			// MainActivity must therefore start before the server could ever answer.
			assertTrue(System.currentTimeMillis() - start < 9000);
		} finally {
			System.setProperty("ap.server.host", "127.0.0.1");
		}
	}

	@Test
	public void wrongPairIsRefusedAtThePortalAndAtTheMall() throws Exception {
		closePortal();
		typeLogin(USER, "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the first refusal, so the next waitFor cannot pass on it and must see a new
		// toast, this time from the mall.
		ShadowToast.reset();
		passPortal();
		typeLogin(USER, "wrong");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Neither refusal may start an activity or store the pair.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("", saved.getString("username", ""));
	}

	@Test
	public void noNetworkOffersTheSettings() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what brings up the dialog that offers the settings.
		shadowOf(cm).setActiveNetworkInfo(null);
		typeLogin(USER, PWD);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("是否跳转至设置界面", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void savedPairLogsInByItselfUnlessAnUpdateIsDue() throws Exception {
		// commit writes synchronously, so the activity built next already finds the pair when it
		// starts.
		saved.edit().putString("username", USER).putString("pwd", PWD).commit();
		passPortal();
		setBssid(FREE_MAC);
		// There is no typing or click here: setup alone must log in with the saved pair.
		// nextStarted takes that intent off the queue, so the later assertNull sees only what the
		// second activity starts.
		Robolectric.buildActivity(LoginActivity.class).setup();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

		// Setting the package's versionCode to 0 is what makes an update due on the second start,
		// which then shows the update dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		Robolectric.buildActivity(LoginActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
		// Waits a second and drains the main looper so any delayed login would have run; nothing
		// may start while the dialog is shown.
		sleep(1000);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Accepting the update starts an ACTION_VIEW intent for the APK download, not a screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent update = nextStarted();
		assertEquals(Intent.ACTION_VIEW, update.getAction());
		assertEquals("http://www.mall.example/micro_mall/app/shengtao-1.apk", update.getDataString());
	}
}
