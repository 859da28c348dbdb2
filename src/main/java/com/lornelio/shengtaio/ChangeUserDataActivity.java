/*
 * Points the shared web screen at the mall's profile page under a fixed title.
 */
package com.lornelio.shengtaio;

/**
 * 
 * @Description 修改资料
 */
public class ChangeUserDataActivity extends ShopWebView_Activity {
	@Override
	protected void showPage() {
		showPage("修改资料", MALL_URL + "profile");
	}
}
