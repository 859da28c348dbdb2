/*
 * Registers a new account by phone number with a two-step flow: request a verification code, then
 * validate the form and post it. Button clicks arrive in onClick, which either starts a
 * CountDownButtonHelper and sends the code request or calls regist. regist checks the fields,
 * registPost sends them, and registSuccess turns the parsed User into a toast. Both requests go
 * through one AsyncHttpClient owned by this activity's CookieAsyncClient. A successful
 * registration finishes the activity, and every other outcome leaves the form in place for another
 * try.
 */
package com.lornelio.shengtaio;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lornelio.R;
import com.lornelio.bean.User;
import com.lornelio.dao.UserDao;
import com.lornelio.helper.CountDownButtonHelper;
import com.lornelio.utils.CookieAsyncClient;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class RegistActivity extends Activity implements View.OnClickListener {

	private Button code_button;
	private Button sure_button;
	private EditText tel_editText;
	private EditText pwd_editText;
	private EditText code_editText;
	/**
	 * Overwritten from tel_editText on every click, so it always reflects the latest field text at
	 * that moment.
	 */
	private String tel;
	private EditText repassword;

	/**
	 * One client per activity instance; the code and registration requests share the
	 * AsyncHttpClient obtained from it.
	 */
	CookieAsyncClient mAsyncClient = new CookieAsyncClient();
	AsyncHttpClient mAsyncHttpClient = mAsyncClient.getAsyncHttpClient();

	/**
	 * The typed phone number is concatenated onto the end of this string to form the code request.
	 */
	private static String get_code = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=regedit&username=&debug=1&getVerifyCode=";
	/**
	 * Registration endpoint; the form fields are sent as a POST body, not in this query string.
	 */
	private static String regist_url = "https://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=regedit&username=&debug=1&native=true&action=submit";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);

		// Views must be looked up before setOnclick attaches listeners to them.
		initView();
		setOnclick();
	}

	private void setOnclick() {
		code_button.setOnClickListener(this);
		sure_button.setOnClickListener(this);
	}

	private void initView() {
		code_button = (Button) findViewById(R.id.button_get_code);
		sure_button = (Button) findViewById(R.id.button_regist_sure);
		tel_editText = (EditText) findViewById(R.id.edittext_regist_telephone);
		pwd_editText = (EditText) findViewById(R.id.edittext_regist_password);
		code_editText = (EditText) findViewById(R.id.edittext_regist_code);
		repassword = (EditText) findViewById(R.id.edittext_regist_repassword);
	}

	@Override
	public void onClick(View v) {
		tel = tel_editText.getText().toString();
		switch (v.getId()) {
		case R.id.button_get_code:

			// Only the empty string is rejected here; the code request is sent for any other text.
			if (!"".equals(tel)) {
				CountDownButtonHelper helper = new CountDownButtonHelper(
						code_button, "发送验证码", 60, 1);
				// The finish callback enables the code button so the user can ask for a new code.
				helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {

					@Override
					public void finish() {
						code_button.setEnabled(true);
					}
				});
				helper.start();
				getCode(get_code
						+ tel_editText.getText().toString());
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.button_regist_sure:
			regist();
			break;
		default:
			break;
		}
	}
	

	/**
	 * Validates in order and stops at the first problem: phone, password, repeated password, code,
	 * then equality. With all four fields filled but password "abc" and repeat "abd", the last
	 * check fails and 'both passwords must match' is shown. Only the "true" sentinel leads to a
	 * request.
	 */
	private void regist() {
		tel = tel_editText.getText().toString();
		String pwd = pwd_editText.getText().toString();
		String code = code_editText.getText().toString();
		String repwd = repassword.getText().toString();
		String isSuccess ;
		if("".equals(tel)){
			isSuccess = "请输入手机号";
		}else if("".equals(pwd)){
			isSuccess = "请输入密码";
		}else if("".equals(repwd)){
			isSuccess = "请再次输入密码";
		}else if("".equals(code)){
			isSuccess = "请输入验证码";
		}else if(!repwd.equals(pwd)){
			isSuccess = "两次输入密码必须一致";
		}else{
			isSuccess = "true";
		}
		if("true".equals(isSuccess)){
			// Posts submit=yes with mobile, pwd and validate; the repeated password is not sent.
			RequestParams params = new RequestParams();
			params.put("submit", "yes");
			params.put("mobile", tel);
			params.put("pwd", pwd);
			params.put("validate", code);
			registPost(regist_url, params);
		}else{
			toast(isSuccess);
		}
	
	}

	/**
	 * On a success status UserDao parses the body for registSuccess; any failure shows
	 * 'registration failed, check network'.
	 */
	private void registPost(String url, RequestParams params) {
		mAsyncHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				System.out.println(responseString);
				User user = UserDao.getJson(responseString);
				registSuccess(user);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				toast("注册失败，请检查网络");
			}
		});
	}

	/**
	 * A true is_success shows success and finishes the activity. Otherwise the reply's value is
	 * compared exactly with myCode: a match is reported as 'phone number already exists', and any
	 * other value, even one differing only in punctuation, as a wrong code.
	 */
	private void registSuccess(User user) {
		Boolean is_success = Boolean.valueOf(user.getIs_success());
		String code = user.getValue();
		String myCode ="请输入手机号！";
		if(is_success){
			Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
			finish();
		}else if(code.equals(myCode)){
			Toast.makeText(this, "手机号已存在", Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * The reply body is ignored; only a failure leaves a trace, as an error log line.
	 */
	private void getCode(String url) {
		mAsyncHttpClient.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				Log.e("Error", "-----Request Failed-----");
			}
		});
	}

	private void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
