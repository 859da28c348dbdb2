/*
 * End-to-end Robolectric tests for the screens reached after login. Each test starts from the tab
 * screen returned by loginToMain and drives, through clicks and a set location fix, the category
 * tab, the hot-spot map, the personal centre, the exit dialog and the first shop page. Helpers
 * such as fix, waitFor, tab, open and back come from Steps through the static import.
 */
package com.lornelio;

import static com.lornelio.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;

import com.lornelio.bean.CarWash_chidren;
import com.lornelio.map.map.view.HomeActivity;
import com.lornelio.shengtaio.FirstWebView;
import com.lornelio.shengtaio.LoginActivity;
import com.lornelio.shengtaio.MainActivity;
import com.lornelio.shengtaio.RePsdActivity;
import com.lornelio.shengtaio.Restaurant_five;
import com.lornelio.shengtaio.Restaurant_four;
import com.lornelio.shengtaio.Restaurant_one;
import com.lornelio.shengtaio.Restaurant_three;
import com.lornelio.shengtaio.Restaurant_two;
import com.lornelio.shengtaio.ServerOneActivity;
import com.lornelio.shengtaio.ServerThreeActivity;
import com.lornelio.shengtaio.ServerTwoActivity;
import com.lornelio.shengtaio.ShengXianGuoShuOneActivity;
import com.lornelio.shengtaio.ShengXianGuoShuTwoActivity;
import com.lornelio.shengtaio.ShopWebView_Activity;
import com.lornelio.shengtaio.TabFourActivity;
import com.lornelio.shengtaio.TabTwoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The category tab, the hot-spot map, the personal centre and the first shop page. */
@RunWith(RobolectricTestRunner.class)
public class CentreTest {
	/**
	 * The same prefix as the app's MALL_URL, so expected page addresses are built the same way the
	 * screens build them.
	 */
	private static final String MALL = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=";
	/**
	 * Replaced for every test by the login in logIn.
	 */
	private TabActivity main;

	@Before
	public void logIn() throws Exception {
		main = loginToMain();
	}

	/**
	 * Reads the shop name of a row; the rows of the category list are CarWash_chidren objects.
	 */
	private static String shown(ListView list, int row) {
		return ((CarWash_chidren) list.getItemAtPosition(row)).getShopname();
	}

