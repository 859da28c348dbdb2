package com.lornelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelio.shengtaio.LoginActivity;
import com.lornelio.shengtaio.ShopWebView_Activity;
import com.lornelio.view.RefreshListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/** Steps the tests share: the app's start and login, waiting for answers, the stand-in's test-only calls. */
public final class Steps {
	public static final String USER = "13800000001";
	public static final String PWD = "123456";
	public static final String SHOP_MAC = "00:11:22:33:44:55";
	public static final String FREE_MAC = "66:77:88:99:aa:bb";

	/** Runs the main looper until the condition holds, the network answers arriving meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		// Each round runs the main looper so that answers posted by network threads are delivered,
		// then checks the condition. The whole wait gives up after 10 s.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The pause lets the background threads move on between rounds.
			sleep(30);
		}
		fail("timed out");
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt is rethrown unchecked, so callers need not declare it.
			throw new RuntimeException(e);
		}
	}

	/** The next activity that the app started (waiting for it), as the system would start it. */
	public static Intent nextStarted() {
		// Peeking waits without taking the intent; the get then takes it, so the next call sees
		// the following start.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		// The unchecked cast assumes the caller's T is the class that the intent names.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T openNext(Class<T> type) throws ClassNotFoundException {
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** The host's part: starts the Intent that the tab's TabSpec holds. */
	public static <T extends Activity> T tab(TabActivity host, int index) throws ClassNotFoundException {
		// The tab hosts register their specs under the tags "tab0", "tab1" and so on.
		return open(shadowOf(shadowOf(host.getTabHost()).getSpecByTag("tab" + index)).getContentAsIntent());
	}

	/**
	 * Scrolls the list to its last row, as a person would, and waits for the rows that load-more adds;
	 * they reach the adapter on the main thread only, that the list view reads it on.
	 */
	public static void loadMore(RefreshListView list, int rows) {
		int before = rows(list);
		list.setSelection(before - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Reporting the idle scroll state at the last row is what triggers load-more.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		sleep(800);
		// After 800 ms without idling the looper, the wrapped adapter must still hold the old
		// count. This shows that the new rows were not added from a background thread.
		assertEquals(before, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		waitFor(() -> rows(list) == rows);
	}

	/** Whether the screen kept a volume key from the system's own handling. */
	public static boolean keepsVolumeKey(Activity activity) {
		// True means the screen took the key, false that the system handles it.
		return activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
	}

	public static int rows(ListView list) {
		// Footer rows, such as a load-more footer, are not counted as rows.
		return list.getCount() - list.getFooterViewsCount();
	}

	public static void back(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Checks that the app opened the shop page with these extras. */
	public static void expectShopPage(String shopName, String addr) {
		Intent intent = nextStarted();
		assertEquals(ShopWebView_Activity.class.getName(), intent.getComponent().getClassName());
		assertEquals(shopName, intent.getStringExtra("shopName"));
		// A null address skips that extra.
		if (addr != null) {
			assertEquals(addr, intent.getStringExtra("addr"));
		}
	}

	public static String shopUrl(int id) {
		return "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=shop&id=" + id;
	}

	public static void setBssid(String bssid) {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Only the BSSID is set on this info.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		shadowOf(wifi).setConnectionInfo(info);
	}

	public static LoginActivity typeLogin(String mobile, String pwd) {
		// Each call builds a new login screen, so earlier typed text does not carry over.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edittext_username, mobile);
		type(login, R.id.edittext_password, pwd);
		login.findViewById(R.id.button_login).performClick();
		return login;
	}

	/** From the app's start to the screen after the login, on a hot-spot that no shop owns. */
	public static TabActivity loginToMain() throws Exception {
		passPortal();
		setBssid(FREE_MAC);
		typeLogin(USER, PWD);
		return openNext(com.lornelio.shengtaio.MainActivity.class);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A location fix as the phone's GPS would report it. */
	public static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A current time and elapsed realtime let the fix count as fresh.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
	}

	public static void passPortal() throws Exception {
		// The portal is passed with the same pair as the mall login.
		http("http://portal.example/portal/login", "authenticator=a&username=" + USER + "&password=" + PWD);
	}

	public static void closePortal() throws Exception {
		http("http://portal.example/portal/logout", null);
	}

	/** No request that went over plain HTTP carried a phone number, a password, a code or a position. */
	public static void expectNoSecretsInPlainHttp() throws Exception {
		String plain = http("http://www.mall.example/stand-in/plain", null);
		// The word boundaries keep these names from matching inside longer words. The body is the
		// failure message, so the log shows what leaked.
		assertFalse(plain, Pattern.compile("\\b(mobile|pwd|validate|getVerifyCode|latitude|longitude)\\b")
				.matcher(plain).find());
	}

	/** The last verification code that the SMS stand-in sent to the phone. */
	public static String codeSentTo(String tel) throws Exception {
		waitFor(() -> lastCode(tel) != null);
		return lastCode(tel);
	}

	private static String lastCode(String tel) {
		try {
			// The outbox file comes from the mall.outbox property, one "tel code" line per
			// message. The last matching line wins, and any read error returns null so that
			// codeSentTo keeps waiting.
			List<String> lines = Files.readAllLines(Paths.get(System.getProperty("mall.outbox")));
			String code = null;
			for (String line : lines) {
				if (line.startsWith(tel + " ")) {
					code = line.substring(tel.length() + 1);
				}
			}
			return code;
		} catch (Exception e) {
			return null;
		}
	}

	private static String http(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// With a form body, the request becomes a POST through setDoOutput; without one it stays a
		// GET. An error status makes getInputStream throw.
		if (form != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** A phone number that the mall has not seen yet. */
	public static String newPhone() {
		// 137 plus eight zero-padded digits gives 11 digits; for example, 0.0423 gives
		// "13704230000". The 137 prefix keeps it apart from USER and SPARE, which start with 138.
		return "137" + String.format("%08d", (long) (Math.random() * 1e8));
	}
}
