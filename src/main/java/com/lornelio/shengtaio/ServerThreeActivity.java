/*
 * Pages through nearby shops for the category pair "2"/"0". onCreate starts a Baidu location
 * client whose fixes go to MyLocationListener, which requests the shop list for those coordinates
 * with a plain AsyncHttpClient. The Gson-parsed reply becomes list2, and its first entries, at
 * most 7, fill list1, which the adapter displays. Later calls to onLoadingMore move up to 3 more
 * entries into list1 and signal mHandler to refresh the rows and hide the footer. flag is the
 * count of list2 entries already shown, so paging and clicks both need list2 from a first answer.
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

public class ServerThreeActivity extends Activity implements
		OnRefreshListener {
	// 集合
		private List<CarWash_chidren> list2;
		// 新增集合
		private List<CarWash_chidren> list1 = new ArrayList<CarWash_chidren>();
		// 当前有效条数
		private int flag = 0;
		private BenDiListViewAdapter adapter;
		private RefreshListView mListView;
		/**
		 * Endpoint for the shop list; the category and coordinate parameters are added in
		 * onReceiveLocation.
		 */
		private String url = "https://shop.example/micro_mall/index.php?mod=mobile&name=shopwap&do=nearest_shoplist";
		/***********百度地图***********************/
		public LocationClient mLocationClient = null;
	/**
	 * Receives the location fixes; each one triggers a shop-list request.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	/***************************/
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_three);
		initView();
		/***************************
		 ****  百度地图
		 * *********************/
		mLocationClient = new LocationClient(this);
		// Registration is what routes fixes to MyLocationListener, the only code that loads the
		// list.
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		// Fixes repeat every 10000 ms until the first list has arrived.
		option.setScanSpan(10000); // 设置发起连续定位请求的间隔
		option.setOpenGps(true); // 设置使用gps
		option.setLocationNotify(true); // 设置当gps有效时输出GPS结果
		mLocationClient.start();
		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onDestroy() {
		// Stopping the client here ends fixes, and so new requests, once the activity is
		// destroyed.
		mLocationClient.stop();
		super.onDestroy();
	}
	/**
	 * @Title: initView
	 * @return void
	 */
	private void initView() {
		mListView = (RefreshListView) findViewById(R.id.listview_server_one);
		mListView.setOnRefreshListener(this);
		// The click handler reads list2 at the clicked position; list1 is filled from list2 in the
		// same order, starting at index 0.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The shop's address and name are passed as "addr" and "shopName" to
				// ShopWebView_Activity.
				Intent intent = new Intent();
				intent.putExtra("addr", list2.get(position).getShopaddr());
				intent.putExtra("shopName", list2.get(position).getShopname());
				intent.setClass(ServerThreeActivity.this,
						ShopWebView_Activity.class);
				startActivity(intent);

			}
		});
	}
		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainActivity.flag = 0;
			return true;
		}
		// Consumes back, which finishes and sets MainActivity.flag to 0.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDownPullRefresh() {

	}

	@Override
	public void onLoadingMore() {
		// listSize is fixed when the task is created; doInBackground just sleeps 500 ms, and list1
		// grows in onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			// 总条数
			int listSize = list2.size();

			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(500);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// At most 3 entries are added, and none once flag equals listSize; e.g. 8 entries
				// with flag 7 adds only list2[7], leaving flag at 8.
				for (int i = 0; i < 3; i++) {
					if (listSize != flag) {
						flag++;
						list1.add(list2.get(flag - 1));
					}
				}

				Message msg = Message.obtain();
				msg.what = 2;
				// arg1 carries the total so the handler can check whether everything is shown.
				msg.arg1 = listSize;
				mHandler.sendMessage(msg);
			}
		}.execute();
	}

	/**
	 * Constructed with the activity on the main thread, so handleMessage runs where the adapter
	 * and view may be changed.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int size = msg.arg1;
			// A size different from flag means list2 still has entries to show; in the equal case
			// there is a 100 ms pause before the footer is hidden.
			if (size != flag) {
				adapter.notifyDataSetChanged();
				mListView.hideFooterView();
			} else {
				adapter.notifyDataSetChanged();
				SystemClock.sleep(100);
				mListView.hideFooterView();
			}
		}

	};
	/**
	 * 内部类实现百度的监听事件
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The coordinates use the bd09ll system set in onCreate.
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			RequestParams params = new RequestParams();
			params.add("firstCategory", "2");
			params.add("secondCategory", "0");
			params.add("latitude", latitude + "");
			params.add("longitude", longitude + "");
			// Unlike the other list screens, this one builds a new AsyncHttpClient for each
			// request.
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					// one answer is enough: a later fix would reset the list and its paging
					mLocationClient.stop();
					
					Gson gson = GsonUtils.getGson();
					Type type = new TypeToken<CarWash>() {
					}.getType();
					// The reply is parsed as one CarWash whose list replaces list2 wholesale.
					CarWash car = gson.fromJson(responseString, type);
					list2 = car.getList();
					System.out.println(list2.size() + "這还会有错吗");
					int i = list2.size();
					// Clearing list1 first means a repeated answer rebuilds the first page instead
					// of growing it.
					list1.clear();
					// The first page shows at most 7 entries: 15 results give flag 7 and rows 0–6;
					// 3 results give flag 3 and all three rows.
					if (i >= 7) {
						flag = 7;
						for (int j = 0; j < 7; j++) {
							list1.add(list2.get(j));
						}
						// Each answer gets a new adapter over list1, and mHandler notifies
						// whichever adapter was assigned last.
						mListView.setAdapter(adapter = new BenDiListViewAdapter(
								list1, ServerThreeActivity.this));
					} else {
						flag = i;
						System.out.println(flag + "number这是么");
						for (int j = 0; j < flag; j++) {
							list1.add(list2.get(j));
						}
						mListView.setAdapter(adapter = new BenDiListViewAdapter(
								list1, ServerThreeActivity.this));
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {

				}
			});
		}

	}



}