	/**
	 * The last URL the shadow WebView was asked to load, or null before any load.
	 */
	private static String loaded(ShopWebView_Activity page) {
		return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void categoryTabSwitchesCategoryFromItsPopup() throws Exception {
		TabTwoActivity cate = tab(main, 1);
		ListView list = (ListView) cate.findViewById(R.id.listview_all_classify);
		// the first list waits for the phone's position
		fix(39.9, 116.4);
		// Waits for the answer to that fix to give the list an adapter.
		waitFor(() -> list.getAdapter() != null);
		// The first category at this position yields seven rows.
		assertEquals(7, list.getCount());
		assertEquals("老王快餐", shown(list, 0));
		assertFalse(keepsVolumeKey(cate));
		Button button = (Button) cate.findViewById(R.id.button_classify_cate);
		button.performClick();
		// Takes the most recent popup from the shadow application, which is the one the button
		// just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView left = (ListView) popup.getContentView().findViewById(R.id.listview_popwindow_cate_left);
		ListView right = (ListView) popup.getContentView().findViewById(R.id.listview_popwindow_cate_right);
		// The left list holds top categories and the right list the first category's
		// subcategories.
		assertEquals("生鲜果蔬", left.getAdapter().getItem(2));
		assertEquals("炒菜", right.getAdapter().getItem(4));
		// Choosing the second top category relabels the button and fills the right list with its
		// three subcategories.
		left.performItemClick(null, 1, 1);
		assertEquals("本地服务", button.getText().toString());
		assertEquals(3, right.getAdapter().getCount());
		// Picking a subcategory reloads the shop list and closes the popup.
		right.performItemClick(null, 0, 0);
		waitFor(() -> "亮洁洗车".equals(shown(list, 0)));
		assertFalse(popup.isShowing());
		// opened again, the popup lists the category chosen last
		button.performClick();
		// The right list still holds the second category's subcategories.
		assertEquals("足浴", right.getAdapter().getItem(1));
		right.performItemClick(null, 1, 1);
		waitFor(() -> "舒心足浴".equals(shown(list, 0)));
		// Going back to the first category and its first subcategory restores the seven-row first
		// list.
		left.performItemClick(null, 0, 0);
		right.performItemClick(null, 0, 0);
		waitFor(() -> "老王快餐".equals(shown(list, 0)));
		assertEquals(7, list.getCount());
		// Tapping row 1 must open that row's shop page at shopUrl(2).
		list.performItemClick(null, 1, 1);
		expectShopPage("阿香米线", shopUrl(2));
		expectNoSecretsInPlainHttp();
		back(cate);
		back(cate);
		// After two back presses, the tab screen itself is finishing.
		assertTrue(cate.isFinishing());
	}

	@Test
	public void hotSpotMapShowsThePositionOfAFix() throws Exception {
		HomeActivity map = tab(main, 2);
		fix(39.9, 116.4);
		waitFor(() -> loaded(map) != null);
		// The fix's coordinates appear unchanged in the query, as 39.9 and 116.4.
		assertEquals(MALL + "hotspot_map&latitude=39.9&longitude=116.4", loaded(map));
		// The title comes from showPage, not from the intent.
		assertEquals("热点地图", text(map, R.id.webview_title));
	}

	@Test
	public void personalCentreShowsTheUserAndOpensTheirPages() throws Exception {
		TabFourActivity me = tab(main, 3);
		// Waits for the account answer; the mobile shown equals the login user.
		waitFor(() -> text(me, R.id.textview_user_tel).equals(USER));
		assertEquals("120", text(me, R.id.textview_user_surplus));
		assertEquals("35", text(me, R.id.textview_user_integral));
		assertEquals("普通用户", text(me, R.id.textview_user_ranks));
		// The registration time is formatted in the device's time zone, so the expected text is
		// built with the same pattern instead of being a fixed string.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy ").format(new Date(1735689600000L)),
				text(me, R.id.textview_user_regist_time));
		int[] orders = { R.id.button_all_order, R.id.button_no_pay, R.id.button_no_shipments, R.id.button_payment,
				R.id.button_sales_return };
		// The order status expected in each button's URL, in the same order as the buttons in
		// orders.
		String[] status = { "99", "0", "1", "2", "-5" };
		for (int i = 0; i < orders.length; i++) {
			me.findViewById(orders[i]).performClick();
			ShopWebView_Activity page = open(nextStarted());
			assertTrue(loaded(page).contains("&status=" + status[i] + "&"));
			// Each order page must have the session cookie that the web screen copied in.
			assertTrue(CookieManager.getInstance().getCookie(loaded(page)).contains("PHPSESSID="));
		}
		int[] members = { R.id.button_change_data, R.id.button_user_pay, R.id.button_manage_address };
		String[] pages = { "profile", "recharge", "address" };
		for (int i = 0; i < members.length; i++) {
			me.findViewById(members[i]).performClick();
			ShopWebView_Activity page = open(nextStarted());
			// Member pages load the bare prefix plus the page name, without any extras.
			assertEquals(MALL + pages[i], loaded(page));
		}
		me.findViewById(R.id.button_change_pwd).performClick();
		// Changing the password opens a native screen, not a web page.
		assertEquals(RePsdActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertFalse(keepsVolumeKey(me));
	}

	@Test
	public void screensThatLocateStopWhenClosed() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		Class<?>[] screens = { TabTwoActivity.class, HomeActivity.class, Restaurant_one.class, Restaurant_two.class,
				Restaurant_three.class, Restaurant_four.class, Restaurant_five.class, ServerOneActivity.class,
				ServerTwoActivity.class, ServerThreeActivity.class, ShengXianGuoShuOneActivity.class,
				ShengXianGuoShuTwoActivity.class };
		for (Class<?> screen : screens) {
			ActivityController<? extends Activity> controller = Robolectric
					.buildActivity(screen.asSubclass(Activity.class)).setup();
			// Once set up, each screen has registered exactly one location listener.
			assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
			controller.pause().stop().destroy();
			// The full teardown must remove that listener again; the screen's name labels any
			// failure.
			assertEquals(screen.getName(), 0, shadowOf(manager).getLocationUpdateListeners().size());
		}
	}

	@Test
	public void exitForgetsThePairOnlyWhenConfirmed() throws Exception {
		TabFourActivity me = tab(main, 3);
		// The saved account and password live in this preferences file.
		SharedPreferences saved = me.getSharedPreferences("login_file", Context.MODE_PRIVATE);
		View exit = me.findViewById(R.id.button_user_exit);
		exit.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper so the dialog's action finishes before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button keeps the user in: the screen stays and the saved name remains.
		assertFalse(me.isFinishing());
		assertEquals(USER, saved.getString("username", ""));
		exit.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button is the one that logs out: the screen finishes, the saved pair is
		// cleared and the login screen starts.
		assertTrue(me.isFinishing());
		assertEquals("", saved.getString("username", ""));
		assertEquals("", saved.getString("pwd", ""));
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void firstPageIsTheHotSpotsShopAndBackGoesToMain() throws Exception {
		// With the BSSID set to SHOP_MAC, login opens FirstWebView for that shop before the main
		// screen.
		setBssid(SHOP_MAC);
		typeLogin(USER, PWD);
		FirstWebView first = openNext(FirstWebView.class);
		// The page is chosen by the tel extra that login passes.
		assertEquals(MALL + "shop&tel=13900000013", loaded(first));
		back(first);
		// On the first page there is no web history, so back finishes this screen and starts the
		// main screen.
		assertTrue(first.isFinishing());
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
