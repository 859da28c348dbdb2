/*
 * Shows the user's account page: it fetches profile data over HTTP, fills in the balance, credit,
 * phone and registration-time fields, and sends each button to another screen. getData runs in
 * onCreate and again in every onResume, so the first display issues two requests and coming back
 * to the tab refreshes the values. The five order buttons all open one screen, with a URL that
 * differs only in its status parameter. Logging out removes the stored username and pwd from the
 * login_file preferences, and pressing back twice within two seconds closes all activities.
 */
package com.lornelio.shengtaio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelio.R;
import com.lornelio.baseactivity.BaseActivity;
import com.lornelio.bean.UserData;
import com.lornelio.dao.UserDataDao;
import com.lornelio.utils.CookieAsyncClient;
import com.lornelio.utils.TimeUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class TabFourActivity extends BaseActivity implements View.OnClickListener {
	private Button exit_button, pay_money_button, manage_address_button,
			change_password_button, change_userdata_button, order_button,
			pay_button, shipments_button, payment_button, return_button;
	private TextView user_rank, create_time, user_tel, surplus_textview,
			integral_textview;
	private SharedPreferences spf;
	private SharedPreferences.Editor editor;
	private static String userData = "http://www.mall.example/micro_mall/index.php?mod=mobile&name=shopwap&do=fansindex&username=&debug=1&native=true&submit=true";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_four);
		// userExit later removes the login keys from these same login_file preferences.
		spf = getSharedPreferences("login_file", MODE_PRIVATE);
		initView();
		setOnClick();
		getData();
	}

	@Override
	protected void onResume() {
		getData();
		super.onResume();
	}

	private void initView() {
		exit_button = (Button) findViewById(R.id.button_user_exit);
		pay_money_button = (Button) findViewById(R.id.button_user_pay);
		manage_address_button = (Button) findViewById(R.id.button_manage_address);
		change_userdata_button = (Button) findViewById(R.id.button_change_data);
		change_password_button = (Button) findViewById(R.id.button_change_pwd);
		user_rank = (TextView) findViewById(R.id.textview_user_ranks);
		create_time = (TextView) findViewById(R.id.textview_user_regist_time);
		user_tel = (TextView) findViewById(R.id.textview_user_tel);
		surplus_textview = (TextView) findViewById(R.id.textview_user_surplus);
		integral_textview = (TextView) findViewById(R.id.textview_user_integral);
		order_button = (Button) findViewById(R.id.button_all_order);
		pay_button = (Button) findViewById(R.id.button_no_pay);
		shipments_button = (Button) findViewById(R.id.button_no_shipments);
		payment_button = (Button) findViewById(R.id.button_payment);
		return_button = (Button) findViewById(R.id.button_sales_return);
	}

	private void setOnClick() {
		exit_button.setOnClickListener(this);
		pay_money_button.setOnClickListener(this);
		manage_address_button.setOnClickListener(this);
		change_password_button.setOnClickListener(this);
		change_userdata_button.setOnClickListener(this);
		order_button.setOnClickListener(this);
		pay_button.setOnClickListener(this);
		shipments_button.setOnClickListener(this);
		payment_button.setOnClickListener(this);
		return_button.setOnClickListener(this);
	}

	private void getData() {
		AsyncHttpClient asyncHttpClient = new CookieAsyncClient()
				.getAsyncHttpClient();
		asyncHttpClient.get(userData, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The body is trimmed before UserDataDao parses it, and the result goes straight
				// to showDataView.
				UserData userData = UserDataDao.getJson(responseString.trim());
				showDataView(userData);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// A failed request only logs, so the fields keep their earlier values, or the
				// layout defaults on the first load.
				Log.e("Error", "-----Failed-----");
			}
		});
	}

	private void showDataView(UserData userData) {
		// gold is shown in the surplus field and credit in the integral field.
		surplus_textview.setText(userData.getData().getGold());
		integral_textview.setText(userData.getData().getCredit());
		user_tel.setText(userData.getData().getMobile());
		// createtime must be a numeric string, or Long.valueOf throws NumberFormatException. The
		// formatted time is then cut to its first 11 characters, so substring throws if TimeUtils
		// returns anything shorter.
		String time = TimeUtils.getTime(Long.valueOf(userData.getData()
				.getCreatetime()));
		create_time.setText(time.substring(0, 11));
		// The rank is a fixed label and is not read from the reply.
		user_rank.setText("普通用户");
	}

	@Override
	public void onClick(View v) {
		// Each button id maps to one screen; an id not listed here does nothing.
		switch (v.getId()) {
		case R.id.button_change_data:
			startActivity(new Intent(this, ChangeUserDataActivity.class));
			break;

		case R.id.button_change_pwd:
			startActivity(new Intent(this, RePsdActivity.class));
			break;

		case R.id.button_user_pay:
			startActivity(new Intent(this, PayMoneyActivity.class));
			break;

		case R.id.button_manage_address:
			startActivity(new Intent(this, ManageAddressActivity.class));
			break;

		case R.id.button_user_exit:
			userExit();
			break;

		case R.id.button_all_order:
			// The order buttons differ only in the status query value (99, 0, 1, 2, -5), which is
			// passed as the url extra to UserMessageActivity.
			Intent intent_all = new Intent();
			intent_all
					.putExtra(
							"url",
							"http://shop.example/micro_mall/index.php?mod=mobile&status=99&name=shopwap&do=myorder&username=");
			toUserMessageActivity(intent_all);
			break;
		case R.id.button_no_pay:
			Intent intent_no_pay = new Intent();
			intent_no_pay
					.putExtra(
							"url",
							"http://shop.example/micro_mall/index.php?mod=mobile&status=0&name=shopwap&do=myorder&username=");
			toUserMessageActivity(intent_no_pay);
			break;
		case R.id.button_no_shipments:
			Intent intent_no_ship = new Intent();
			intent_no_ship
					.putExtra(
							"url",
							"http://shop.example/micro_mall/index.php?mod=mobile&status=1&name=shopwap&do=myorder&username=");
			toUserMessageActivity(intent_no_ship);
			break;
		case R.id.button_payment:
			Intent intent_payment = new Intent();
			intent_payment
					.putExtra(
							"url",
							"http://shop.example/micro_mall/index.php?mod=mobile&status=2&name=shopwap&do=myorder&username=");
			toUserMessageActivity(intent_payment);
			break;
		case R.id.button_sales_return:
			Intent intent_return = new Intent();
			intent_return
					.putExtra(
							"url",
							"http://shop.example/micro_mall/index.php?mod=mobile&status=-5&name=shopwap&do=myorder&username=");
			toUserMessageActivity(intent_return);
			break;
		}
	}

	private void userExit() {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this).setTitle(
				"安全退出").setMessage("是否要退出登入?");

		// The button slots are swapped from their labels: the positive slot shows the cancel text
		// with no listener, so it only dismisses the dialog, while the negative slot carries the
		// confirm action.
		mBuilder.setPositiveButton("取消", null);

		mBuilder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming opens the login screen, removes username and then pwd through two
				// separate committed edits, and finishes this tab.
				startActivity(new Intent(TabFourActivity.this,
						LoginActivity.class));
				spf.edit().remove("username").commit();
				spf.edit().remove("pwd").commit();
				finish();
			}
		});
		mBuilder.create();
		mBuilder.show();
	}

	private void toUserMessageActivity(Intent intent) {
		// setClass only sets the target, so the url extra already put on the intent is kept.
		intent.setClass(TabFourActivity.this, UserMessageActivity.class);
		startActivity(intent);
	}

	/**
	 * Time of the last back press in milliseconds; because it starts at 0, the first press always
	 * shows the toast.
	 */
	private long time = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the default back handling never runs for this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OutActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("ShowToast")
	public void OutActivity() {
		// A press at time t shows the toast and records t. A second press at t+1500 exits, while
		// one at t+2500 shows the toast again and restarts the window.
		if (System.currentTimeMillis() - time > 2000) {
			time = System.currentTimeMillis();
			Toast.makeText(this, "再次点击退出应用程序", Toast.LENGTH_SHORT).show();
		} else {
			// removeAllActivity is inherited from BaseActivity and runs only on a second press
			// inside the 2000 ms window.
			removeAllActivity();
		}
	}

}
