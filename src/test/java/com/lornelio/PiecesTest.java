/*
 * Calls the adapters and utilities directly, the way a screen would, under Robolectric. The
 * adapters get entity lists and are asked for row views. The HTTP helpers answer asynchronously
 * through a static slot, which is polled with waitFor. TimeUtils formats in the default zone,
 * which one test pins.
 */
package com.lornelio;

import static com.lornelio.Steps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelio.adapter.MoreListAdapter;
import com.lornelio.adapter.SelectViewAdapter;
import com.lornelio.bean.MoreDataEntity;
import com.lornelio.dao.InfoDao;
import com.lornelio.utils.CheckNetUtils;
import com.lornelio.utils.HttpClientUtils;
import com.lornelio.utils.MyTextHttpUtils;
import com.lornelio.utils.TimeUtils;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pieces that no screen calls yet, used as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void selectViewFilterMatchesNameElseAddressPrefixIgnoringCase() {
		// The four shops are chosen so that a prefix match on name or address can be told apart
		// from a match inside the name.
		SelectViewAdapter adapter = new SelectViewAdapter(InfoDao.getJson("[{'shopname':'Apple Pie','shopaddr':'x'},"
				+ "{'shopname':'banana','shopaddr':'APPLE street'},{'shopname':'cherry','shopaddr':'apple'},"
				+ "{'shopname':'pineapple','shopaddr':'road'}]"), app, new AutoCompleteTextView(app));
		// Each row is a query followed by the names expected, in order, so a row of length n
		// expects n-1 results. Example: "aPp" keeps Apple Pie by its name prefix, and banana
		// ("APPLE street") and cherry ("apple") by address, but not pineapple, whose name only
		// contains the text. "" keeps all four, and "zz" keeps none.
		String[][] cases = { { "aPp", "Apple Pie", "banana", "cherry" }, { "ch", "cherry" }, { "zz" },
				{ "", "Apple Pie", "banana", "cherry", "pineapple" } };
		for (String[] expected : cases) {
			adapter.getFilter().filter(expected[0]);
			// Filtering runs off the main thread and publishes its results on it, so the count is
			// polled rather than read right after filter.
			waitFor(() -> adapter.getCount() == expected.length - 1);
			for (int i = 1; i < expected.length; i++) {
				// Row i-1 is checked against expected[i], since expected[0] is the query.
				View row = adapter.getView(i - 1, null, new FrameLayout(app));
				assertEquals(expected[i], ((TextView) row.findViewById(R.id.item_autotext_name)).getText().toString());
			}
		}
	}

	@Test
	public void moreListRowsShowTheirEntity() {
		MoreListAdapter adapter = new MoreListAdapter(app, Arrays.asList(
				new MoreDataEntity(R.drawable.no_info, "洗车", "29.90", "12/31 18:00"),
				new MoreDataEntity(R.drawable.ic_dot_nor, "足浴", "68.00", "01/01 09:00")));
		View row = adapter.getView(0, null, new FrameLayout(app));
		// Passing row 0's view as convertView for position 1 takes the recycling path; the reused
		// view must show the second entity and keep nothing of the first.
		row = adapter.getView(1, row, new FrameLayout(app));
		assertEquals("足浴", ((TextView) row.findViewById(R.id.more_title)).getText().toString());
		assertEquals("68.00", ((TextView) row.findViewById(R.id.more_price)).getText().toString());
		assertEquals("01/01 09:00", ((TextView) row.findViewById(R.id.more_time)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.more_image);
		// Checks that the image was created from the entity's resource id.
		assertEquals(R.drawable.ic_dot_nor, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void httpClientUtilsKeepsTheAnswerOfGetAndPost() {
		String mall = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=";
		// The request is asynchronous, and its answer lands where getStringFromHttp reads it.
		// String.valueOf turns a null from before the first answer into text, so contains cannot
		// throw.
		new HttpClientUtils().doGet(mall + "search_shop&query=%E7%81%AB%E9%94%85");
		waitFor(() -> String.valueOf(MyTextHttpUtils.getStringFromHttp()).contains("重庆老火锅"));
		RequestParams params = new RequestParams();
		params.put("submit", "yes");
		params.put("mobile", Steps.USER);
		params.put("pwd", "wrong");
		// A POST with a wrong password must leave the mall's refusal text as the answer.
		new HttpClientUtils().doPost(mall + "login", params);
		waitFor(() -> MyTextHttpUtils.getStringFromHttp().contains("用户名或密码错误"));
		// a failed request leaves no answer behind, so the caller sees that it failed
		new HttpClientUtils().doGet(mall + "no_such_page");
		// This follows a non-null answer, so a null here shows that the failed request cleared the
		// answer rather than leaving it unset.
		waitFor(() -> MyTextHttpUtils.getStringFromHttp() == null);
	}

	@Test
	public void timeUtilsFormatsUnixSeconds() {
		TimeZone zone = TimeZone.getDefault();
		// Pins UTC so the expected strings hold on any machine; the finally block restores the
		// zone for later tests in the JVM.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			// Both methods take Unix seconds. getTime gives month/day/year with time to the
			// second, and getMoreTime gives only month/day and hours:minutes.
			assertEquals("12/31/2026 23:59:30", TimeUtils.getTime(1798761570L));
			assertEquals("12/31 23:59", TimeUtils.getMoreTime(1798761570L));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void checkNetUtilsSeesWhetherANetworkIsThere() {
		CheckNetUtils check = new CheckNetUtils(app, Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with an active network. Clearing it must flip the answer of the same
		// instance, so the check is made on each call.
		assertTrue(check.isNetWork());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(check.isNetWork());
	}
}
