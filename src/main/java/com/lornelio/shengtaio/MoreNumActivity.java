/*
 * Shows a list fetched from a fixed mall URL in pages. The first response is parsed by
 * MoreNumInfoDao, up to seven items are copied into baokuan and shown. Each onLoadingMore appends
 * up to three more after a half-second background wait. flag counts the items shown so far and is
 * compared with the full size; mHandler then refreshes the adapter and hides the list footer.
 * Tapping an item opens ShopWebView_Activity, and Back finishes after resetting MainActivity's
 * saved tab to 0.
 */
package com.lornelio.shengtaio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lornelio.R;
import com.lornelio.adapter.MoreNumAdapter;
import com.lornelio.bean.MoreNum;
import com.lornelio.dao.MoreNumInfoDao;
import com.lornelio.interge.OnRefreshListener;
import com.lornelio.utils.CookieAsyncClient;
import com.lornelio.view.RefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.Header;

/**
 * 
 * 
 * @Description 更多商家的活动界面
 */
public class MoreNumActivity extends Activity implements OnRefreshListener {

	
	/**
	 * Number of items copied into baokuan so far, which is also the index of the next one to add;
	 * it never exceeds baoKuanInfos' size.
	 */
	private int flag = 7;
	private RefreshListView rListView;
	/**
	 * Full parsed list; baokuan below is the shown prefix that backs the adapter.
	 */
	private List<MoreNum> baoKuanInfos;
	private List<MoreNum> baokuan = new ArrayList<MoreNum>();
	private MoreNumAdapter adapter;
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// arg1 carries the full size, so equality with flag means every item is shown; the
			// only difference is a 100 ms pause on the main thread before the footer is hidden.
			int sizeTemp = msg.arg1;
			if (sizeTemp == flag) {
				adapter.notifyDataSetChanged();
				SystemClock.sleep(100);
				rListView.hideFooterView(); // 家载完毕，隐藏它
			} else {
				adapter.notifyDataSetChanged();
				rListView.hideFooterView(); // 家载完毕，隐藏它
			}
		}
	};
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baokuan_list);
		// Starting the request before initView is harmless: the callback runs after onCreate
		// returns, when rListView is already set.
		initData();
		initView();
		title.setText("限量抢购");
	}

	//初始化自定义控件
	private void initView() {
		title = (TextView) findViewById(R.id.more_title);
		rListView = (RefreshListView) findViewById(R.id.baokuan_list);
		rListView.setOnRefreshListener(this);
		rListView.setOnItemClickListener(mClickListener);
	}

	private String url = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=total_buy&total=1000";

	//请求网络数据
	private void initData() {
		CookieAsyncClient mCookieAsyncClient = new CookieAsyncClient();
		AsyncHttpClient mClient = mCookieAsyncClient.getAsyncHttpClient();
		mClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String json) {
				System.out.println(json);
				baoKuanInfos = MoreNumInfoDao.getJson(json);
				int size = baoKuanInfos.size();
				baokuan.clear();
				// For example, 12 parsed items leave flag at 7 with seven shown, while 4 items set
				// flag to 4 and show them all.
				if (size >= 7) {
					flag = 7;
					for (int i = 0; i < 7; i++) {
						baokuan.add(baoKuanInfos.get(i));
					}
					adapter = new MoreNumAdapter(MoreNumActivity.this, baokuan);
					rListView.setAdapter(adapter);
				} else {
					flag = size;
					for (int i = 0; i < flag; i++) {
						baokuan.add(baoKuanInfos.get(i));
					}
					adapter = new MoreNumAdapter(MoreNumActivity.this, baokuan);
					rListView.setAdapter(adapter);
				}
			}

			// On failure no adapter is set, so the list stays empty.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				
			}
		});
	}

	// ListView的项点击事件
	private AdapterView.OnItemClickListener mClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			// position indexes baokuan, the shown prefix, which lines up with the adapter's rows.
			intent.putExtra("addr", baokuan.get(position).getShopaddr());
			intent.putExtra("shopName", baokuan.get(position).getShopname());
			intent.setClass(MoreNumActivity.this, ShopWebView_Activity.class);
			startActivity(intent);
		}
	};

	// 键盘监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == event.KEYCODE_BACK) {
			this.finish();
			// Makes MainActivity reselect its first tab when it resumes.
			MainActivity.flag = 0;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDownPullRefresh() {
	}

	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>() {
			// The total is read when the task is created, before the background wait.
			int size = baoKuanInfos.size();

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(500);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Trace with 12 items: flag goes 7 to 10 on the first load, then to 12 on the
				// second, and stays 12 afterwards, so later loads add nothing.
				for (int index = 0; index < 3; index++) {
					if (size != flag) {
						flag++;
						baokuan.add(baoKuanInfos.get(flag - 1));
					}
				}
				Message msg = Message.obtain();
				msg.what = 2;
				msg.arg1 = size;
				mHandler.sendMessage(msg);
			}
		}.execute();
	}
}
