/*
 * Hosts four tabs, each running its own activity, and keeps the selected tab index in the static
 * flag. onPause stores the current tab and onResume reselects it, so another screen can set
 * MainActivity.flag before finishing to choose the tab shown on return.
 */
package com.lornelio.shengtaio;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lornelio.R;
import com.lornelio.map.map.view.HomeActivity;

/**
 * 
 * 
 * @Description 主界面
 */
public class MainActivity extends TabActivity {

	/**
	 * Static so selectTabs can be called without an instance; it is usable only after initView has
	 * assigned it.
	 */
	private static TabHost mTabHost;

	public static int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}

	/**
	 * Positions 0 to 2 get their own labels; any other position gets the fourth.
	 */
	private View initTabs(int position) {
		View mView = View.inflate(this, R.layout.layout_tabs, null);
		TextView mTextView = (TextView) mView.findViewById(R.id.tabs);
		if (position == 0) {
			mTextView.setText("首页");
		} else if (position == 1) {
			mTextView.setText("分类");
		} else if (position == 2) {
			mTextView.setText("热点地图");
		} else {
			mTextView.setText("个人中心");
		}
		return mView;
	}

	private Class<?> selectClass(int i) {
		return i == 0 ? TabOneActivity.class : i == 1 ? TabTwoActivity.class
				: i == 2 ? HomeActivity.class : TabFourActivity.class;
	}

	@Override
	protected void onResume() {
		selectTabs(flag);
		super.onResume();
	}

	@Override
	protected void onPause() {
		flag = mTabHost.getCurrentTab();
		super.onPause();
	}

	/**
	 * 选择一个tab
	 * 
	 * @param position
	 */
	public static void selectTabs(int position) {
		mTabHost.setCurrentTab(position);
	}

	private void initView() {
		mTabHost = this.getTabHost();
		// Label and content come from the same index, so initTabs and selectClass must stay in
		// step; the tags run from tab0 to tab3.
		for (int i = 0; i < 4; i++) {
			mTabHost.addTab(mTabHost.newTabSpec("tab" + i)
					.setIndicator(initTabs(i))
					.setContent(new Intent(this, selectClass(i))));
		}
	}
}
