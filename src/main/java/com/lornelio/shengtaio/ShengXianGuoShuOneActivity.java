/*
 * Lists nearby shops for the first tab of ShengXianGuoShuActivity, paged from a single
 * location-based request. A location client reports a fix every 10 seconds to MyLocationListener.
 * The listener queries the shop-list URL through the client from CookieAsyncClient, sending the
 * coordinates and this tab's category values. The first successful reply stops the client, fills
 * list2 with every shop and shows up to seven of them through list1. onLoadingMore then moves
 * three more entries at a time into list1, with flag counting how many are shown and the handler
 * refreshing the adapter afterwards.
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
 * 水果店
 *
 */
public class ShengXianGuoShuOneActivity extends Activity implements OnRefreshListener{

	RefreshListView mListView;
	private BenDiListViewAdapter adapter;
	private String url="https://mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=nearest_shoplist";
	/**
	 * list2 is the complete parsed result, and list1 is the shown prefix of it that the adapter
	 * displays.
	 */
	private List<CarWash_chidren> list2;
	private List<CarWash_chidren> list1=new ArrayList<CarWash_chidren>();
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	//已放入list1显示的条目数
	private int flag=0;
	static Activity activityone;
	/**
	 * The handler belongs to the main thread, so its adapter and footer updates run on the UI
	 * thread.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 is list2's size. If it equals flag, nothing remains to load and the footer is
			// hidden after a 100 ms pause. Otherwise it is hidden immediately.
			int i=msg.arg1;
			if (i!=flag) {
				adapter.notifyDataSetChanged();
				mListView.hideFooterView();
			}else{
				adapter.notifyDataSetChanged();
				SystemClock.sleep(100);
				mListView.hideFooterView();
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengxianguoshuone);
		// The list view is looked up before location starts, so it exists when a response sets its
		// adapter.
		initView();
		//获取位置信息
		mLocationClient = new LocationClient(this);     //声明LocationClient类
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		//返回的定位结果是百度经纬度
		option.setCoorType("bd09ll");
		//10秒去位置信息
		option.setScanSpan(10000);
		//打开gps
		option.setOpenGps(true);
		option.setLocationNotify(true);
		mLocationClient.start();	//调用此方法开始定位
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		// Stops periodic fixes if the activity ends before any request succeeds, since only
		// onSuccess otherwise stops them.
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initView() {
		mListView=(RefreshListView) findViewById(R.id.listview_server_one);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(clickListener);
	}
	private AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent=new Intent();
			// position is used on list2 directly. The rows in list1 are its first entries in the
			// same order, so the index matches.
			intent.putExtra("addr", list2.get(position).getShopaddr());
			intent.putExtra("shopName", list2.get(position).getShopname());
			intent.setClass(ShengXianGuoShuOneActivity.this, ShopWebView_Activity.class);
			ShengXianGuoShuOneActivity.this.startActivity(intent);

		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
			// Back finishes this activity and sets MainActivity.flag to 0. The key is consumed, so
			// the default handling does not run.
			MainActivity.flag=0;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onDownPullRefresh() {
	}
	@Override
	public void onLoadingMore() {
		new AsyncTask<Void, Void, Void>(){
			// The total is read when the task is built and compared with flag after the 500 ms
			// wait.
			int i=list2.size();
			@Override
			protected Void doInBackground(Void... params) {
				SystemClock.sleep(500);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				// Up to three entries are appended per call. With 8 shops and flag at 7, only
				// index 7 is added before i equals flag, and the remaining iterations do nothing.
				for (int j = 0; j < 3; j++) {
					if (i!=flag) {
						flag++;
						list1.add(list2.get(flag-1));
					}
				}
				Message mMessage=Message.obtain();
				mMessage.what=2;
				// The handler reads only arg1, comparing this total with the updated flag.
				mMessage.arg1=i;
				mHandler.sendMessage(mMessage);
			}

		}.execute();
	}
	
	/**
	 * 定位回调：按当前位置请求附近店铺列表
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			double latitude=location.getLatitude();
			double longitude=location.getLongitude();
			RequestParams params=new RequestParams();
			// Fixed category values for this tab, with the coordinates sent as strings.
			params.add("firstCategory","3");
			params.add("secondCategory","0");
			params.add("latitude",latitude+"");
			params.add("longitude",longitude+"");
			AsyncHttpClient mAsyncHttpClient=new CookieAsyncClient().getAsyncHttpClient();
			mAsyncHttpClient.get(url,params,new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,String responseString) {
					// one answer is enough: a later fix would reset the list and its paging
					mLocationClient.stop();
					Gson mGson = GsonUtils.getGson();
					Type type=new TypeToken<CarWash>(){}.getType();
					CarWash mSubject=mGson.fromJson(responseString, type);
					list2=mSubject.getList();
					System.out.println(list2.size()+"這还会有错吗");
					int number=list2.size();
					// Clearing first makes list1 restart at index 0, keeping flag equal to its
					// length.
					list1.clear();
					// The first page takes min(number, 7) entries. Fifteen shops show 0 to 6 with
					// flag at 7. Three shops show all three with flag at 3.
					if (number>=7) {
						flag=7;
						for (int i=0; i<7; i++) {
							list1.add(list2.get(i));
						}
						// The adapter is built over list1 itself, so entries appended later appear
						// after notifyDataSetChanged.
						adapter=new BenDiListViewAdapter(list1, ShengXianGuoShuOneActivity.this);
						mListView.setAdapter(adapter);
					} else {
						flag=number;
						for (int i=0; i<flag; i++) {
							list1.add(list2.get(i));
						}
						adapter=new BenDiListViewAdapter(list1, ShengXianGuoShuOneActivity.this);
						mListView.setAdapter(adapter);
					}

				}
				@Override
				public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				}
			});
		}
	}
	
}
