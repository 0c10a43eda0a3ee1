/*
 * Robolectric tests of the change-password screen for a freshly signed-in user, opened from
 * settings. open keeps the phone number that AppHost.signIn returns, so each test can then sign in
 * directly through NetServiceImplByThrift and see which password the server accepts. change fills
 * all three fields, taps confirm and waits for the waiting dialog before the toast is read. Both
 * tests rely on the signed-in account's password being "abc123".
 */
package com.neusoft.healthcarebao.main.user.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivityTest;
import com.neusoft.healthcarebao.main.user.setting.NXSettingActivity;
import com.neusoft.healthcarebao.main.user.setting.NXSettingActivityTest;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NXChangePwdActivityTest {

	/**
	 * Set by open(); both tests call open first, so it is filled before any sign-in check.
	 */
	private String phone;

	/** A signed-in user: user tab, settings, change password. */
	private NXChangePwdActivity open() throws Exception {
		NXHomeActivity home = AppHost.launch();
		phone = AppHost.signIn();
		NXSettingActivity settings = NXSettingActivityTest.openSettings(home);
		settings.findViewById(R.id.ll_change_pwd).performClick();
		return Robolectric.buildActivity(NXChangePwdActivity.class,
				AppHost.nextStarted(NXChangePwdActivity.class)).setup().get();
	}

	private static void change(NXChangePwdActivity act, String pwd, String newPwd, String confirm) throws Exception {
		((EditText) act.findViewById(R.id.et_pwd_input)).setText(pwd);
		((EditText) act.findViewById(R.id.et_new_pwd_input)).setText(newPwd);
		((EditText) act.findViewById(R.id.et_confirm_new_pwd_input)).setText(confirm);
		act.findViewById(R.id.btn_confirm).performClick();
		// Waits for the request's waiting dialog to close, so the latest toast and the finishing
		// state reflect the screen's answer.
		NXLoginActivityTest.awaitWaitingDialog();
	}

	/** Current and new password: the new one signs in, the old one no longer does. */
	@Test
	public void changePassword() throws Exception {
		NXChangePwdActivity act = open();
		change(act, "abc123", "new_pw3", "new_pw3");
		assertTrue(act.isFinishing());
		assertEquals(act.getString(R.string.pwd_change_success), ShadowToast.getTextOfLatestToast());
		NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();
		// A non-zero header status is a refused sign-in: the old password must no longer work
		// after the change.
		assertNotEquals(0, api.signIn(phone, "abc123").getHeader().getStatus());
		assertEquals(0, api.signIn(phone, "new_pw3").getHeader().getStatus());
	}

	/** Empty, unequal, too short or badly formed new passwords are refused on the screen; a wrong current one by the server. */
	@Test
	public void refusedInput() throws Exception {
		NXChangePwdActivity act = open();
		// Each call differs from a valid change in one field only, so the toast that follows names
		// the rule that field broke.
		change(act, "", "new_pw3", "new_pw3");
		assertEquals(act.getString(R.string.current_pwd_hint), ShadowToast.getTextOfLatestToast());
		change(act, "abc123", "new_pw3", "new_pw4");
		assertEquals(act.getString(R.string.new_pwd_error), ShadowToast.getTextOfLatestToast());
		// A three-letter new password fails on length before its form is checked.
		change(act, "abc123", "new", "new");
		assertEquals(act.getString(R.string.pwd_length_incorrect), ShadowToast.getTextOfLatestToast());
		// Differs from the accepted "new_pw3" only by its capital letter, which the screen's
		// format rule refuses.
		change(act, "abc123", "New_pw3", "New_pw3");
		assertEquals(act.getString(R.string.register_pwd_hint), ShadowToast.getTextOfLatestToast());
		// A wrong current password passes every check on the screen and reaches the server, whose
		// own message is shown as the toast.
		change(act, "abc124", "new_pw3", "new_pw3");
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// After all five refusals the screen stays open and the original password still signs in,
		// so nothing was changed on the server.
		assertFalse(act.isFinishing());
		assertEquals(0, NetServiceImplByThrift.getInstance().signIn(phone, "abc123").getHeader().getStatus());
	}
}
