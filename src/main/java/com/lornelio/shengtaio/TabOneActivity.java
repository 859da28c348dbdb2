/*
 * Home tab screen with an auto-advancing ad carousel, three product cards (hot recommendation,
 * limited-number and limited-time deals), three shortcut tiles and a search popup. onCreate starts
 * the ad image request, looks up views, starts the three card requests, builds the popup over
 * mInfos and wires one shared click listener. Each HTTP callback stores its parsed list in a field
 * and fills its own card or pager, and the click handlers read those fields later. currentItem is
 * shared by ScrollTask, the main-thread handler and the page listener, while isDownload lets
 * onResume rebuild the carousel once images exist.
 */
package com.lornelio.shengtaio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.R;
import com.lornelio.adapter.FirstPopWindow;
import com.lornelio.adapter.LooperViewPagerAdapter;
import com.lornelio.amin.CubeTransformer;
import com.lornelio.baseactivity.BaseActivity;
import com.lornelio.bean.BaoKuanInfo;
import com.lornelio.bean.Info;
import com.lornelio.bean.MoreNum;
import com.lornelio.bean.MoreTime;
import com.lornelio.bean.MyImages;
import com.lornelio.dao.BaoKuanInfoDao;
import com.lornelio.dao.InfoDao;
import com.lornelio.dao.MoreNumInfoDao;
import com.lornelio.dao.MoreTimeInfoDao;
import com.lornelio.dao.MyImagesDao;
import com.lornelio.utils.CookieAsyncClient;
import com.lornelio.utils.ImageLoadUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class TabOneActivity extends BaseActivity implements TextWatcher,
		AdapterView.OnItemClickListener {
	/**
	 * Card containers and the three list rows; all are routed through clickListener by view id.
	 */
	private RelativeLayout more_time_one, more_num_one, baokuan_one,
			relative_one, relative_two, relative_three;
	/**
	 * Shortcut tiles that each open a fixed activity.
	 */
	private LinearLayout imageview_viewpager_one, imageview_viewpager_two,
			imageview_viewpager_three;
	private PopupWindow mPopupWindow;
	private ImageView select_view;
	private View popView;
	private Button select_button;
	private EditText select_edit;
	private ListView select_list;
	private ImageView sm_but;
	// 基本图片放广告的viewpager
	private ViewPager vp;
	/**
	 * Parsed ad entries; null until the image request succeeds, and initViewPager uses at most the
	 * first seven.
	 */
	private List<MyImages> image_list;
	// 广告的适配器
	private LooperViewPagerAdapter mAdapter;
	// 广告得布局
	private List<View> imageViews;
	private LayoutInflater mInflater;
	// 小圆点的布局
	private List<View> dots;
	/**
	 * Index of the carousel page to show next; ScrollTask advances it, the page listener
	 * overwrites it after a swipe, and onResume resets it to 0.
	 */
	private int currentItem = 0;
	// switch viewPager
	private Timer adTimer = null;
	// urls
	private String select_url = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=search_shop&query=";
	/**
	 * select_url ends with "query=" so searchShops can append the encoded search text directly.
	 */
	private String image_url = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=tuijian_image";
	private String hot_type = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=hot_recommend";
	private String time_url = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=time_buy";
	private String num_url = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=total_buy&total=1000";
	// popwindow下拉框
	private FirstPopWindow mPopAdapter;
	/**
	 * Kept as the same instance handed to the popup adapter; searchShops clears and refills it in
	 * place, then calls notifyDataSetChanged.
	 */
	private List<Info> mInfos = new ArrayList<Info>();
	private List<Info> infoList;
	/**
	 * These card lists stay null until their own request succeeds; the click handlers check for
	 * null before reading entry 0.
	 */
	private List<MoreTime> moreTimes;
	private List<MoreNum> moreNums;
	private List<BaoKuanInfo> baoKuanInfos;
	/**
	 * 0 until the first image response is parsed, then 1; onResume rebuilds the carousel only when
	 * it is 1.
	 */
	private int isDownload = 0;
	/**
	 * 初始化显示小圆点
	 */
	private View v_dot0;
	/**
	 * The layout holds exactly seven dot views, which is why initViewPager caps the carousel at
	 * seven pages.
	 */
	private View v_dot1;
	private View v_dot2;
	private View v_dot3;
	private View v_dot4;
	private View v_dot5;
	private View v_dot6;

	// 通过AsyncHttpClient向服务端获取图片
	private void getImage() {
		// Each request gets its own client from CookieAsyncClient.
		AsyncHttpClient mAsyncHttpClient = new CookieAsyncClient()
				.getAsyncHttpClient();
		mAsyncHttpClient.get(image_url, new TextHttpResponseHandler() {
			// Nothing is done on failure, so isDownload stays 0 and the carousel is never built.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The pager is built before the flag is set, so a later onResume builds it again
				// from the same image_list.
				image_list = MyImagesDao.getJson(responseString);
				initViewPager();
				isDownload = 1;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById; initLooperViewPager and initView
		// must run before their views are used by initViewPager, setOnClick or the card callbacks.
		this.setContentView(R.layout.tab_activity_one);
		// 获取
		getImage();
		// 初始化广告图片得LayoutInflater
		mInflater = LayoutInflater.from(this);
		// 初始化图片
		initLooperViewPager();
		// 初始化布局
		initView();
		// 获取数据
		getData();
		// 初始化下拉框
		mPopAdapter = new FirstPopWindow(mInfos, this);
		// 初始化popwindow
		mPopupWindow = createPop();
		// 设置点击事件
		setOnClick();
	}

	/**
	 * ScrollTask runs on the Timer thread, so it only posts what=1 here; the handler is created
	 * with the activity, and its messages apply currentItem to the ViewPager on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Changing the page fires MyPageChangeListener.onPageSelected, which moves the dot
				// highlight.
				vp.setCurrentItem(currentItem);
				break;
			}
		}

	};

	// 初始化循环滚动的viewpager
	private void initLooperViewPager() {
		// Only looks views up; the pager gets no adapter until the image list arrives.
		vp = (ViewPager) findViewById(R.id.looper_viewpager);
		v_dot0 = findViewById(R.id.v_dot0);
		v_dot1 = findViewById(R.id.v_dot1);
		v_dot2 = findViewById(R.id.v_dot2);
		v_dot3 = findViewById(R.id.v_dot3);
		v_dot4 = findViewById(R.id.v_dot4);
		v_dot5 = findViewById(R.id.v_dot5);
		v_dot6 = findViewById(R.id.v_dot6);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The timer first fires 5000 ms after resume and then every 3000 ms.
		currentItem = 0;
		adTimer = new Timer();
		adTimer.schedule(new ScrollTask(), 5000, 3000);
		// Once images exist, the pager and dots are rebuilt with the first dot selected, matching
		// currentItem = 0.
		if (isDownload == 1) {
			initViewPager();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A cancelled Timer cannot be rescheduled, so onResume always creates a new one; null
		// marks it stopped.
		if (adTimer != null) {
			adTimer.cancel();
			adTimer = null;
		}

	}

	/**
	 * 设置循环滚动的切换任务
	 */
	private class ScrollTask extends TimerTask {

		@Override
		public void run() {
			// Skips ticks before any pages exist; the modulo wraps around, e.g. with 4 pages
			// currentItem goes 1, 2, 3, 0, 1.
			if (imageViews != null && imageViews.size() > 0) {
				currentItem = (currentItem + 1) % (imageViews.size());
				handler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 初始化ViewPager
	 */
	@SuppressLint("InflateParams")
	private void initViewPager() {
		// All seven dots are hidden first, so a rebuild with fewer images leaves no old dot
		// visible.
		v_dot0.setVisibility(View.GONE);
		v_dot1.setVisibility(View.GONE);
		v_dot2.setVisibility(View.GONE);
		v_dot3.setVisibility(View.GONE);
		v_dot4.setVisibility(View.GONE);
		v_dot5.setVisibility(View.GONE);
		v_dot6.setVisibility(View.GONE);

		// 设置广告图片的List<View>
		imageViews = new ArrayList<View>();
		dots = new ArrayList<View>();
		// 向适配器中添加点, 一页一个点, 最多7个
		for (int i = 0; i < image_list.size() && i < 7; i++) {
			// Each page captures its own entry, so a tap opens that entry's link and shop name in
			// ShopWebView_Activity.
			final MyImages myImages = image_list.get(i);
			final String shopname = image_list.get(i).getShopname();
			View view = mInflater.inflate(R.layout.ad_img, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			ImageLoadUtils.create(this).downloadBitmap(imageView,
					myImages.getThumb());
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					it.putExtra("addr", myImages.getLink());
					it.putExtra("shopName", shopname);
					it.setClass(TabOneActivity.this, ShopWebView_Activity.class);
					startActivity(it);
				}
			});
			imageViews.add(view);
			// Dot i is shown and appended in page order, so dots.get(i) matches page i; for 3
			// images dots 0 to 2 are visible.
			switch (i) {
			case 0:
				v_dot0.setVisibility(View.VISIBLE);
				dots.add(v_dot0);
				break;
			case 1:
				v_dot1.setVisibility(View.VISIBLE);
				dots.add(v_dot1);
				break;
			case 2:
				v_dot2.setVisibility(View.VISIBLE);
				dots.add(v_dot2);
				break;
			case 3:
				v_dot3.setVisibility(View.VISIBLE);
				dots.add(v_dot3);
				break;
			case 4:
				v_dot4.setVisibility(View.VISIBLE);
				dots.add(v_dot4);
				break;
			case 5:
				v_dot5.setVisibility(View.VISIBLE);
				dots.add(v_dot5);
				break;
			case 6:
				v_dot6.setVisibility(View.VISIBLE);
				dots.add(v_dot6);
				break;
			}

		}

		// 第一点默认选中
		if (image_list.size() <= 1) {
			// With 0 or 1 image the single dot is hidden, since there is nothing to switch
			// between.
			v_dot0.setVisibility(View.GONE);
		} else {
			// The first dot starts highlighted to match page 0, where MyPageChangeListener's
			// oldPosition also starts.
			for (int i = 0; i < dots.size(); i++) {
				if (i == 0) {
					dots.get(i).setBackgroundResource(
							R.drawable.ic_dot_selected);
				} else {
					dots.get(i).setBackgroundResource(R.drawable.ic_dot_nor);
				}
			}
		}

		// A new adapter and a new page listener are made on every rebuild.
		mAdapter = new LooperViewPagerAdapter(imageViews);
		vp.setPageTransformer(true, new CubeTransformer());
		vp.setAdapter(mAdapter);
		vp.setOnPageChangeListener(new MyPageChangeListener());
	}

	/**
	 * 初始化布局View
	 */
	@SuppressLint("NewApi")
	private void initView() {
		// Plain view lookups; these fields must be set before setOnClick and before any card
		// response calls setBaoKuan, setMoreNum or setMoreTime.
		more_time_one = (RelativeLayout) this
				.findViewById(R.id.moretime_relate_one);
		more_num_one = (RelativeLayout) this
				.findViewById(R.id.morenumber_relate_one);
		baokuan_one = (RelativeLayout) this
				.findViewById(R.id.baokuan_relate_one);
		select_view = (ImageView) this.findViewById(R.id.imageview_select);
		relative_one = (RelativeLayout) this.findViewById(R.id.relative_one);
		relative_two = (RelativeLayout) this.findViewById(R.id.relative_two);
		relative_three = (RelativeLayout) this.findViewById(R.id.relative_three);
		imageview_viewpager_one = (LinearLayout) this
				.findViewById(R.id.imageview_viewpager_one);
		imageview_viewpager_two = (LinearLayout) this
				.findViewById(R.id.imageview_viewpager_two);
		imageview_viewpager_three = (LinearLayout) this
				.findViewById(R.id.imageview_viewpager_three);
		sm_but = (ImageView) this.findViewById(R.id.sm_but);
	}

	/**
	 * 为各个选项添加点击事件
	 */
	private void setOnClick() {
		// Every clickable view shares clickListener, which dispatches on the view id.
		more_time_one.setOnClickListener(clickListener);
		more_num_one.setOnClickListener(clickListener);
		baokuan_one.setOnClickListener(clickListener);
		sm_but.setOnClickListener(clickListener);
		select_view.setOnClickListener(clickListener);
		imageview_viewpager_one.setOnClickListener(clickListener);
		imageview_viewpager_two.setOnClickListener(clickListener);
		imageview_viewpager_three.setOnClickListener(clickListener);
		relative_one.setOnClickListener(clickListener);
		relative_two.setOnClickListener(clickListener);
		relative_three.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener =

	new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every case that opens a shop uses the extras "shopName" and "addr", the same keys
			// the ad pages and search results use.
			switch (v.getId()) {
			case R.id.imageview_viewpager_one:
				startActivity(new Intent(TabOneActivity.this, Restaurant.class));
				break;
			case R.id.imageview_viewpager_two:
				startActivity(new Intent(TabOneActivity.this,
						ServerActivity.class));
				break;
			case R.id.imageview_viewpager_three:
				startActivity(new Intent(TabOneActivity.this,
						ShengXianGuoShuActivity.class));
				break;
			case R.id.sm_but:
				Intent intent = new Intent();
				intent.setClass(TabOneActivity.this, CodeActivity.class);
				// CLEAR_TOP: if CodeActivity is already in the task, the activities above it are
				// closed and that instance is brought forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			case R.id.moretime_relate_one:
				// The list is null until the time request succeeds; an empty list never gets here
				// because setMoreTime(0) hides this card.
				if (moreTimes == null) {
					break;
				}

				Intent moretimeIntent = new Intent();
				moretimeIntent.putExtra("shopName", moreTimes.get(0)
						.getShopname());
				moretimeIntent.putExtra("addr", moreTimes.get(0).getShopaddr());
				moretimeIntent
						.setClass(TabOneActivity.this, ShopWebView_Activity.class);
				startActivity(moretimeIntent);

				break;
			case R.id.morenumber_relate_one:
				// Same rule as the time card: null until loaded, and an empty list hides the card
				// through setMoreNum(0).
				if (moreNums == null) {
					break;
				}
                Intent morenumberIntent = new Intent();
				morenumberIntent.putExtra("shopName", moreNums.get(0)
						.getShopname());
				morenumberIntent.putExtra("addr", moreNums.get(0).getShopaddr());
				morenumberIntent.setClass(TabOneActivity.this,
						ShopWebView_Activity.class);
				startActivity(morenumberIntent);
				break;
			case R.id.baokuan_relate_one:
				// Null until loaded; setBaoKuan(0) hides the card when the list is empty.
				if (baoKuanInfos == null) {
					break;
				}
				Intent baokuanIntent = new Intent();
				baokuanIntent.putExtra("shopName", baoKuanInfos.get(0)
						.getShopname());
				baokuanIntent
						.putExtra("addr", baoKuanInfos.get(0).getShopaddr());
				baokuanIntent.setClass(TabOneActivity.this,
						ShopWebView_Activity.class);
				startActivity(baokuanIntent);
				break;
			case R.id.imageview_select:
				// The popup's views and listeners are bound just before each show; the window is
				// full screen and centred.
				setPopWindow();
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.relative_one:
				// These rows show a toast instead of opening the list screen when the list is null
				// or empty.
				if (moreNums == null || moreNums.isEmpty()) {
					Toast.makeText(TabOneActivity.this, "暂无限量抢购数据",
							Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(TabOneActivity.this,
							MoreNumActivity.class));
				}
				break;
			case R.id.relative_two:
				if (moreTimes == null || moreTimes.isEmpty()) {
					Toast.makeText(TabOneActivity.this, "暂无限时团购数据",
							Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(TabOneActivity.this,
							MoreTimeActivity.class));
				}
				break;
			case R.id.relative_three:
				if (baoKuanInfos == null || baoKuanInfos.isEmpty()) {
					Toast.makeText(TabOneActivity.this, "暂无爆款推荐数据",
							Toast.LENGTH_SHORT).show();
				} else {
					startActivity(new Intent(TabOneActivity.this,
							BaoKuanActivity.class));
				}
				break;
			}
		}
	};

	// 退出APP
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open search popup; otherwise it goes to the double-press exit, and
		// returning true keeps the default back handling from running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				OutActivity();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private long time = 0;

	@SuppressLint("ShowToast")
	public void OutActivity() {
		// Two presses within 2000 ms exit: a press at t=0 shows the toast, a press at t=1500 ms
		// calls removeAllActivity, and a press at t=2500 ms shows the toast again and restarts the
		// window. Because time starts at 0, the first press always toasts.
		if (System.currentTimeMillis() - time > 2000) {
			time = System.currentTimeMillis();
			Toast.makeText(this, "再次点击退出应用程序", Toast.LENGTH_SHORT).show();
		} else {
			removeAllActivity();
		}
	}

	/**
	 * 设置爆款推荐在页面中的显示
	 * 
	 * @param hasData
	 *            0表示无数据,其他值表示有数据
	 */
	private void setBaoKuan(int hasData) {
		// Hides the card when hasData is 0; any other value fills it from entry 0 only.
		if (hasData == 0) {
			baokuan_one.setVisibility(View.GONE);
		} else {
			ImageView mImageView = (ImageView) findViewById(R.id.baokuan_image_one);
			TextView title_mTextView = (TextView) findViewById(R.id.baokuan_title_one);
			TextView time_mtextView = (TextView) findViewById(R.id.baokuan_time_one);
			TextView description_mTextView = (TextView) findViewById(R.id.baokuan_description_one);
			TextView sales_mTextView = (TextView) findViewById(R.id.baokuan_sales_one);
			TextView early_money_mTextView = (TextView) findViewById(R.id.baokuan_early_money_one);
			// The original price is drawn struck through.
			early_money_mTextView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			ImageLoadUtils.create(this).downloadBitmap(mImageView,
					baoKuanInfos.get(0).getThumb());
			title_mTextView.setText(baoKuanInfos.get(0).getTitle());
			// The price goes into the view named baokuan_time_one.
			time_mtextView.setText(baoKuanInfos.get(0).getPrice());
			description_mTextView
					.setText(baoKuanInfos.get(0).getDescription());
			sales_mTextView.setText(baoKuanInfos.get(0).getSales());
			early_money_mTextView
					.setText(baoKuanInfos.get(0).getOrigin_price());
		}

	}

	/**
	 * 设置限时团购在页面中的显示
	 * 
	 * @param hasData
	 *            0表示无数据,1表示有数据
	 */
	private void setMoreTime(int hasData) {
		// Hides the card when hasData is 0; otherwise it fills it from entry 0.
		if (hasData == 0) {
			more_time_one.setVisibility(View.GONE);
		} else {
			ImageView mImageView = (ImageView) findViewById(R.id.moretime_image_one);
			TextView title_mTextView = (TextView) findViewById(R.id.moretime_title_one);
			TextView time_mtextView = (TextView) findViewById(R.id.moretime_time_one);
			TextView description_mTextView = (TextView) findViewById(R.id.moretime_description_one);
			TextView sales_mTextView = (TextView) findViewById(R.id.moretime_sales_one);
			TextView early_money_mTextView = (TextView) findViewById(R.id.moretime_early_money_one);
			early_money_mTextView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			ImageLoadUtils.create(this).downloadBitmap(mImageView,
					moreTimes.get(0).getThumb());
			title_mTextView.setText(moreTimes.get(0).getTitle());
			time_mtextView.setText(moreTimes.get(0).getPrice());
			description_mTextView.setText(moreTimes.get(0).getDescription());
			// The getShengyu value fills the sales view, where the hot card uses getSales.
			sales_mTextView.setText(moreTimes.get(0).getShengyu());
			early_money_mTextView
					.setText(moreTimes.get(0).getOrigin_price());
		}

	}

	/**
	 * 设置限量抢购在页面上的显示
	 * 
	 * @param hasData
	 *            0表示无数据,1表示有数据
	 */
	private void setMoreNum(int hasData) {
		// Same layout as the time card, filled from moreNums entry 0.
		if (hasData == 0) {
			more_num_one.setVisibility(View.GONE);
		} else {
			ImageView mImageView = (ImageView) findViewById(R.id.morenumber_image_one);
			TextView title_mTextView = (TextView) findViewById(R.id.morenumber_title_one);
			TextView time_mtextView = (TextView) findViewById(R.id.morenumber_time_one);
			TextView description_mTextView = (TextView) findViewById(R.id.morenumber_description_one);
			TextView sales_mTextView = (TextView) findViewById(R.id.morenumber_sales_one);
			TextView early_money_mTextView = (TextView) findViewById(R.id.morenumber_early_money_one);
			early_money_mTextView.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			ImageLoadUtils.create(this).downloadBitmap(mImageView,
					moreNums.get(0).getThumb());
			title_mTextView.setText(moreNums.get(0).getTitle());
			time_mtextView.setText(moreNums.get(0).getPrice());
			description_mTextView.setText(moreNums.get(0).getDescription());
			sales_mTextView.setText(moreNums.get(0).getShengyu());
			early_money_mTextView.setText(moreNums.get(0).getOrigin_price());
		}

	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// 获取爆款推荐数据
		AsyncHttpClient hAsyncHttpClient = new CookieAsyncClient()
				.getAsyncHttpClient();
		// The three requests are independent and their responses can arrive in any order; each
		// writes only its own list and card.
		hAsyncHttpClient.get(hot_type, new TextHttpResponseHandler() {
			// On failure the list stays null, the card keeps its layout defaults and taps on it
			// are ignored.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				baoKuanInfos = BaoKuanInfoDao.getJson(responseString);
				if (baoKuanInfos.size() == 0) {
					setBaoKuan(0);// 无数据
				} else {
					setBaoKuan(1);// 有数据
				}
			}
		});
		// 获取限量抢购的数据
		AsyncHttpClient nAsyncHttpClient = new CookieAsyncClient()
				.getAsyncHttpClient();
		nAsyncHttpClient.get(num_url, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				moreNums = MoreNumInfoDao.getJson(responseString);
				// An empty list hides the card; otherwise it is filled.
				if (moreNums.size() == 0) {
					setMoreNum(0);
				} else {
					setMoreNum(1);
				}

			}
		});
		// 获取限时团购数据
		AsyncHttpClient tAsyncHttpClient = new CookieAsyncClient()
				.getAsyncHttpClient();
		tAsyncHttpClient.get(time_url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				// An empty list hides the card; otherwise it is filled.
				moreTimes = MoreTimeInfoDao.getJson(responseString);
				if (moreTimes.size() == 0) {
					setMoreTime(0);// 无数据的情况
				} else {
					setMoreTime(1);// 有数据的情况
				}

			}
		});
	}

	/*
	 * 生成popupWindow
	 */
	private PopupWindow createPop() {
		// Builds the full-screen window only while mPopupWindow is still null, as in onCreate;
		// popView is kept so setPopWindow can find the views inside it.
		PopupWindow popupWindow = null;

		if (mPopupWindow == null) {
			popView = View.inflate(this, R.layout.popwindow_first, null);
			popupWindow = new PopupWindow(popView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		return popupWindow;

	}

	// 设置popupwindow里面的所有控件
	private void setPopWindow() {
		// Focusable so the EditText inside can take keyboard input.
		mPopupWindow.setFocusable(true);
		select_button = (Button) popView.findViewById(R.id.select_button);
		select_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged with an empty string, which empties
				// mInfos, so the next open starts with an empty list.
				mPopupWindow.dismiss();
				select_edit.setText("");
			}
		});
		select_edit = (EditText) popView.findViewById(R.id.edittext_select);
		select_edit.addTextChangedListener(this);
		select_list = (ListView) popView.findViewById(R.id.listview_select);
		// The list shows mInfos through mPopAdapter, and item taps go to onItemClick.
		select_list.setAdapter(mPopAdapter);
		select_list.setOnItemClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Every edit starts a search; when responses overlap, whichever arrives last fills the
		// list.
		String query = s.toString();
		searchShops(query);

	}

	/**
	 * 根据查询框的内容查询,将结果复制给mInfos
	 * 
	 * @param str
	 *            :查询框的内容
	 */
	private void searchShops(String str) {
		// Empty text sends no request and just clears the results.
		int length = str.toCharArray().length;
		if (length != 0) {
			AsyncHttpClient mAsyncHttpClient = new CookieAsyncClient()
					.getAsyncHttpClient();
			// 查询内容作为URL参数需要编码
			String encodedQuery;
			try {
				// Encodes the text for the URL, e.g. "a b" becomes "a+b"; UTF-8 is always
				// supported, so the raw-text fallback does not run in practice.
				encodedQuery = URLEncoder.encode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedQuery = str;
			}
			mAsyncHttpClient.get(select_url + encodedQuery,
					new TextHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							System.out.println(responseString);
							infoList = InfoDao.getJson(responseString);
							// The shared list is emptied and refilled with every parsed entry
							// before the adapter is notified.
							mInfos.clear();
							for (int i = 0; i < infoList.size(); i++) {
								mInfos.add(infoList.get(i));// 实现对list自动补全添加
							}
							mPopAdapter.notifyDataSetChanged();
						}
					});

		} else {
			mInfos.clear();
			mPopAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, // The AdapterView where the
													// click happened
			View view, // The view within the AdapterView that was clicked
			int position, // The position of the view in the adapter
			long id // The row id of the item that was clicked
	) {
		Intent intent = new Intent();
		// position indexes mInfos, the same list the adapter displays.
		intent.putExtra("addr", mInfos.get(position).getShopaddr());
		intent.putExtra("shopName", mInfos.get(position).getShopname());
		intent.setClass(TabOneActivity.this, ShopWebView_Activity.class);
		startActivity(intent);

	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用 </br>
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the highlighted dot, starting at 0 to match initViewPager; each rebuild creates
		 * a new listener, so it resets with the dots.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {
			// Syncing currentItem lets the timer continue from the page the user swiped to.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.ic_dot_nor);
			dots.get(position).setBackgroundResource(
					R.drawable.ic_dot_selected);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}
}
