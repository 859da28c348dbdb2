/*
 * Shows hot-selling items in a RefreshListView. One request fetches the whole list and its first
 * seven items go into the shown list; each load-more then adds up to three more from the kept full
 * list after a short pause. Tapping a row opens that item's shop in the web screen, and back
 * finishes the screen and resets MainActivity.flag.
 */
package com.lornelio.shengtaio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornelio.R;
import com.lornelio.adapter.BaoKuanAdapter;
import com.lornelio.bean.BaoKuanInfo;
import com.lornelio.dao.BaoKuanInfoDao;
import com.lornelio.interge.OnRefreshListener;
import com.lornelio.utils.CookieAsyncClient;
import com.lornelio.view.RefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.Header;

/**
 * 
 * @Description 更多爆款推荐的活动界面
 */
public class BaoKuanActivity extends Activity implements OnRefreshListener {

	/**
	 * Number of items already moved from baoKuanInfos into baokuan, and so the index of the next
	 * one to add; it starts at 7 and is set to the real count once data arrives.
	 */
	private int flag = 7;
	private RefreshListView rListView;
	/**
	 * The full list from the server; it stays null until the request succeeds.
	 */
	private List<BaoKuanInfo> baoKuanInfos;
	/**
	 * The list the adapter shows; it grows in place so that notifyDataSetChanged picks up what is
	 * added.
	 */
	private List<BaoKuanInfo> baokuan = new ArrayList<BaoKuanInfo>();
	private BaoKuanAdapter adapter;

	private String url = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=hot_recommend";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baokuan_list);
		rListView = (RefreshListView) findViewById(R.id.baokuan_list);
		rListView.setOnRefreshListener(this);
		rListView.setOnItemClickListener(mClickListener);
		((TextView) findViewById(R.id.more_title)).setText("爆款推荐");
		initData();
	}

	//请求网络数据, 先显示前7条
	private void initData() {
		new CookieAsyncClient().getAsyncHttpClient().get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				baoKuanInfos = BaoKuanInfoDao.getJson(json);
				// Caps the first page for short answers: 4 items give flag 4 and subList(0, 4), so
				// the slice never runs past the end.
				flag = Math.min(7, baoKuanInfos.size());
				baokuan.clear();
				// Copies the slice into baokuan instead of keeping a subList view, so later
				// additions go to baokuan alone.
				baokuan.addAll(baoKuanInfos.subList(0, flag));
				adapter = new BaoKuanAdapter(BaoKuanActivity.this, baokuan);
				rListView.setAdapter(adapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}

	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// The row position indexes baokuan directly; the list has a footer but no header, so
			// positions match the data.
			intent.putExtra("addr", baokuan.get(position).getShopaddr());
			intent.putExtra("shopName", baokuan.get(position).getShopname());
			intent.setClass(BaoKuanActivity.this, ShopWebView_Activity.class);
			startActivity(intent);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			MainActivity.flag = 0;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDownPullRefresh() {
	}

	//加载更多: 每次最多再加3条
	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>() {
			// Size read when the task is created; the loop below stops there.
			int size = baoKuanInfos.size();

			@Override
			protected Void doInBackground(Void... params) {
				// Only the pause happens in doInBackground; all list changes wait for
				// onPostExecute.
				SystemClock.sleep(500);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Moves at most three items, fewer near the end: with 12 items and flag 10, only
				// indexes 10 and 11 are added.
				for (int index = 0; index < 3 && flag < size; index++) {
					baokuan.add(baoKuanInfos.get(flag++));
				}
				adapter.notifyDataSetChanged();
				rListView.hideFooterView(); // 加载完毕，隐藏它
			}
		}.execute();
	}
}
