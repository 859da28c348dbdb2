package com.lornelio.shengtaio;

/**
 * 
 * @Description 我的订单(extra url)
 */
public class UserMessageActivity extends ShopWebView_Activity {
	@Override
	protected void showPage() {
		// The caller gives the whole order URL in the url extra.
		showPage("我的订单", getIntent().getStringExtra("url"));
	}
}
