/*
 * Shows a list of nearby shops fetched once the device location is known: the first seven at once,
 * then three more per load-more. onCreate binds the RefreshListView and starts a Baidu
 * LocationClient. Each fix reaches MyLocationListener, which sends the coordinates with fixed
 * category values to url. The reply is parsed into list2, and list1, the adapter's data, receives
 * its first items, with flag counting how many are shown. onLoadingMore appends to list1 after a
 * short delay and signals mHandler to refresh the list and hide the footer. A tap opens
 * ShopWebView_Activity with the tapped shop's address and name.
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

public class Restaurant_five extends Activity implements OnRefreshListener {
	RefreshListView mListView;
	private String url = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=nearest_shoplist";
	private BenDiListViewAdapter adapter;
	static Activity activityone;
	/**
	 * Adapter's backing list: the leading flag entries of list2 in order, so a row position
	 * indexes the same shop in list2.
	 */
	private List<CarWash_chidren> list1 = new ArrayList<CarWash_chidren>();
	/**
	 * Full shop list from the latest reply; stays null until the first reply arrives.
	 */
	private List<CarWash_chidren> list2;
	/**
	 * Count of list2 entries copied into list1. The first reply caps it at 7, and each load-more
	 * raises it by up to 3 until it reaches list2's size.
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
		// 设置定位模式：高精度
		option.setCoorType("bd09ll");
		// 设置坐标系类别：百度经纬度坐标系bd09ll
		option.setScanSpan(10000);// 发起定位请求时间间隔
		option.setOpenGps(true);// 打开GPS
		option.setLocationNotify(true);
		mLocationClient.start();// 调用此方法开始定位
		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onDestroy() {
		// Stops location updates along with the activity, in case no reply has stopped them
		// already.
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initView() {
		mListView = (RefreshListView) findViewById(R.id.listview_server_one);

		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(clickListener);

	}

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			// The row position is looked up in list2, which lines up with list1 because list1
			// copies list2's entries from the start.
			intent.putExtra("addr", list2.get(position).getShopaddr());
			intent.putExtra("shopName",list2.get(position).getShopname());
			intent.setClass(Restaurant_five.this, ShopWebView_Activity.class);
			startActivity(intent);
		}
		
	};
	// 按下手机上Back按钮拦截
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Finishes this tab's activity and resets MainActivity.flag to 0. Returning true
			// consumes the key, so the default back handling does not also run.
			finish();
			MainActivity.flag = 0;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();

			// Coordinates are sent as decimal strings built by concatenation, alongside the fixed
			// firstCategory 1 and secondCategory 4.
			RequestParams params = new RequestParams();
			params.add("firstCategory", "1");
			params.add("secondCategory", "4");
			params.add("latitude", latitude + "");
			params.add("longitude", longitude + "");
			// A fresh CookieAsyncClient and AsyncHttpClient are made for every location fix.
			CookieAsyncClient client = new CookieAsyncClient();
			AsyncHttpClient mAsyncHttpClient = client.getAsyncHttpClient();
			mAsyncHttpClient.get(url, params,
					new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// one answer is enough: a later fix would reset the list and its paging
							mLocationClient.stop();
							System.out.println(responseString);

							Gson gson = GsonUtils.getGson();
							Type type = new TypeToken<CarWash>() {
							}.getType();
							// Gson maps the whole reply onto CarWash, whose list becomes list2.
							CarWash mShop = gson.fromJson(responseString, type);
							list2 = mShop.getList();
							System.out.println(list2.size()+"這还会有错吗");
							int number = list2.size();
							// list1 is cleared and refilled from the start, so flag ends as the
							// smaller of 7 and the shop count: with 12 shops it holds entries 0 to
							// 6 and flag is 7; with 4 shops it holds all four and flag is 4.
							list1.clear();
							if (number >= 7) {
								flag = 7;
								for (int i = 0; i < flag; i++) {
									list1.add(list2.get(i));
								}
								// A new adapter wraps list1 on each reply, so later additions to
								// list1 appear after notifyDataSetChanged.
								adapter = new BenDiListViewAdapter(
										list1, Restaurant_five.this);
								mListView.setAdapter(adapter);
							} else {
								flag = number;
								System.out.println(flag+"number这是么");
								for (int i = 0; i < flag; i++) {
									list1.add(list2.get(i));
								}
								adapter = new BenDiListViewAdapter(list1,
										Restaurant_five.this);
								mListView.setAdapter(adapter);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
						}
					});
		}

	}

	

	/**
	 * Created with the activity, so it is bound to the main looper; it runs after onLoadingMore
	 * has added its rows. msg.arg1 carries list2's size from when loading began. Both branches
	 * refresh the adapter and hide the footer, but when every shop is already shown the UI thread
	 * first sleeps 100 ms.
	 */
	Handler mHandler = new Handler() {
		// 刷新列表，隐藏底部加载视图
		public void handleMessage(android.os.Message msg) {
			int startSize = msg.arg1;
			if (startSize != flag) {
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
	public void onDownPullRefresh() {

	}

	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>() {
			// Captured when the task object is created, from list2 as it stands then, so a reply
			// must already have set list2.
			int startSize = list2.size();

			@Override
			protected Void doInBackground(Void... params) {

				// Only a 500 ms pause; no data is fetched, and the new rows come from list2, which
				// is already held.
				SystemClock.sleep(500);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Adds up to three rows, stopping once flag reaches startSize. With 12 shops and
				// flag 7, one call adds entries 7, 8 and 9 and leaves flag at 10; the next adds 10
				// and 11, and its third pass is skipped.
				for (int i = 0; i < 3; i++) {
					if (startSize != flag) {
						flag++;
						list1.add(list2.get(flag - 1));
					}
				}
				Message msg = Message.obtain();
				// The handler reads only arg1; this what value is not checked.
				msg.what = 2;
				msg.arg1 = startSize;
				mHandler.sendMessage(msg);
			}
		}.execute();
	}
}
