/*
 * Hosts three tabs, each filled by a shop-list activity. initView loops over the indices 0 to 2;
 * for each index, initTabs inflates the label view and selectClass picks the activity that fills
 * the tab.
 */
package com.lornelio.shengtaio;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lornelio.R;

public class ServerActivity extends TabActivity {
	private TabHost	mTabHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server);
		initView();
	}
	
	/**
	* @Title: initTabs 
	* @Description: 初始化标签页
	* @return View 
	 */
	private View initTabs(int i){
	    // The inflated view, with no parent, becomes the tab's indicator; index 0 is labeled 洗车, 1
	    // is 足浴, and any other index 理发.
	    View mView=	View.inflate(this, R.layout.layout_tabs, null);
	    
	    TextView mTextView=(TextView) mView.findViewById(R.id.tabs);
	    
	    if (i == 0) {
			
	    	mTextView.setText("洗车");
		
		}else if(i==1){
			 mTextView.setText("足浴");
		}else {
			
			 mTextView.setText("理发");
		}
	    return mView;
		
	}
	
	/**
	* @Title: selectClass 
	* @Description: 确定页面
	* @return Class<?>
	 */
	private Class<?> selectClass(int i){
		// Index 0 maps to ServerOneActivity, 1 to ServerTwoActivity and anything else to
		// ServerThreeActivity, in the same order as the labels in initTabs.
		if (i==0) {
			return ServerOneActivity.class;
		} else if(i==1){
			return ServerTwoActivity.class;
		}else{
			return ServerThreeActivity.class;
		}
	}
	
	/**
	* @Title: initView 
	* @Description: 初始化控件
	* @return void 
	 */
	private void initView() {
		mTabHost=this.getTabHost();
		for (int i = 0; i < 3; i++) {
			// Tags run from tab0 to tab2; each tab's content is an Intent, so the TabHost starts
			// that activity inside the tab.
			mTabHost.addTab(mTabHost.newTabSpec("tab"+i)
					.setIndicator(initTabs(i))
					.setContent(new Intent(ServerActivity.this,selectClass(i))));
		
		}
	}

	
}
