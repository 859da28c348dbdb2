/*
 * A screen with one WebView that loads a mall page after copying the login session's cookies into
 * the WebView's cookie store. onCreate calls the overridable showPage() once; by default it takes
 * the title and address from the intent, and subclasses substitute fixed or computed pages. Back
 * moves through web history before it leaves the screen.
 */
package com.lornelio.shengtaio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lornelio.R;
import com.lornelio.utils.CookieUtils;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * 
 * @Description 商城网页界面: 显示店铺页(extra addr, shopName), 子类显示其他网页
 */
public class ShopWebView_Activity extends Activity {
	/**
	 * Subclasses append a page name after do=, for example profile.
	 */
	protected static final String MALL_URL = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=";
	protected WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link taps inside this WebView instead of passing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		// Runs after webView is assigned, so overrides of showPage can use it.
		showPage();
	}

	protected void showPage() {
		showPage(getIntent().getStringExtra("shopName"), getIntent().getStringExtra("addr"));
	}

	/**
	 * 带上登录会话的Cookie打开网页
	 */
	protected void showPage(String title, String url) {
		((TextView) findViewById(R.id.webview_title)).setText(title);
		List<Cookie> cookies = CookieUtils.getCookies();
		// Null until a login has stored cookies; in that case the page loads without them.
		if (cookies != null) {
			CookieManager cookieManager = CookieManager.getInstance();
			for (Cookie cookie : cookies) {
				// Each cookie is set as name=value for this URL's host, so other hosts do not
				// receive it.
				cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
			}
		}
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
