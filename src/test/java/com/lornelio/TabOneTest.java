/*
 * Each test logs in on a free hot-spot and opens tab 0 of MainActivity as the home screen, then
 * works its parts against the mall's data. These parts are the ad pager and dots, the offer cards,
 * the more-lists with load-more, the search popup, the category tab hosts fed with GPS fixes, QR
 * scanning through a built camera frame, and the exit by back. Most data arrives asynchronously,
 * so steps wait with waitFor before asserting. Screens the app opens are taken off the
 * started-intent queue by openNext or expectShopPage.
 */
package com.lornelio;

import static com.lornelio.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lornelio.bean.CarWash_chidren;
import com.lornelio.shengtaio.BaoKuanActivity;
import com.lornelio.shengtaio.CodeActivity;
import com.lornelio.shengtaio.MoreNumActivity;
import com.lornelio.shengtaio.MoreTimeActivity;
import com.lornelio.shengtaio.Restaurant;
import com.lornelio.shengtaio.ServerActivity;
import com.lornelio.shengtaio.ShengXianGuoShuActivity;
import com.lornelio.shengtaio.TabOneActivity;
import com.lornelio.view.RefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab: ads, offers, the more-lists, search, categories, scan and the exit. */
@RunWith(RobolectricTestRunner.class)
public class TabOneTest {
	private static final int[] DOTS = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3, R.id.v_dot4,
			R.id.v_dot5, R.id.v_dot6 };
	/**
	 * Opened fresh before every test, through the login.
	 */
	private TabOneActivity home;

	@Before
	public void openHome() throws Exception {
		home = tab(loginToMain(), 0);
	}

	/**
	 * Dots from index count on must be GONE, and among the visible ones only the selected index
	 * has the selected drawable. Example: (5, 7) wants dot 5 selected, dots 0–4 and 6 plain, and
	 * none hidden.
	 */
	private void expectSelectedDot(int selected, int count) {
		for (int i = 0; i < DOTS.length; i++) {
			View dot = home.findViewById(DOTS[i]);
			assertEquals(i < count ? View.VISIBLE : View.GONE, dot.getVisibility());
			if (i < count) {
				assertEquals(i == selected ? R.drawable.ic_dot_selected : R.drawable.ic_dot_nor,
						shadowOf(dot.getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void adsBecomePagesWithDotsThatTurnAndOpenTheirShop() {
		// the mall has eight ads: one page for each of the seven dots
		ViewPager pager = (ViewPager) home.findViewById(R.id.looper_viewpager);
		// The pager gets its adapter only once the ads have arrived.
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(7, pager.getAdapter().getCount());
		expectSelectedDot(0, 7);
		// Page 0 belongs to shop 1.
		pager.getChildAt(0).performClick();
		expectShopPage("老王快餐", shopUrl(1));
		pager.setCurrentItem(5);
		expectSelectedDot(5, 7);
		// No input is given here: the pager must turn from 5 to 6 by itself, then wrap from the
		// last page, 6, back to 0, each within waitFor's 10 s.
		waitFor(() -> pager.getCurrentItem() == 6);
		expectSelectedDot(6, 7);
		waitFor(() -> pager.getCurrentItem() == 0);
		expectSelectedDot(0, 7);
	}

	@Test
	public void offersShowTheirFirstItemAndOpenItsShop() {
		waitFor(() -> text(home, R.id.baokuan_title_one).length() > 0
				&& text(home, R.id.morenumber_title_one).length() > 0
				&& text(home, R.id.moretime_title_one).length() > 0);
		// Rows follow blocks and columns follow fields, so shown[b][f] is the text of view
		// blocks[b]_fields[f]_one. For example, shown[1][2], "18.00", is
		// morenumber_early_money_one.
		String[][] shown = { { "红烧肉套餐", "18.00", "25.00", "米饭一份", "326" },
				{ "鸡腿饭", "13.00", "18.00", "加蛋", "50" }, { "鲜肉包十个", "9.90", "15.00", "早餐", "20" } };
		String[] blocks = { "baokuan", "morenumber", "moretime" };
		String[] fields = { "title", "time", "early_money", "description", "sales" };
		for (int b = 0; b < 3; b++) {
			for (int f = 0; f < 5; f++) {
				assertEquals(shown[b][f], text(home, id(blocks[b] + "_" + fields[f] + "_one")));
			}
			TextView early = (TextView) home.findViewById(id(blocks[b] + "_early_money_one"));
			assertTrue((early.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			ImageView picture = (ImageView) home.findViewById(id(blocks[b] + "_image_one"));
			// Each picture starts as the default placeholder and must be replaced once its
			// download is done.
			waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_feature_front_image);
		}
		home.findViewById(R.id.baokuan_relate_one).performClick();
		expectShopPage("老王快餐", shopUrl(1));
		home.findViewById(R.id.morenumber_relate_one).performClick();
		expectShopPage("金牌快餐", shopUrl(3));
		home.findViewById(R.id.moretime_relate_one).performClick();
		expectShopPage("福记包子铺", shopUrl(10));
	}

	/**
	 * Looks up an id by name, so the loop can build ids from block and field names.
	 */
	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.lornelio");
	}

	@Test
	public void moreRowsOpenListsOfSevenThatLoadThreeMore() throws Exception {
		// before the offers have arrived there is nothing to list
		TabOneActivity early = Robolectric.buildActivity(TabOneActivity.class).create().get();
		String[] none = { "暂无爆款推荐数据", "暂无限量抢购数据", "暂无限时团购数据" };
		// rows[i] pairs with none[i] and lists[i]: relative_three with BaoKuanActivity,
		// relative_one with MoreNumActivity and relative_two with MoreTimeActivity.
		int[] rows = { R.id.relative_three, R.id.relative_one, R.id.relative_two };
		int[] cards = { R.id.baokuan_relate_one, R.id.morenumber_relate_one, R.id.moretime_relate_one };
		for (int i = 0; i < 3; i++) {
			early.findViewById(rows[i]).performClick();
			assertEquals(none[i], ShadowToast.getTextOfLatestToast());
			// Clicking an empty card must start nothing; this is checked after the loop.
			early.findViewById(cards[i]).performClick();
		}
		// The queue is empty going in, since loginToMain took MainActivity off it and tab() opens
		// tabs directly.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor(() -> text(home, R.id.moretime_title_one).length() > 0 && text(home, R.id.baokuan_title_one).length() > 0
				&& text(home, R.id.morenumber_title_one).length() > 0);
		Class<?>[] lists = { BaoKuanActivity.class, MoreNumActivity.class, MoreTimeActivity.class };
		String[] titles = { "爆款推荐", "限量抢购", "限时团购" };
		String[] ninth = { "鲜果园水果店", "亮洁洗车", "绿色生鲜蔬菜" };
		for (int i = 0; i < 3; i++) {
			home.findViewById(rows[i]).performClick();
			Activity more = openNext(lists[i].asSubclass(Activity.class));
			assertEquals(titles[i], text(more, R.id.more_title));
			RefreshListView list = (RefreshListView) more.findViewById(R.id.baokuan_list);
			// Each list shows seven rows at first, and one load-more brings it to ten.
			waitFor(() -> rows(list) == 7);
			loadMore(list, 10);
			// Position 8 is the row that ninth[i] names.
			list.performItemClick(null, 8, 8);
			expectShopPage(ninth[i], null);
			assertFalse(keepsVolumeKey(more));
			back(more);
			assertTrue(more.isFinishing());
		}
	}

	@Test
	public void searchListsTheMatchingShops() {
		home.findViewById(R.id.imageview_select).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View pop = popup.getContentView();
		ListView found = (ListView) pop.findViewById(R.id.listview_select);
		((EditText) pop.findViewById(R.id.edittext_select)).setText("快餐");
		waitFor(() -> found.getAdapter().getCount() == 2);
		found.performItemClick(null, 1, 1);
		expectShopPage("金牌快餐", shopUrl(3));
		((EditText) pop.findViewById(R.id.edittext_select)).setText("");
		assertEquals(0, found.getAdapter().getCount());
		pop.findViewById(R.id.select_button).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void categoriesListTheNearestShopsOfEachTab() throws Exception {
		int[] entries = { R.id.imageview_viewpager_one, R.id.imageview_viewpager_two, R.id.imageview_viewpager_three };
		Class<?>[] hosts = { Restaurant.class, ServerActivity.class, ShengXianGuoShuActivity.class };
		String[][] nearest = { { "老王快餐", "重庆老火锅", "好运来订餐", "新疆烤串", "家常小炒" },
				{ "亮洁洗车", "舒心足浴", "时尚理发店" }, { "鲜果园水果店", "绿色生鲜蔬菜" } };
		for (int e = 0; e < 3; e++) {
			home.findViewById(entries[e]).performClick();
			TabActivity host = (TabActivity) openNext(hosts[e].asSubclass(Activity.class));
			// No tab exists at an index equal to the expected count, so a host has no more tabs
			// than nearest[e] lists.
			assertNull(shadowOf(host.getTabHost()).getSpecByTag("tab" + nearest[e].length));
			for (int t = 0; t < nearest[e].length; t++) {
				Activity tab = tab(host, t);
				// Each list loads once a fix arrives, and its row 0 must be the shop named for
				// that tab.
				fix(39.9, 116.4);
				ListView list = (ListView) tab.findViewById(R.id.listview_server_one);
				waitFor(() -> list.getAdapter() != null && rows(list) > 0);
				assertEquals(nearest[e][t], ((CarWash_chidren) list.getItemAtPosition(0)).getShopname());
				assertFalse(keepsVolumeKey(tab));
				if (e == 0 && t == 0) {
					// The first restaurant tab starts with 7 rows. Load-more adds 3 to reach 10,
					// then only 2 to reach 12.
					assertEquals(7, rows(list));
					loadMore((RefreshListView) list, 10);
					loadMore((RefreshListView) list, 12);
					// a fix a scan span later leaves the rows loaded so far
					ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
					fix(39.95, 116.45);
					sleep(500);
					shadowOf(Looper.getMainLooper()).idle();
					// After the sleep and a drained looper, the 12 rows loaded so far are still
					// there.
					assertEquals(12, rows(list));
					// Row 11, the twelfth, came from the second load-more.
					list.performItemClick(null, 11, 11);
					expectShopPage("张姐饺子馆", shopUrl(11));
				}
			}
		}
		// Runs after all tabs, so every location request is covered.
		expectNoSecretsInPlainHttp();
	}

	@Test
	public void scanningAShopsQrCodeOpensItsPage() throws Exception {
		home.findViewById(R.id.sm_but).performClick();
		CodeActivity scan = openNext(CodeActivity.class);
		SurfaceView preview = (SurfaceView) scan.findViewById(R.id.code_preview);
		// The fake holder creates no surface by itself. Calling surfaceCreated on each callback is
		// what lets the activity set up its camera.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		// The activity's private camera field, read by reflection, is the camera whose preview
		// callback the shadow calls.
		Camera camera = ReflectionHelpers.getField(scan, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A QR code of shop 5's URL, sized to the preview so that one matrix cell maps to one
		// pixel.
		BitMatrix code = new QRCodeWriter().encode(shopUrl(5), BarcodeFormat.QR_CODE, size.width, size.height);
		// The size of a YUV 4:2:0 frame: width×height luminance bytes plus half as many again for
		// chroma. For example, 640×480 gives 307200 + 153600 = 460800. Only the luminance plane is
		// filled, 0 for a dark module and 255 for a light one; the chroma bytes stay zero.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		// Hands the frame to the activity's preview callback, as the camera would.
		shadowOf(camera).invokePreviewCallback(frame);
		expectShopPage("扫码", shopUrl(5));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() {
		// The volume key is left to the system.
		assertFalse(keepsVolumeKey(home));
		back(home);
		// The first back press only shows the exit hint.
		assertEquals("再次点击退出应用程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// The second back press comes at once, with no clock advance, and finishes the activity.
		back(home);
		assertTrue(home.isFinishing());
	}
}
