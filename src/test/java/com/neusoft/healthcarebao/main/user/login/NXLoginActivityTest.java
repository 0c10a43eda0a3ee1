package com.neusoft.healthcarebao.main.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.NXSplashActivity;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXLoginActivityTest {

	/** As AppHost.launch(), but keeps the home screen's controller, to pause it while another screen shows. */
	public static ActivityController<NXHomeActivity> launchHome() throws Exception {
		// The backend must run before the splash screen starts home. Home's intent is then taken
		// from the start queue.
		BackendServer.start();
		Robolectric.buildActivity(NXSplashActivity.class).setup();
		return Robolectric.buildActivity(NXHomeActivity.class, AppHost.nextStarted(NXHomeActivity.class)).setup();
	}

	/** Opens the login screen from the user tab, as a signed-out user does. */
	public static NXLoginActivity openFromUserTab(NXHomeActivity home) throws Exception {
		home.findViewById(R.id.user).performClick();
		AppHost.settle(300);
		home.findViewById(R.id.log_in).performClick();
		Intent login = AppHost.nextStarted(NXLoginActivity.class);
		return Robolectric.buildActivity(NXLoginActivity.class, login).setup().get();
	}

	/** Runs the looper until a button the screen disabled for a backend call is enabled again (the call has answered). */
	public static void awaitAnswer(View button) throws Exception {
		AppHost.settle(200);
		// The wait is at most 200 + 100 × 100 + 200 = 10,400 in settle units. If the button never
		// comes back it ends quietly, and the caller's assertions report the failure.
		for (int i = 0; i < 100 && !button.isEnabled(); i++) {
			AppHost.settle(100);
		}
		AppHost.settle(200);
	}

	/** Runs the looper while a screen's waiting dialog shows (its backend call has not answered). */
	public static void awaitWaitingDialog() throws Exception {
		AppHost.settle(200);
		// Only a ProgressDialog counts. Any other latest dialog ends the wait at once.
		for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& ShadowDialog.getLatestDialog().isShowing(); i++) {
			AppHost.settle(100);
		}
		AppHost.settle(200);
	}

	public static void fill(NXLoginActivity login, String phone, String pwd) throws Exception {
		((EditText) login.findViewById(R.id.et_userName)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(pwd);
		login.findViewById(R.id.login_btn).performClick();
		// Login shows a waiting dialog during its call, so this waits on the dialog rather than a
		// button.
		awaitWaitingDialog();
	}

	/** Sign in from the user tab: result 2 back to home, the tab then shows the user from getPref. */
	@Test
	public void signInFromUserTabShowsUser() throws Exception {
		ActivityController<NXHomeActivity> controller = launchHome();
		NXHomeActivity home = controller.get();
		String phone = AppHost.signIn();
		NetServiceImplByThrift.getInstance().signOut();
		NXLoginActivity login = openFromUserTab(home);
		// Home is paused and stopped while login shows, as on a device. The restart and resume
		// below then make the tab reload.
		controller.pause().stop();
		fill(login, phone, "abc123");
		assertTrue(login.isFinishing());
		assertEquals(NXHomeActivity.ActivityResultCode.LOGIN_SUCCESS_RESULT_CODE, shadowOf(login).getResultCode());
		assertTrue(NioxApplication.getInstance(home).isLogin());
		Intent request = new Intent(home, NXLoginActivity.class);
		// The screens are built separately, so the result is delivered by hand. With null data,
		// the tab can only get the user from getPref.
		shadowOf(home).receiveResult(request, shadowOf(login).getResultCode(), null);
		controller.restart().resume();
		// On resume the user tab fetches the user; this waits for that call.
		awaitWaitingDialog();
		List<String> texts = AppHost.visibleTexts(home.findViewById(R.id.frame));
		assertTrue(texts.toString(), texts.contains("测试用户"));
		// The masked phone is the first 3 digits, four stars, then the digits from index 7:
		// 13912345678 gives 139****5678.
		assertTrue(texts.toString(), texts.contains(phone.substring(0, 3) + "****" + phone.substring(7)));
	}

	/** Empty fields are refused on the screen; a wrong password or unknown user keeps it open with the server's reason; back gives -1. */
	@Test
	public void refusedSignIns() throws Exception {
		NXHomeActivity home = AppHost.launch();
		String phone = AppHost.signIn();
		NetServiceImplByThrift.getInstance().signOut();
		NXLoginActivity login = openFromUserTab(home);
		fill(login, "", "abc123");
		assertEquals(home.getString(R.string.user_name_input_error), ShadowToast.getTextOfLatestToast());
		fill(login, phone, "");
		assertEquals(home.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
		// Each fill waits for the dialog, so the latest toast belongs to this attempt.
		fill(login, phone, "abc124");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		fill(login, "13000000000", "abc123");
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(NioxApplication.getInstance(home).isLogin());
		// Leaving by layout_previous is what gives LOGIN_FAILED_RESULT_CODE.
		login.findViewById(R.id.layout_previous).performClick();
		assertTrue(login.isFinishing());
		assertEquals(NXHomeActivity.ActivityResultCode.LOGIN_FAILED_RESULT_CODE, shadowOf(login).getResultCode());
	}
}
