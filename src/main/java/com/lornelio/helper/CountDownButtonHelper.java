/*
 * Disables a button and counts down on it in whole seconds, then puts back the given text and
 * calls the optional finish listener.
 */
package com.lornelio.helper;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 
 * @Description 倒计时按钮: 倒计时中不可点击并显示剩余秒数, 结束后恢复文字
 */
public class CountDownButtonHelper {
	private Button button;
	private CountDownTimer countDownTimer;
	private OnFinishListener listener;

	public CountDownButtonHelper(final Button button, final String text, int max, int interval) {
		this.button = button;
		// max and interval are in seconds and are turned into milliseconds here; the long literal
		// keeps the product from overflowing int.
		countDownTimer = new CountDownTimer(max * 1000L, interval * 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds the seconds up: 4001 ms left gives (4001+999)/1000 = 5, while 4000 gives
				// 4.
				button.setText((millisUntilFinished + 999) / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				button.setText(text);
				// The listener is read only when the timer ends, so it may be set even after
				// start.
				if (listener != null) {
					listener.finish();
				}
			}
		};
	}

	public void start() {
		button.setEnabled(false);
		countDownTimer.start();
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public interface OnFinishListener {
		void finish();
	}
}
