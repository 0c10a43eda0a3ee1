/*
 * Robolectric tests of the two-page register flow opened from the login screen. The first page
 * asks for a phone number and requests an SMS code; the second, the fragment tagged
 * "NXFragmentPassword", takes the code, password, name and ID number. login is kept so a test can
 * sign in afterwards on the same login screen. register is kept as a controller so tests can drive
 * the screen's lifecycle. Codes are read from the BackendServer that answers the app, and phone
 * numbers come from nanoTime so each run registers fresh ones.
 */
package com.neusoft.healthcarebao.main.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXRegisterActivityTest {

	private NXLoginActivity login;
	/**
	 * The controller, not the activity, so pause, stop, restart and destroy can be driven on the
	 * same instance.
	 */
	private ActivityController<NXRegisterActivity> register;

	/** Home, user tab, login screen, register button: the register screen. */
	private NXRegisterActivity openRegister() throws Exception {
		login = NXLoginActivityTest.openFromUserTab(AppHost.launch());
		login.findViewById(R.id.btn_register).performClick();
		register = Robolectric.buildActivity(NXRegisterActivity.class, AppHost.nextStarted(NXRegisterActivity.class)).setup();
		return register.get();
	}

	private static void text(NXRegisterActivity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static void askCode(NXRegisterActivity act, String phone) throws Exception {
		text(act, R.id.et_phone_input, phone);
		act.findViewById(R.id.btn_verify).performClick();
		// Waits, through NXLoginActivityTest.awaitAnswer on the tapped button, for the code
		// request's answer before the test reads the screen.
		NXLoginActivityTest.awaitAnswer(act.findViewById(R.id.btn_verify));
	}

	private static void register(NXRegisterActivity act, String code, String pwd, String id) throws Exception {
		text(act, R.id.et_authenticode_input, code);
		text(act, R.id.et_pwd_input, pwd);
		// The name is fixed; only code, password and ID vary between calls.
		text(act, R.id.et_name_input, "注册用户");
		text(act, R.id.et_id_input, id);
		act.findViewById(R.id.btn_register).performClick();
		NXLoginActivityTest.awaitAnswer(act.findViewById(R.id.btn_register));
	}

	private static String newPhone() {
		// "138" plus nanoTime in microseconds modulo 10^8, zero-padded to eight digits, so the
		// result always has eleven digits. For example, nanoTime 1234567890123 gives 1234567890
		// µs, remainder 34567890, phone "13834567890".
		return String.format("138%08d", System.nanoTime() / 1000 % 100000000L);
	}

	/** Phone, SMS code, password, name and ID: the account is made and then signs in. */
	@Test
	public void registerThenSignIn() throws Exception {
		NXRegisterActivity act = openRegister();
		String phone = newPhone();
		askCode(act, phone);
		// Reads the code the backend last issued for this phone. AppHost.idNumber is given 501
		// here and 502 in refusedInput.
		register(act, BackendServer.start().lastAuthCode(phone), "new_pw1", AppHost.idNumber(501));
		// A successful registration starts the home screen; that intent is taken here.
		AppHost.nextStarted(NXHomeActivity.class);
		NXLoginActivityTest.fill(login, phone, "new_pw1");
		// Signing in with the new account on the kept login screen sets the login-success result
		// code.
		assertEquals(NXHomeActivity.ActivityResultCode.LOGIN_SUCCESS_RESULT_CODE, shadowOf(login).getResultCode());
	}

	/** A 17x number sent twice by the Done key: one code page, whose retry lock counts on after the user leaves and returns. */
	@Test
	public void doneKeyTwiceThenLeaveAndReturn() throws Exception {
		NXRegisterActivity act = openRegister();
		EditText input = act.findViewById(R.id.et_phone_input);
		// Keeps the random eight-digit tail but with a 177 prefix.
		input.setText("177" + newPhone().substring(3));
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// A second Done must not open the code page again: the back stack holds exactly one entry.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		NXLoginActivityTest.awaitAnswer(act.findViewById(R.id.btn_verify));
		assertEquals(1, act.getFragmentManager().getBackStackEntryCount());
		// Leaves the screen without destroying it, then brings the same instance back.
		register.pause().stop();
		AppHost.settle(300);
		register.restart().resume();
		Button retry = act.findViewById(R.id.btn_retry);
		String shown = retry.getText().toString();
		AppHost.settle(1500);
		// The retry button's text read before and 1.5 s after the return must differ, showing the
		// lock kept counting across the stop.
		assertNotEquals(shown, retry.getText().toString());
	}

	/** Closing the screen before the code request answers: the late reply is dropped. */
	@Test
	public void leaveBeforeCodeReply() throws Exception {
		NXRegisterActivity act = openRegister();
		text(act, R.id.et_phone_input, newPhone());
		act.findViewById(R.id.btn_verify).performClick();
		// The screen is destroyed while the code request is still out; its late answer must start
		// no screen.
		register.pause().stop().destroy();
		AppHost.settle(1000);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Bad or taken numbers stay on the first page; bad fields and a wrong code stay on the second. */
	@Test
	public void refusedInput() throws Exception {
		NXRegisterActivity act = openRegister();
		// A number with a "154" prefix is refused by the screen's phone check.
		askCode(act, "15412345678");
		assertEquals(act.getString(R.string.telephone_error_hint), ShadowToast.getTextOfLatestToast());
		// The number just registered by AppHost.signIn is taken, so the password page must not
		// appear.
		askCode(act, AppHost.signIn());
		assertNull(act.getFragmentManager().findFragmentByTag("NXFragmentPassword"));
		String phone = newPhone();
		askCode(act, phone);
		assertNotNull(act.getFragmentManager().findFragmentByTag("NXFragmentPassword"));
		String code = BackendServer.start().lastAuthCode(phone);
		String id = AppHost.idNumber(502);
		register(act, "", "new_pw1", id);
		assertEquals(act.getString(R.string.authenticode_error_hint), ShadowToast.getTextOfLatestToast());
		register(act, code, "Bad", id);
		assertEquals(act.getString(R.string.register_pwd_hint), ShadowToast.getTextOfLatestToast());
		// Changes only the last character, "1" to "2" or anything else to "1", so the ID fails on
		// its check character.
		register(act, code, "new_pw1", id.substring(0, 17) + (id.endsWith("1") ? "2" : "1"));
		assertEquals(act.getString(R.string.id_error_hint), ShadowToast.getTextOfLatestToast());
		// Appending "0" makes the code wrong; registration must then start no screen.
		register(act, code + "0", "new_pw1", id);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
