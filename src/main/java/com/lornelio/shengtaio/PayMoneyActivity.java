/*
 * Points the shared web screen at the mall's recharge page, ignoring the intent's extras.
 */
package com.lornelio.shengtaio;

/**
 * 
 * @Description 充值
 */
public class PayMoneyActivity extends ShopWebView_Activity {
	@Override
	protected void showPage() {
		showPage("充值", MALL_URL + "recharge");
	}
}
