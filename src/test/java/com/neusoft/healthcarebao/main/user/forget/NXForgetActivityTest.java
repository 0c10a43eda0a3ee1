/*
 * Robolectric tests for the password-reset flow reached from the login screen's forget button.
 * openForget signs in to get an account phone, signs out, then opens login and forget. It keeps
 * the login activity, the phone and the forget controller in fields, so tests can sign in
 * afterwards or drive the forget screen's lifecycle. askCode fills in the phone and requests an
 * SMS code; reset enters the code and password and submits. Both wait until the screen re-enables
 * the pressed button, and the code itself is read from BackendServer.
 */
package com.neusoft.healthcarebao.main.user.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivityTest;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXForgetActivityTest {

	/**
	 * Set only by openForget; every test calls it first, otherwise these fields stay null.
	 */
	private NXLoginActivity login;
	private String phone;
	private ActivityController<NXForgetActivity> forget;

	/** A signed-out account; home, user tab, login screen, forget button: the forget screen. */
	private NXForgetActivity openForget() throws Exception {
		NXHomeActivity home = AppHost.launch();
		// signIn returns the account's phone, reused as the login name and for code lookups.
		phone = AppHost.signIn();
		NetServiceImplByThrift.getInstance().signOut();
		login = NXLoginActivityTest.openFromUserTab(home);
		login.findViewById(R.id.btn_forget_pwd).performClick();
		// The controller is kept, not just the activity, so a test can pause, stop and restart the
		// screen.
		forget = Robolectric.buildActivity(NXForgetActivity.class, AppHost.nextStarted(NXForgetActivity.class)).setup();
		return forget.get();
	}

	private static void askCode(NXForgetActivity act, String phone) throws Exception {
		((EditText) act.findViewById(R.id.et_phone_input)).setText(phone);
		act.findViewById(R.id.btn_verify).performClick();
		NXLoginActivityTest.awaitAnswer(act.findViewById(R.id.btn_verify));
	}

	private static void reset(NXForgetActivity act, String code, String pwd) throws Exception {
		((EditText) act.findViewById(R.id.et_authenticode_input)).setText(code);
		((EditText) act.findViewById(R.id.et_pwd_input)).setText(pwd);
		act.findViewById(R.id.btn_register).performClick();
		NXLoginActivityTest.awaitAnswer(act.findViewById(R.id.btn_register));
	}

	/** SMS code and a new password: the new one signs in, the old one no longer does. */
	@Test
	public void resetPasswordThenSignIn() throws Exception {
		NXForgetActivity act = openForget();
		askCode(act, phone);
		// Reads the code the server last issued for this phone, so no SMS is needed.
		reset(act, BackendServer.start().lastAuthCode(phone), "new_pw2");
		assertTrue(act.isFinishing());
		// The old password must now fail and leave the login screen open.
		NXLoginActivityTest.fill(login, phone, "abc123");
		assertFalse(login.isFinishing());
		NXLoginActivityTest.fill(login, phone, "new_pw2");
		assertEquals(NXHomeActivity.ActivityResultCode.LOGIN_SUCCESS_RESULT_CODE, shadowOf(login).getResultCode());
	}

	/** Leaving the code page during its retry lock and coming back: the lock counts on. */
	@Test
	public void retryLockRunsOnAfterReturn() throws Exception {
		NXForgetActivity act = openForget();
		askCode(act, phone);
		// Stopping the screen during the retry lock and restarting it checks that the lifecycle
		// neither resets nor freezes the countdown.
		forget.pause().stop();
		AppHost.settle(300);
		forget.restart().resume();
		Button retry = act.findViewById(R.id.btn_retry);
		String shown = retry.getText().toString();
		AppHost.settle(1500);
		// After 1500 ms of looper time the retry text must differ from the one read on return, so
		// the countdown is still running.
		assertNotEquals(shown, retry.getText().toString());
	}

	/** Unknown numbers stay on the first page; an empty or wrong code (with the server's reason) or a bad password changes nothing. */
	@Test
	public void refusedInput() throws Exception {
		NXForgetActivity act = openForget();
		askCode(act, "13000000001");
		// A number without an account: the second-page fragment tagged NXFragmentForgetPwd must
		// not appear.
		assertNull(act.getFragmentManager().findFragmentByTag("NXFragmentForgetPwd"));
		askCode(act, phone);
		assertNotNull(act.getFragmentManager().findFragmentByTag("NXFragmentForgetPwd"));
		// The valid code is saved before the bad attempts, so it can be reused for the password
		// case and changed for the wrong-code case.
		String code = BackendServer.start().lastAuthCode(phone);
		reset(act, "", "new_pw2");
		assertEquals(act.getString(R.string.authenticode_error_hint), ShadowToast.getTextOfLatestToast());
		// A valid code with the password "New_pw2" is refused on the screen with the password
		// hint.
		reset(act, code, "New_pw2");
		assertEquals(act.getString(R.string.register_pwd_hint), ShadowToast.getTextOfLatestToast());
		// Appending a digit gives a code the server rejects; its own message is shown as the
		// toast.
		reset(act, code + "0", "new_pw2");
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		// The old password still signs in directly with status 0, so no refused attempt changed
		// it.
		assertEquals(0, NetServiceImplByThrift.getInstance().signIn(phone, "abc123").getHeader().getStatus());
	}
}
