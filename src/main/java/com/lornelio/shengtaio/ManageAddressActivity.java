/*
 * Points the shared web screen at the mall's address page instead of the one named in the extras.
 */
package com.lornelio.shengtaio;

/**
 * 
 * @Description 地址管理
 */
public class ManageAddressActivity extends ShopWebView_Activity {
	@Override
	protected void showPage() {
		showPage("地址管理", MALL_URL + "address");
	}
}
