/*
 * Shows shops near the device for one fixed category. onCreate binds the RefreshListView and
 * starts a Baidu LocationClient whose fixes reach MyLocationListener. The listener sends the
 * coordinates and category values to a shop-list endpoint, and a successful reply stops location
 * updates. The reply is kept whole in list2, while list1, the adapter's data, starts with up to
 * seven entries and flag tracking the count shown. Load-more appends up to three further entries
 * after a short wait and messages mHandler to refresh the list and hide its footer. Tapping a row
 * opens ShopWebView_Activity with that shop's address and name.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lornelio.R;
import com.lornelio.adapter.BenDiListViewAdapter;
import com.lornelio.bean.CarWash;
import com.lornelio.bean.CarWash_chidren;
import com.lornelio.interge.OnRefreshListener;
import com.lornelio.utils.CookieAsyncClient;
import com.lornelio.utils.GsonUtils;
import com.lornelio.view.RefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.apache.http.Header;

public class Restaurant_one extends Activity implements OnRefreshListener {
	static Activity activityone;
	RefreshListView mListView;
	private String url = "https://www.shop-mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=nearest_shoplist";
	private BenDiListViewAdapter adapter;
	/**
	 * Complete shop list from the latest successful reply, null until one arrives; list1 always
	 * mirrors its first flag entries, so row positions match in both lists.
	 */
	private List<CarWash_chidren> list2;
	private List<CarWash_chidren> list1 = new ArrayList<CarWash_chidren>();
	/**
	 * Count of list2 entries already copied into list1, which is also the index of the next entry
	 * to reveal.
	 */
	private int flag = 0;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_one);
		initView();
		mLocationClient = new LocationClient(this);

		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");// bd09ll GCJ02
		// A fix is requested every 10000 ms in bd09ll coordinates, and each one triggers a request
		// until onSuccess stops the client.
		option.setScanSpan(10000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		mLocationClient.start();
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// Indexing list2 by row position works because list1 is an ordered prefix of it.
			intent.putExtra("addr", list2.get(position).getShopaddr());
			intent.putExtra("shopName", list2.get(position).getShopname());
			intent.setClass(Restaurant_one.this, ShopWebView_Activity.class);
			startActivity(intent);
		}
	};

	private void initView() {
		mListView = (RefreshListView) findViewById(R.id.listview_server_one);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(clickListener);

	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			RequestParams params = new RequestParams();
			params.add("firstCategory", "1");
			// Category values 1 and 0 are sent on every request, and latitude and longitude become
			// decimal strings through concatenation.
			params.add("secondCategory", "0");
			params.add("latitude", latitude + "");
			params.add("longitude", longitude + "");
			AsyncHttpClient mAsyncHttpClient = new CookieAsyncClient()
					.getAsyncHttpClient();
			mAsyncHttpClient.get(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						final String responseString) {
					// one answer is enough: a later fix would reset the list and its paging
					mLocationClient.stop();
					Gson gson = GsonUtils.getGson();
					Type type = new TypeToken<CarWash>() {
					}.getType();
					CarWash carwash = gson.fromJson(responseString, type);
					list2 = carwash.getList();
					int number = list2.size();
					list1.clear();
					// show at most the first 7 shops; the rest are appended on "load more"
					if (number >= 7) {
						flag = 7;
						for (int i = 0; i < 7; i++) {
							list1.add(list2.get(i));
						}
						// Each reply gets a fresh adapter over list1; load-more later reuses it
						// through notifyDataSetChanged.
						mListView.setAdapter(adapter = new BenDiListViewAdapter(
								list1, Restaurant_one.this));
					} else {
						// With fewer than seven shops all are shown at once; an empty reply leaves
						// list1 empty and flag at 0, so load-more adds nothing.
						flag = number;
						for (int i = 0; i < flag; i++) {
							list1.add(list2.get(i));
						}
						mListView.setAdapter(adapter = new BenDiListViewAdapter(
								list1, Restaurant_one.this));
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
				}
			});

		}
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int size = msg.arg1;
			// arg1 is list2's size. Once flag equals it every shop is listed, and the footer is
			// hidden after a 100 ms pause on this thread.
			if (size != flag) {
				adapter.notifyDataSetChanged();
				mListView.hideFooterView();
			} else {
				adapter.notifyDataSetChanged();
				SystemClock.sleep(100);
				mListView.hideFooterView();
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Back finishes the activity, resets MainActivity.flag to 0 and consumes the key
			// event.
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
			// The total size is captured when the task is created and bounds how far appending may
			// go.
			int i = list2.size();

			@Override
			protected Void doInBackground(Void... params) {
				// Only a 500 ms wait runs off the main thread, so the footer shows briefly before
				// rows are added.
				SystemClock.sleep(500);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// append up to three more items from the full result
				for (int j = 0; j < 3; j++) {
					// Example: with 9 shops and flag 7, one load adds entries 8 and 9 and skips
					// the third pass; flag ends at 9, so later loads add nothing.
					if (i != flag) {
						flag++;
						list1.add(list2.get(flag - 1));
					}
				}
				Message msg = Message.obtain();
				msg.what = 2;
				// The total is passed to mHandler so it can tell whether all shops are now shown.
				msg.arg1 = i;
				mHandler.sendMessage(msg);
			}
		}.execute();
	}
}
