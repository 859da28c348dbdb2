/*
 * Reaches the registration and password-reset forms through links on a fresh LoginActivity, then
 * fills them and asks for verification codes. Each code is read back from the outbox file named by
 * the mall.outbox property. Outcomes are toasts; expectToast clears each one, so the next check
 * sees only a newer toast. Random new phones avoid numbers registered on earlier runs, while USER
 * must already exist.
 */
package com.lornelio;

import static com.lornelio.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.lornelio.shengtaio.LoginActivity;
import com.lornelio.shengtaio.MainActivity;
import com.lornelio.shengtaio.RePsdActivity;
import com.lornelio.shengtaio.RegistActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration and the password reset, from the login screen's links. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {
	/**
	 * An existing account whose password the reset test changes. USER is left alone, so other
	 * tests still log in with PWD.
	 */
	private static final String SPARE = "13800000002";

	/**
	 * Builds a fresh login screen, clicks the link and opens the activity it started, failing if
	 * it is not of the given type.
	 */
	private static <T extends android.app.Activity> T from(int link, Class<T> type) throws Exception {
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(link).performClick();
		return openNext(type);
	}

	/**
	 * Types only the phone before asking for the code. codeSentTo waits until the outbox holds a
	 * line for that number and returns its latest code.
	 */
	private static String sendCode(android.app.Activity form, String tel) throws Exception {
		type(form, R.id.edittext_regist_telephone, tel);
		form.findViewById(R.id.button_get_code).performClick();
		return codeSentTo(tel);
	}

	/**
	 * Fills all four fields on every call, so no text from an earlier call is left in a field.
	 */
	private static void submit(android.app.Activity form, String tel, String pwd, String repwd, String code) {
		type(form, R.id.edittext_regist_telephone, tel);
		type(form, R.id.edittext_regist_password, pwd);
		type(form, R.id.edittext_regist_repassword, repwd);
		type(form, R.id.edittext_regist_code, code);
		form.findViewById(R.id.button_regist_sure).performClick();
	}

	private static void expectToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	@Test
	public void registerWithTheSentCode() throws Exception {
		RegistActivity form = from(R.id.button_register, RegistActivity.class);
		String tel = newPhone();
		String code = sendCode(form, tel);
		Button codeButton = (Button) form.findViewById(R.id.button_get_code);
		assertFalse(codeButton.isEnabled());
		// Sending starts a countdown: the button is disabled and shows 60 seconds.
		assertEquals("60秒", codeButton.getText().toString());
		submit(form, tel, "pw1", "pw1", code);
		expectToast("注册成功");
		assertTrue(form.isFinishing());
		expectNoSecretsInPlainHttp();
		// Advances the main looper's clock past the 60 s countdown, so the button gets its label
		// back and is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("发送验证码", codeButton.getText().toString());
		assertTrue(codeButton.isEnabled());
	}

	@Test
	public void registerRefusesMissingFieldsATakenPhoneAndAWrongCode() throws Exception {
		RegistActivity form = from(R.id.button_register, RegistActivity.class);
		form.findViewById(R.id.button_get_code).performClick();
		expectToast("请输入手机号");
		// Each of the next four submits leaves one field empty (phone, password, repeat, code)
		// with the others filled, so each toast belongs to that field's check. The fifth fills
		// everything but with differing passwords.
		submit(form, "", "a", "a", "1");
		expectToast("请输入手机号");
		submit(form, "1", "", "a", "1");
		expectToast("请输入密码");
		submit(form, "1", "a", "", "1");
		expectToast("请再次输入密码");
		submit(form, "1", "a", "a", "");
		expectToast("请输入验证码");
		submit(form, "1", "a", "b", "1");
		expectToast("两次输入密码必须一致");
		// sendCode runs first, as an argument, so a real code reaches USER and the refusal can
		// only come from the taken number.
		submit(form, USER, "a", "a", sendCode(form, USER));
		expectToast("手机号已存在");
		String tel = newPhone();
		String code = sendCode(form, tel);
		// Picks whichever of the two six-digit codes differs from the one sent, so the code is
		// surely wrong.
		submit(form, tel, "a", "a", code.equals("000000") ? "111111" : "000000");
		expectToast("验证码错误");
		assertFalse(form.isFinishing());
	}

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		RePsdActivity form = from(R.id.forget, RePsdActivity.class);
		// An unused number is refused as unregistered, even with a code.
		submit(form, newPhone(), "a", "a", "123456");
		expectToast("手机号未注册");
		String code = sendCode(form, SPARE);
		submit(form, SPARE, "new1", "new1", code.equals("000000") ? "111111" : "000000");
		expectToast("验证码错误");
		// This password is unique to the run, so the login below succeeds only if the reset really
		// took effect.
		String pwd = "pw" + System.nanoTime();
		submit(form, SPARE, pwd, pwd, code);
		expectToast("修改成功");
		assertTrue(form.isFinishing());

		// Logs in with the new password, through the portal, on a hot-spot that no shop owns.
		passPortal();
		setBssid(FREE_MAC);
		typeLogin(SPARE, pwd);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		expectNoSecretsInPlainHttp();
	}
}
