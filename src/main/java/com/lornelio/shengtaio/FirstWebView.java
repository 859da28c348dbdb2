/*
 * Loads the shop page chosen by the tel extra. Back steps through web history first; only on the
 * first page does it open the main screen and finish.
 */
package com.lornelio.shengtaio;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * 
 * @Description 登录后先显示本热点所属店铺的页面(extra tel), 返回进入主界面
 */
public class FirstWebView extends ShopWebView_Activity {
	@Override
	protected void showPage() {
		showPage("本店", MALL_URL + "shop&tel=" + getIntent().getStringExtra("tel"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !webView.canGoBack()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
