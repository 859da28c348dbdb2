/*
 * Shows a list of nearby shops for one fixed category, fetched once the device position is known,
 * and then pages through that list locally. onCreate starts a location client that reports a fix
 * every 10 s; each fix sends a GET with the coordinates until one reply succeeds, and that reply
 * stops the client. The reply fills list2 with every parsed shop and puts up to seven of them into
 * list1, which the adapter displays. Each pull-up load copies up to three more entries from list2
 * into list1, with flag counting how many are shown, and the Handler then refreshes the adapter
 * and footer. Tapping a row opens a web view for that shop.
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

public class ShengXianGuoShuTwoActivity extends Activity implements
		OnRefreshListener {
	/**
	 * Holds every shop parsed from the reply and stays null until the first successful response
	 * arrives.
	 */
	private List<CarWash_chidren> list2;
	/**
	 * The part of list2 the adapter displays, always a prefix of list2; each successful reply
	 * clears and refills it.
	 */
	private List<CarWash_chidren> list1 = new ArrayList<CarWash_chidren>();
	private BenDiListViewAdapter adapter;
	/**
	 * Counts the entries copied into list1, which is also the next index of list2 to show; it
	 * never goes past list2.size().
	 */
	private int flag = 0;
	private String url = "https://shop.example/micro_mall/index.php?mod=mobile&name=shopwap&do=nearest_shoplist";
	RefreshListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengxianguoshutwo);
		initView();
		// The listener is registered before start() so the first fix reaches myListener.
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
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

	private void initView() {
		mListView = (RefreshListView) findViewById(R.id.listview_server_one);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(clickListener);
	}

	public LocationClient mLocationClient = null;
	// 定位监听
	public BDLocationListener myListener = new MyLocationListener();

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Runs on every fix until a reply succeeds, sending one GET with fixed category values
			// and the coordinates as strings.
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			RequestParams params = new RequestParams();
			params.add("firstCategory", "3");
			params.add("secondCategory", "1");
			params.add("latitude", latitude + "");
			params.add("longitude", longitude + "");

			AsyncHttpClient mAsyncHttpClient = new CookieAsyncClient()
					.getAsyncHttpClient();
			mAsyncHttpClient.get(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString,
						Throwable throwable) {

				}

				@SuppressWarnings({ "unchecked", "rawtypes" })
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					// one answer is enough: a later fix would reset the list and its paging
					mLocationClient.stop();
					Gson gson = GsonUtils.getGson();
					Type type = new TypeToken<CarWash>() {
					}.getType();
					CarWash carWash = gson.fromJson(responseString, type);
					list2 = carWash.getList();
					System.out.println(list2.size() + "這还会有错吗");
					int num = list2.size();
					list1.clear();
					// With 12 results, flag becomes 7 and the first 7 are shown. With 4 results,
					// flag becomes 4 and all of them show at once, so later loads add nothing.
					if (num >= 7) {

						flag = 7;
						for (int i = 0; i < 7; i++) {
							list1.add(list2.get(i));
						}
						mListView.setAdapter(adapter = new BenDiListViewAdapter(
								list1, ShengXianGuoShuTwoActivity.this));
					} else {
						flag = num;
						for (int i = 0; i < flag; i++) {
							list1.add(list2.get(i));
						}
						mListView.setAdapter(adapter = new BenDiListViewAdapter(
								list1, ShengXianGuoShuTwoActivity.this));
					}
				}
			});
		}

	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// arg1 carries list2's size. When it equals flag, every entry is shown, and the footer
			// is hidden after a 100 ms pause on the thread that runs this Handler.
			int size = msg.arg1;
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

	static Activity activityone;

	@Override
	public void onDownPullRefresh() {
	}

	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>() {

			// Captures list2's size when the task is created, before the 500 ms background wait.
			int i = list2.size();

			protected Void doInBackground(Void... params) {
				SystemClock.sleep(500);
				return null;
			}

			protected void onPostExecute(Void result) {
				// Adds at most three entries and stops once flag reaches i. With 12 entries and
				// flag at 7, successive loads move flag to 10, then to 12, and after that leave it
				// at 12.
				for (int j = 0; j < 3; j++) {
					if (i != flag) {
						flag++;
						list1.add(list2.get(flag - 1));
					}
				}
				Message msg = Message.obtain();
				// what is set to 2, but handleMessage reads only arg1.
				msg.what = 2;
				msg.arg1 = i;
				mHandler.sendMessage(msg);
			};

		}.execute();
	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// position is used as an index into list2, whose first entries are the ones list1
			// shows.
			intent.putExtra("addr", list2.get(position).getShopaddr());
			intent.putExtra("shopName", list2.get(position).getShopname());
			intent.setClass(ShengXianGuoShuTwoActivity.this,
					ShopWebView_Activity.class);
			startActivity(intent);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back finishes this screen, resets MainActivity.flag to 0 and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainActivity.flag = 0;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
