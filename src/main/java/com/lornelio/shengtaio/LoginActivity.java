/*
 * Drives sign-in. On start with saved credentials, or when the login button is pressed, it fetches
 * a fixed external page with redirects off. If the reply contains "Redirect to login page", the
 * credentials go to the href found in that page; otherwise they are posted to login_url with a
 * persistent cookie store. After a mall login it saves the credentials, copies the stored cookies
 * to CookieUtils and fetches the page again. When no redirect is seen, showView sends the Wi-Fi
 * BSSID over a socket and the reply in tel chooses the next screen. The callbacks share username,
 * password, url, tel, mDialog and builder.
 */
package com.lornelio.shengtaio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.R;
import com.lornelio.utils.CheckNetUtils;
import com.lornelio.utils.CookieAsyncClient;
import com.lornelio.utils.CookieUtils;
import com.lornelio.utils.UpdateManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

/**
 * 
 * @Description 登录界面的活动界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView forget;
	private Button login_button;
	private Button register_button;
	private EditText username_editText;
	private EditText pwd_editText;
	private ProgressDialog mDialog;
	private AlertDialog.Builder builder;

	/**
	 * Set only by getUrl, to the last href value in a fetched page; executePost posts the portal
	 * form to it.
	 */
	private String url;

	private String username;
	private String password;
	/**
	 * Written by the getMobile worker thread and read by showView after the join; it keeps its
	 * previous value, null at first, when the socket exchange fails.
	 */
	private String tel;		//电话号码
	
	//登录路径
	private String login_url = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=login&username=&debug=1&native=true&action=submit";
	/**
	 * Holds the "username" and "pwd" keys that savePwd writes and isLogined reads back for
	 * automatic sign-in.
	 */
	private SharedPreferences sp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be opened before isLogined, reached below, reads the saved credentials.
		sp = getSharedPreferences("login_file",MODE_PRIVATE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		UpdateManager mUpdateManager = new UpdateManager(this);
		// Automatic sign-in is tried only when checkUpdate returns false; otherwise the form waits
		// for a manual login.
		if(!mUpdateManager.checkUpdate())
		{
			//判断是否登陆
			isLogined();
		}	
		// These run after executeGet may have started, but its callbacks are delivered on the main
		// thread after onCreate returns, so mDialog and builder exist by then.
		initView();
		initProgressDialog();
		showDialog();
	}

	/**
	 * 判断是否登陆
	 */
	private void isLogined() {
		username = sp.getString("username", "");
		password = sp.getString("pwd", "");
		if(!("".equals(username))&&!("".equals(password))){
			// The window is hidden while the saved pair is replayed, so a successful check moves
			// on to the next screen without showing the form.
			LoginActivity.this.setVisible(false);
			executeGet();
		}
	}

	/**
	 * 登陆时的进度条
	 */
	private void initProgressDialog() {
		mDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		mDialog.setMessage("正在登陆...");
	}
     
	/**
	 * 初始化控件
	 */
	private void initView() {
		forget = (TextView) findViewById(R.id.forget);
		login_button = (Button) findViewById(R.id.button_login);
		register_button = (Button) findViewById(R.id.button_register);
		forget.setOnClickListener(this);
		login_button.setOnClickListener(this);
		register_button.setOnClickListener(this);
		username_editText = (EditText) findViewById(R.id.edittext_username);
		pwd_editText = (EditText) findViewById(R.id.edittext_password);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget:
     	  startActivity(new Intent(LoginActivity.this, RePsdActivity.class));
			break;
		case R.id.button_login:
    			check();  
			break;
		case R.id.button_register:
			startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Both fields must be non-empty and a network must be available before login starts; with no
	 * network the settings prompt from showDialog is shown instead.
	 */
	private void check() {
		//检查网络是否可用
		CheckNetUtils utils = new CheckNetUtils(LoginActivity.this, Context.CONNECTIVITY_SERVICE);
		username = username_editText.getText().toString();
		password = pwd_editText.getText().toString();
	    if(!("".equals(username))&&!("".equals(password))){
	    	if(utils.isNetWork()){
				login();
			}
			else
			{
				  builder.show();
			} 
	       }else{
	    	   Toast.makeText(LoginActivity.this, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
	       }
	}

	/**
	 * 创建是否跳转网络设置的对话框
	 */
	private void showDialog() {
		// Only builds the prompt; check, executeGet and isSuccess show it later when there is no
		// network or the page reply is null.
		builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle("提示");
		builder.setMessage("是否跳转至设置界面");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create();
	}
     
	/**
	 * 首先执行get
	 */
	private void login() {
		// The request starts first and the progress dialog is shown after it; callbacks can only
		// run once this method returns, so dismiss never comes before show.
		executeGet();
		mDialog.show();
	}

	public void executeGet() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setConnectTimeout(5000);
		// With redirects off, a redirecting reply is delivered as a body to inspect instead of
		// being followed.
		client.setEnableRedirects(false);
		client.get("http://www.baidu.com", new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if(response==null)
				{
					builder.show();
				}
				else{
					getUrl(response);
					// Without the marker text the mall login runs directly; with it, executePost
					// first submits to the href just parsed into url.
					int r = response.indexOf("Redirect to login page");
					if (r < 0) {
						checkLogin();
					} else {
						executePost();
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				// A failed request's body goes through isSuccess, which applies the same marker
				// test but moves on to showView rather than checkLogin.
				isSuccess(response);
				mDialog.dismiss();
			}
		});
	}
   
	public void checkLogin() {
		CookieAsyncClient mCookieAsyncClient = new CookieAsyncClient();
		AsyncHttpClient client = mCookieAsyncClient.getAsyncHttpClient();
		PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
		// Cookies from this client persist, so getCookie can read the session back later through a
		// fresh store.
		client.setCookieStore(myCookieStore);
		client.setConnectTimeout(5000);
		RequestParams params = new RequestParams();
		params.put("submit", "yes");
		if (!username.equals("") && !password.equals("")) {
			params.put("mobile", username);
			params.put("pwd", password);
			CookieUtils.saveCookie(client, this);
			client.post(login_url, params, new TextHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					// Success is judged only by the error text being absent from the body, not by
					// the status code.
					if (response.indexOf("用户名或密码错误") < 0) {
						// A second fetch of the external page after login; the persisted cookies
						// are copied to CookieUtils before it and again after it succeeds.
						AsyncHttpClient client = new AsyncHttpClient();
						CookieUtils.setCookies(getCookie());
						client.setEnableRedirects(false);
						client.get("http://www.baidu.com", new TextHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, String response) {
								// Credentials are saved only after both the login and the
								// follow-up fetch succeed, so isLogined replays only pairs that
								// have reached this point.
								savePwd();
								CookieUtils.setCookies(getCookie());
								isSuccess(response);
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, String response,
									Throwable throwable) {
								mDialog.dismiss();
							}
						});
	             } else {
	            	mDialog.dismiss();
					Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();		
	             }
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
					mDialog.dismiss();
				}
			});
		} else {
			Toast.makeText(LoginActivity.this, "账号秘密", Toast.LENGTH_SHORT).show();
		}
	} 
	
	/**
	 * Blocks the calling thread while getMobile runs its socket exchange. The connected network's
	 * BSSID is sent when Wi-Fi is enabled, and a fixed value when it is off. Exceptions are
	 * ignored, so tel keeps whatever it held.
	 */
	public void showView() {
		WifiManager wm =(WifiManager)getSystemService(WIFI_SERVICE);
		//检查wifi状态
			if(wm.isWifiEnabled())
			{
				WifiInfo wifiInfo = wm.getConnectionInfo();	
				String netMac = wifiInfo.getBSSID();
				try {
					getMobile(netMac);
				} catch (Exception e) {
				}
			}
			
			else
			  {
				try {
					getMobile("b8:e8:56:3c:b9:e6");
				} catch (Exception e) {
				}
			  }
		// Any reply other than null or the sentinel is passed on as the "tel" extra.
		Intent intent = new Intent();	
		// no shop owns this hot-spot, or the AP server did not answer
		if(tel == null || "11111111111".equals(tel))
		{
			intent.setClass(LoginActivity.this, MainActivity.class);
		}
		else{
			intent.putExtra("tel", tel);
			intent.setClass(LoginActivity.this, FirstWebView.class);
			}		
		mDialog.dismiss();
		startActivity(intent);
		// Finishing removes the login screen, so Back from the next screen does not return here.
		finish();	
	}
	
	/**
	 * Runs the exchange on a new thread and joins it, so the caller waits for the reply; the join
	 * also makes the worker's write to tel visible to the caller.
	 */
	public void getMobile(final String mac) throws Exception {			
		Runnable mRunnable = new Runnable() {
			

			@Override
			public void run() {
				try {
					// the UI thread waits for this answer: give up after 5 s, as the login's requests do
					Socket socket = new Socket();
					// Host comes from the "ap.server.host" system property or a default, on port
					// 8001; connecting waits at most 5000 ms, and setSoTimeout bounds each read to
					// 5000 ms.
					socket.connect(new InetSocketAddress(System.getProperty("ap.server.host", "203.0.113.10"), 8001), 5000);
					socket.setSoTimeout(5000);
					//向服务器写入mac地址
					Writer writer = new OutputStreamWriter(socket.getOutputStream());
					// The mac string is sent bare, with no line ending, in the platform default
					// charset.
					writer.write(mac);
					writer.flush();
					//从服务器接收信息
					StringBuilder sb = new StringBuilder();
					Reader reader = new InputStreamReader(socket.getInputStream());
					char[] buff = new char[64];
					int count;
					// Reads 64-char chunks until the server closes the stream; a read timeout
					// throws before tel is assigned.
					while((count = reader.read(buff))!= -1)
					{
							sb.append(new String(buff,0,count));
					}
					tel = sb.toString();
					writer.close();
					socket.close();
				} 
				catch (Exception e) {
					// Errors are only printed, leaving tel unchanged.
					e.printStackTrace();
				}}
			};
		Thread t = new Thread(mRunnable);
		t.start();
		t.join();
	}
	       
	/**
	 * Keeps the last href in the text: group(groupCount()) is group 2, the text between the
	 * quotes. For a page with href='/a' and then href="/b?x=1&amp;y=2", url ends as
	 * /b?x=1&amp;y=2. With no match, url is left as it was.
	 */
	public void getUrl(String response) {
		final String regex = "(href=[\"|']([^\"']*)[\"|'])";
		Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(response);
		while (m.find()) {
			int i = m.groupCount();
			url = m.group(i);
		}
	}

	public void executePost() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("authenticator", "apDefaultAuthenticator");
		params.put("username", username);
		params.put("password", password);
		// Turns HTML-escaped separators back into real ones, so /b?x=1&amp;y=2 becomes /b?x=1&y=2.
		url = url.replace("&amp;", "&");
		client.setConnectTimeout(5000);
		client.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// The marker word in the reply is treated as a rejected portal login; without it
				// the flow moves on to the mall login.
				int r = response.indexOf("Ecosphere");
				if (r < 0) {
					checkLogin();
				} else {
					mDialog.dismiss();
					Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
				mDialog.dismiss();
			}
		});
	}
	
	protected List<Cookie> getCookie() {
		// A new store on this context reads back the cookies that checkLogin's store persisted.
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		return cookieStore.getCookies();
	}

	
	
	private void savePwd() {
		// Two separate edits, each committed synchronously before the next line runs.
		sp.edit().putString("username",username).commit();
		sp.edit().putString("pwd",password).commit();
	}
	/**
	 * Same branching as executeGet's success handler, except that a reply without the redirect
	 * marker ends in showView.
	 */
	private void isSuccess(String response) {
		if(response==null)
		{
			builder.show();
		}
		else{
			getUrl(response);
			int r = response.indexOf("Redirect to login page");
			if (r < 0) {
				showView();
			} else {
				executePost();
			}
		}
		
	}
}
