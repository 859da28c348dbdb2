/*
 * Hosts two tabs, each running its own child activity under a text indicator inflated from
 * layout_tabs. The selected tab index is saved to flag in onPause and reapplied in onResume.
 * tabhost is static, so selectTabs can switch tabs without an instance and acts on the most
 * recently created host.
 */
package com.lornelio.shengtaio;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lornelio.R;

/**
 * 新鲜水果的总活动
 *
 */
public class ShengXianGuoShuActivity extends TabActivity {
	private static TabHost tabhost;
	private int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shengxianguoshu);
		tabhost=getTabHost();
		initView();
	}
	
	/**
	 * An index of 0 gets the first label, and any other index gets the second.
	 */
	private View initTabs(int i){
		View view=View.inflate(this, R.layout.layout_tabs, null);
		TextView mTextView=(TextView) view.findViewById(R.id.tabs);
		if (i==0) {
			mTextView.setText("水果店");
		}else{
			mTextView.setText("生鲜蔬菜");
		}
		return view;
	}
	private Class<?> selectClass(int i){
		if (i==0) {
			return ShengXianGuoShuOneActivity.class;
		} else {
			return ShengXianGuoShuTwoActivity.class;
		}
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
	public static void selectTabs(int i){
		tabhost.setCurrentTab(i);
		
	}
	private void initView() {
		for (int i = 0; i <2; i++) {
			// Tabs are tagged "tab0" and "tab1", and each content is an Intent for the class
			// chosen by selectClass.
			tabhost.addTab(tabhost.newTabSpec("tab"+i).setIndicator(initTabs(i)).setContent(new Intent(this, selectClass(i))));
		}
	}
	
}
