/*
 * Lists nearby shops for the category pair "2"/"1" in pages. A Baidu location client started in
 * onCreate delivers fixes to MyLocationListener, which queries the shop-list endpoint with the
 * coordinates. The reply is parsed into list2, and at most 7 entries are copied into list1, the
 * list the adapter shows. onLoadingMore then appends up to 3 further entries per call and posts to
 * mHandler, which refreshes the rows and hides the footer. flag tracks how many list2 entries are
 * in list1, and both paging and item clicks rely on list2 having been loaded first.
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

/** 
* @describle 洗车
*/
public class ServerOneActivity extends Activity implements OnRefreshListener {

	static Activity	activityone;

	RefreshListView mListView;
	private BenDiListViewAdapter adapter;
	/**
	 * Shop-list endpoint; onReceiveLocation adds the category and coordinate parameters to each
	 * GET.
	 */
	private String url = "https://shop.example/micro_mall/index.php?mod=mobile&name=shopwap&do=nearest_shoplist";
	
	
	// 集合
	private List<CarWash_chidren> list2;
	// 新增集合
	private List<CarWash_chidren> list1 = new ArrayList<CarWash_chidren>();
	// 当前有效条数
	private int flag = 0;
	/*********** 百度地图 *********** */
	public LocationClient mLocationClient = null;
	/**
	 * Each fix delivered to this listener sends a new request for the shop list.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_one);
		initView();
		/***************************
		 ****  百度地图
		 * *********************/
		mLocationClient = new LocationClient(this);
		// The listener has to be registered so that fixes reach MyLocationListener, which is the
		// only place the list gets loaded.
		mLocationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		// At 10000 ms fixes repeat until the first list has arrived.
		option.setScanSpan(10000); // 设置发起连续定位请求的间隔
		option.setOpenGps(true); // 设置使用gps
		option.setLocationNotify(true); // 设置当gps有效时输出GPS结果
		mLocationClient.start();
		mLocationClient.setLocOption(option);

	}

	@Override
	protected void onDestroy() {
		// Stopping the client with the activity ends the fixes, and with them further shop-list
		// requests from this screen.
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
		
		
		// Clicks use the position to index list2; list1 copies list2 from index 0 in the same
		// order, so rows and list2 line up.
		mListView.setOnItemClickListener(clickListener);

	}

	private AdapterView.OnItemClickListener	clickListener	= new AdapterView.OnItemClickListener() {

																@Override
																public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

																	// The chosen shop's address and name travel as
																	// "addr" and "shopName" to ShopWebView_Activity.
																	Intent intent = new Intent();
																	intent.putExtra("addr", list2.get(position).getShopaddr());
																	intent.putExtra("shopName", list2.get(position).getShopname());
																	intent.setClass(ServerOneActivity.this, ShopWebView_Activity.class);
																	startActivity(intent);

																}
															};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			MainActivity.flag = 0;
			return true;
		}
		// Back is consumed here and also sets MainActivity.flag to 0 after finish().
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDownPullRefresh() {

	}
	
	@Override
	public void onLoadingMore() {
		// listSize is taken when the task is built, on the caller's thread; the background step
		// only sleeps 500 ms, and the rows are added in onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			// 总条数
			int	listSize	= list2.size();

			@Override
			protected Void doInBackground(Void ... params) {
				SystemClock.sleep(500);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Up to 3 entries are appended, stopping once flag equals listSize; e.g. with 9
				// entries and flag 7, list2[7] and list2[8] are added, flag becomes 9, and the
				// third pass adds nothing.
				for (int i = 0; i < 3; i++) {
					if (listSize != flag) {
						flag++;
						list1.add(list2.get(flag - 1));
					}
				}

				Message msg = Message.obtain();
				msg.what = 2;
				// The total goes in arg1 so the handler can compare it with flag.
				msg.arg1 = listSize;
				mHandler.sendMessage(msg);
			}
		}.execute();
	}
	/**
	 * Built with the activity on the main thread, so its messages are handled on that thread,
	 * where adapter and view calls are allowed.
	 */
	Handler	mHandler	= new Handler() {

							@Override
							public void handleMessage(Message msg) {
								int size = msg.arg1;
								// The adapter is told to redraw the rows just added and the footer
								// is hidden.
								if (size != flag) {
									// Used when size differs from flag, i.e. entries remain in
									// list2 beyond those in list1.
									adapter.notifyDataSetChanged();
									mListView.hideFooterView();
								} else {
									// Reached when flag equals size, meaning every entry is shown;
									// a 100 ms pause comes before the footer is hidden.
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
			// The coordinates are in bd09ll, the system chosen in onCreate.
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			System.out.println("latitude"+latitude+"-------------------------"+longitude);
			RequestParams params = new RequestParams();
			// This screen sends the category pair "2"/"1"; the other list screens send different
			// pairs to the same endpoint.
			params.add("firstCategory", "2");
			params.add("secondCategory", "1");
			params.add("latitude", latitude + "");
			params.add("longitude", longitude + "");
			
			// The client comes from CookieAsyncClient instead of a plain new AsyncHttpClient.
			AsyncHttpClient	mAsyncHttpClient	= new CookieAsyncClient().getAsyncHttpClient();
			mAsyncHttpClient.get(url,params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {		
					// one answer is enough: a later fix would reset the list and its paging
					mLocationClient.stop();
					System.out.println(responseString);
					// The reply is parsed as one CarWash, and its list replaces list2.
					Gson gson=GsonUtils.getGson();
					Type type=new TypeToken<CarWash>(){}.getType();
					CarWash car=gson.fromJson(responseString, type);
					list2=car.getList();
					int i=list2.size();
					// Clearing list1 makes each answer start a new first page instead of adding to
					// the previous one.
					list1.clear();
					// The first page is capped at 7: 10 results give flag 7 and rows 0–6; 5
					// results give flag 5 and all five rows.
					if (i>=7) {
						flag=7;
						for (int j = 0; j < 7; j++) {
							list1.add(list2.get(j));
						}
						// A fresh adapter over list1 is created for every answer, and it is the
						// one mHandler notifies later.
						mListView.setAdapter(adapter=new BenDiListViewAdapter(list1, ServerOneActivity.this));
					} else {
						flag=i;
						System.out.println(flag+"number这是么");
						for (int j = 0; j < flag; j++) {
							list1.add(list2.get(j));
						}
						mListView.setAdapter(adapter=new BenDiListViewAdapter(list1, ServerOneActivity.this));
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					
				}
			});
		}

	}



}
