/*
 * Checks the login screen against the backend. It covers requesting an SMS code, rejecting a wrong
 * code with the backend's message, and logging in with the right code, which stores the phone and
 * opens the main screen. The type and click helpers act on the shared login field, which each test
 * sets before using them. The second test covers a short phone number, an unticked notice and the
 * notice link.
 */
package com.elbebex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.elbebex.AppTest;
import com.elbebex.BaseApp;
import com.elbebex.MainActivity;
import com.elbebex.dazhongyaodian.R;
import com.elbebex.settings.UserKnowActivity;
import com.elbebex.utils.KPreference;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	private LoginActivity login;

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private void click(int id) {
		login.findViewById(id).performClick();
	}

	@Test
	public void rightCodeLogsInAndOpensMainWrongCodeShowsTheBackendsMessage() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String phone = "13800000001";
		type(R.id.activity_edit_phonenum, phone);
		click(R.id.get_check_code);
		Button getCode = (Button) login.findViewById(R.id.get_check_code);
		// The code button is disabled while a code is requested. It is expected to be enabled
		// again, showing its hint text, once backend.smsCode shows the code was delivered.
		assertFalse(getCode.isEnabled());
		await(() -> backend.smsCode(phone) != null && getCode.isEnabled());
		assertEquals(login.getString(R.string.activity_getcode_hint), getCode.getText().toString());

		// This ticks the read-notice box. Without it, login stops with a toast, as the second test
		// shows.
		click(R.id.isreadhint_text);
		// A wrong code is made by choosing whichever of 000000 and 111111 differs from the
		// delivered code.
		type(R.id.activity_edit_code1, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
		click(R.id.login);
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());

		type(R.id.activity_edit_code1, backend.smsCode(phone));
		click(R.id.login);
		await(login::isFinishing);
		Intent main = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The logged-in phone is stored under telephone in KPreference. The default 0 would mean
		// nothing was stored.
		assertEquals(phone, new KPreference(BaseApp.getInstance()).get("telephone", "0"));

		// the first visit of the person tab shows its hint; the me tab's hint waits a second and is dropped if the user leaves
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, main).setup();
		home.get().findViewById(R.id.tab_fragment_history).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		home.get().findViewById(R.id.tab_fragment_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Destroying the main screen before the me tab's one-second delay ends must drop that
		// hint, so the latest popup stays the history tab's popup.
		home.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(hint, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void shortPhoneUntickedNoticeAndTheNoticeLink() {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(R.id.activity_edit_phonenum, "1380000");
		click(R.id.get_check_code);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A seven-digit phone number is refused with a toast and leaves the code button enabled.
		assertTrue(login.findViewById(R.id.get_check_code).isEnabled());

		type(R.id.activity_edit_code1, "123456");
		click(R.id.login);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请阅读用户须知", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		click(R.id.activity_login_checkpro);
		assertEquals(UserKnowActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
