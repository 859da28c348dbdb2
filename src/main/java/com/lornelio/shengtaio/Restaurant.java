/*
 * Hosts five tabs in a TabActivity, each showing one of the Restaurant_one to Restaurant_five
 * activities under a text label. onCreate stores the TabHost in a static field and builds the
 * tabs, with initTabs supplying each indicator view and selectClass the activity for the same
 * index. onPause saves the current tab index and onResume restores it, and the static selectTabs
 * lets other code switch the tab of the most recently created instance.
 */
package com.lornelio.shengtaio;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lornelio.R;

public class Restaurant extends TabActivity {
	/**
	 * Static so selectTabs can reach it without an instance; it is assigned only in onCreate, so
	 * selectTabs needs a Restaurant to have been created first.
	 */
	private static TabHost tabhost;
	/**
	 * Tab index saved in onPause and reapplied in onResume; 0 selects the first tab on the first
	 * resume.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant);
		tabhost = getTabHost();
		initView();

	}

	/**
	 * Indexes 0 to 3 get their own labels, while 4 and any other value fall through to the last
	 * label.
	 */
	private View initTabs(int i) {
		View view = View.inflate(this, R.layout.layout_tabs, null);
		TextView mTextView = (TextView) view.findViewById(R.id.tabs);
		if (i == 0) {
			mTextView.setText("快餐");
		} else if (i == 1) {
			mTextView.setText("火锅");
		} else if (i == 2) {
			mTextView.setText("订餐");
		} else if (i == 3) {
			mTextView.setText("烧烤");
		} else {
			mTextView.setText("炒菜");
		}

		return view;
	}

	private Class<?> selectClass(int i) {
		Class<?> clazz = null;
		if (i == 0) {
			clazz = Restaurant_one.class;
		} else if (i == 1) {
			clazz = Restaurant_two.class;
		} else if (i == 2) {
			clazz = Restaurant_three.class;
		} else if (i == 3) {
			clazz = Restaurant_four.class;
		} else {
			clazz = Restaurant_five.class;
		}
		return clazz;
	}

	@Override
	protected void onResume() {
		selectTabs(flag);
		super.onResume();
	}

	@Override
	protected void onPause() {
		flag = tabhost.getCurrentTab();
		super.onPause();
	}

	public static void selectTabs(int now) {
		tabhost.setCurrentTab(now);
	}

	private void initView() {
		for (int i = 0; i < 5; i++) {
			tabhost.addTab(tabhost.newTabSpec("tab" + i)
					.setIndicator(initTabs(i))
					.setContent(new Intent(this, selectClass(i))));
		}
	}
}
