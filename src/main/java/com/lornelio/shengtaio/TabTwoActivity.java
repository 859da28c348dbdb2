/*
 * Shows a category screen whose button opens a drop-down with two lists. Picking a top category on
 * the left fills the right list with its subcategories, and picking a subcategory requests nearby
 * shops from the server. A location client updates the stored latitude and longitude every 10
 * seconds, and its first fix sends the first request for category 1, subcategory 0. infoNumber
 * links the two lists: the left list writes it, and the right list's click handler and the popup's
 * preselection read it. getInfoMessage sends the two category numbers and the coordinates, keeps
 * at most seven results, shows them in the main list and makes each row open a shop page.
 */
package com.lornelio.shengtaio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lornelio.R;
import com.lornelio.adapter.BenDiListViewAdapter;
import com.lornelio.adapter.CateListViewAdapter;
import com.lornelio.adapter.CateRightListViewAdapter;
import com.lornelio.baseactivity.BaseActivity;
import com.lornelio.bean.CarWash;
import com.lornelio.bean.CarWash_chidren;
import com.lornelio.utils.CookieAsyncClient;
import com.lornelio.utils.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 
 * @ClassName: TabTwoActivity
 * @Description: TODO(我的分类 首页)
 * 
 */
public class TabTwoActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView classify_list;
	private Button cate_button;
	private View view;
	private PopupWindow mPopupWindow;
	private ListView left;
	private ListView right;

	/**
	 * Both zero means no location fix yet; the location listener uses that pair to spot its first
	 * fix, and requests sent before then carry 0.0 coordinates.
	 */
	private double latitude = 0.0;// 经纬度
	private double longitude = 0.0;

	/**
	 * Set to the number of shops shown by the last successful response, capped at 7.
	 */
	private int flag = 0;

	private String url = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=nearest_shoplist";

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Index of the selected top category in the left list (0, 1 or 2, matching the button labels
	 * set in the left-list handler); it picks the right-list data and which mapping turns a
	 * subcategory row into server numbers.
	 */
	private int infoNumber = 0;

	/**
	 * Shops currently shown in classify_list; refilled on each successful response and read by the
	 * row click listener.
	 */
	private List<CarWash_chidren> list1 = new ArrayList<CarWash_chidren>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_two);
		initView();
		setOnClick();
		// createPop builds a window only while the field is still null, so this call must run
		// before any click uses mPopupWindow.
		mPopupWindow = createPop();
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		mLocationClient.start();

		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		// Stops the periodic location requests started in onCreate.
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initView() {
		cate_button = (Button) findViewById(R.id.button_classify_cate);
		classify_list = (ListView) findViewById(R.id.listview_all_classify);

	}

	private void setOnClick() {
		cate_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_classify_cate:
			// The popup lists are rebound on every click, so the left selection and the right
			// contents match the current infoNumber before the window is toggled.
			setPopWindow();
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				mPopupWindow.showAsDropDown(v);
			}

			break;

		default:
			break;
		}

	}

	private PopupWindow createPop() {
		PopupWindow mPopupWindow = null;
		// A window is built only when the field is null; otherwise the local stays null and null
		// is returned.
		if (this.mPopupWindow == null) {
			view = View.inflate(this, R.layout.popwindow_cate, null);
			// Full-width window 600 pixels tall, shown under the category button.
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, 600);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		return mPopupWindow;
	}

	@Override
	protected void onPause() {
		// 取消popwindow
		if (mPopupWindow != null) {
			// The popup is closed whenever the activity leaves the foreground.
			mPopupWindow.dismiss();
		}
		super.onPause();
	}

	/**
	 * 
	 * @Title: setPopWindow
	 * @Description: TODO(设置popwindow的样式以及点击事件)
	 * @return void
	 * @throws
	 */
	private void setPopWindow() {
		left = (ListView) view.findViewById(R.id.listview_popwindow_cate_left);
		left.setAdapter(new CateListViewAdapter(this, getResources()
				.getStringArray(R.array.Cate_data_left)));
		// Restores the previously chosen top category as the selected and checked row.
		left.setSelection(infoNumber);
		left.setItemChecked(infoNumber, true);

		right = (ListView) view
				.findViewById(R.id.listview_popwindow_cate_right);

		left.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		left.setOnItemClickListener(items);

		right.setOnItemClickListener(this);

		// Fills the right list with the subcategories of the stored top category.
		setRight(infoNumber);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Maps the clicked subcategory row to server category numbers according to the chosen top
		// category; any other infoNumber does nothing.
		if(infoNumber == 0){
			getCanYinInfo(position);
		} else if (infoNumber == 1) {
			getBenDi(position);
		} else if (infoNumber == 2) {
			getShengXian(position);
		}
	}

	/**
	 * 获取生鲜数据
	 * @param position
	 */
	private void getShengXian(int position) {
		// This group uses first category 3; rows 0 and 1 map straight to subcategories 0 and 1,
		// and other rows send nothing.
		switch (position){
		case 0:
			getInfoMessage(3, 0);
			break;
		case 1:
			getInfoMessage(3, 1);
			break;
		default:
			break;
		}
		
	}

	/**
	 * 获取本地数据
	 * @param position
	 */
	private void getBenDi(int position) {
		// This group uses first category 2, but the row order differs from the server numbering:
		// row 0 sends 1, row 1 sends 2 and row 2 sends 0.
		switch (position) {
		case 0:
			getInfoMessage(2, 1);
			break;
		case 1:
			getInfoMessage(2, 2);
			break;
		case 2:
			getInfoMessage(2, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Left-list handler: stores the chosen top category, relabels the button and swaps the right
	 * list's data while the popup stays open.
	 */
	private AdapterView.OnItemClickListener items = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			infoNumber = position;
			if (infoNumber == 0) {
				cate_button.setText("餐饮");
			} else if (infoNumber == 1) {
				cate_button.setText("本地服务");
			} else if (infoNumber == 2) {
				cate_button.setText("生鲜果蔬");
			}
			setRight(position);
		}
	};

	private void setRight(int position) {
		right.setAdapter(new CateRightListViewAdapter(this, selectData(position)));
	}

	private String[] selectData(int position){
		// Stays null for any position other than 0 to 2.
		String[] data = null;
		switch (position) {
			case 0:
				data =  getResources().getStringArray(R.array.Cate_data_right_one);
				break;
			case 1:
				data =  getResources().getStringArray(R.array.Cate_data_right_two);
				break;
			case 2:
				data =  getResources().getStringArray(R.array.Cate_data_right_three);
				break;
		}
		
		return data;
	}

	
	/**
	 * 获取餐饮数据
	 * @param position
	 */
	private void getCanYinInfo(int position) {
		// This group uses first category 1, and rows 0 to 4 pass through unchanged; for example
		// row 3 sends (1, 3).
		switch (position) {
		case 0:
			getInfoMessage(1, 0);
			break;
		case 1:
			getInfoMessage(1, 1);
			break;
		case 2:
			getInfoMessage(1, 2);
			break;
		case 3:
			getInfoMessage(1, 3);
			break;
		case 4:
			getInfoMessage(1, 4);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the double-press exit check runs instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OutActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long time = 0;

	@SuppressLint("ShowToast")
	public void OutActivity() {
		// A second press within 2000 ms of the stored time closes all activities; for example
		// presses 1500 ms apart exit, while 2500 ms apart shows the hint again and resets the
		// stored time.
		if (System.currentTimeMillis() - time > 2000) {
			time = System.currentTimeMillis();
			Toast.makeText(this, "再次点击退出应用程序", Toast.LENGTH_SHORT).show();
		} else {
			removeAllActivity();
		}
	}

	/**
	 * @Title: getInfoMessage
	 * @Description: TODO(获取接口信息)
	 * @param firstCategory
	 * @param secondCategory
	 * @return void
	 * @throws
	 */
	private void getInfoMessage(int firstCategory,int secondCategory) {
		// Values are sent as strings; before the first location fix the coordinates are 0.0.
		RequestParams params = new RequestParams();
		params.add("firstCategory", firstCategory + "");
		params.add("secondCategory", secondCategory + "");
		params.add("latitude", latitude + "");
		params.add("longitude", longitude + "");
		// A new client is made for each request, carrying any saved cookies.
		AsyncHttpClient mAsyncHttpClient = new CookieAsyncClient()
				.getAsyncHttpClient();
		mAsyncHttpClient.get(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {

				System.out.println(responseString);
				Gson gson = GsonUtils.getGson();
				// The TypeToken gives Gson the full CarWash type to parse the response into.
				Type type = new TypeToken<CarWash>() {
				}.getType();
				CarWash mCarWash_car = gson.fromJson(responseString, type);
				List<CarWash_chidren> list = mCarWash_car.getList();
				System.out.println(list.size() + "這还会有错吗");
				int number = list.size();
				// Cleared first so shops from an earlier request are not mixed in.
				list1.clear();
				// At most seven shops are kept: with 10 results list1 gets the first 7, with 4 it
				// gets all 4; both branches then show list1, close the popup and rebind the row
				// clicks.
				if (number >= 7) {
					flag = 7;
					for (int i = 0; i < 7; i++) {
						list1.add(list.get(i));
					}
					BenDiListViewAdapter list_adapter = new BenDiListViewAdapter(
							list1, TabTwoActivity.this);
					classify_list.setAdapter(list_adapter);
					list_adapter.notifyDataSetChanged();
					mPopupWindow.dismiss();
					setListOnitem(list1);
				} else {
					flag = number;
					System.out.println(flag + "number这是么");
					for (int i = 0; i < flag; i++) {
						list1.add(list.get(i));
					}
					BenDiListViewAdapter list_adapter = new BenDiListViewAdapter(
							list1, TabTwoActivity.this);
					classify_list.setAdapter(list_adapter);
					list_adapter.notifyDataSetChanged();
					mPopupWindow.dismiss();
					setListOnitem(list1);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}
		});

	}

	/**
	 * The listener reads from the list it is given, so its positions match the adapter built from
	 * that same list.
	 */
	private void setListOnitem(final List<CarWash_chidren> list) {
		classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The chosen shop's name and address are passed to the shop page as extras.
				intent.putExtra("shopName", list.get(position).getShopname());
				intent.putExtra("addr", list.get(position).getShopaddr());
				intent.setClass(TabTwoActivity.this, ShopWebView_Activity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Receives each location update from the client and keeps the latest coordinates for the next
	 * request.
	 */
	public class MyLocationListener implements
			com.baidu.location.BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// the first list waits for the first fix, so that it holds the shops nearest to the phone
			boolean first = latitude == 0.0 && longitude == 0.0;
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			if (first) {
				getInfoMessage(1, 0);
			}
		}
	}

}
