/*
 * Robolectric tests of the settings screen. openSettings is shared with the other settings tests:
 * it opens the home user tab, waits for the tab's waiting dialog and taps the settings row.
 * signOut confirms the dialog and checks the app state, the kept user id and the server's refusal
 * of the old session. versionCheck sets the installed versionName through the package manager
 * shadow to reach both outcomes of the update check. about looks for the formatted version line on
 * the screen.
 */
package com.neusoft.healthcarebao.main.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivityTest;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NXSettingActivityTest {

	/** User tab (its profile loaded when signed in), then the settings row. */
	public static NXSettingActivity openSettings(NXHomeActivity home) throws Exception {
		home.findViewById(R.id.user).performClick();
		// The tab loads the profile when signed in; the settings row is tapped only after the
		// waiting dialog closes.
		NXLoginActivityTest.awaitWaitingDialog();
		home.findViewById(R.id.settings_rl).performClick();
		return Robolectric.buildActivity(NXSettingActivity.class,
				AppHost.nextStarted(NXSettingActivity.class)).setup().get();
	}

	/** Sign out: confirm, the login screen opens, the kept user and token are gone (the server answers no user call). */
	@Test
	public void signOut() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXSettingActivity settings = openSettings(home);
		settings.findViewById(R.id.btn_logout).performClick();
		// The positive button of the latest alert dialog is the sign-out confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.nextStarted(NXLoginActivity.class);
		assertTrue(settings.isFinishing());
		assertFalse(NioxApplication.getInstance(home).isLogin());
		// After sign-out the kept user id is the empty string.
		assertEquals("", NetServiceImplByThrift.getUserId());
		// getPref needs a session; a non-zero status shows the server no longer accepts the old
		// one.
		assertNotEquals(0, NetServiceImplByThrift.getInstance().getPref().getHeader().getStatus());
	}

	/** Version check against the server's latest version: older installed app asks to update, newer one is told none is needed. */
	@Test
	public void versionCheck() throws Exception {
		NXHomeActivity home = AppHost.launch();
		NXSettingActivity settings = openSettings(home);
		// Not signed in, so the sign-out button is hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.btn_logout).getVisibility());
		// An installed version "0.1" is older than the server's latest, so the check must show a
		// dialog with the update title.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "0.1";
		settings.findViewById(R.id.update).performClick();
		NXLoginActivityTest.awaitWaitingDialog();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(home.getString(R.string.update_title), shadowOf(dialog).getTitle().toString());
		dialog.dismiss();
		// "99.0" is newer than the server's latest, so the check ends with a toast instead of a
		// dialog.
		shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "99.0";
		settings.findViewById(R.id.update).performClick();
		NXLoginActivityTest.awaitWaitingDialog();
		assertEquals(home.getString(R.string.not_need_update), ShadowToast.getTextOfLatestToast());
	}

	/** About shows the installed version. */
	@Test
	public void about() throws Exception {
		NXSettingActivity settings = openSettings(AppHost.launch());
		settings.findViewById(R.id.about).performClick();
		NXAboutElephantActivity about = Robolectric.buildActivity(NXAboutElephantActivity.class,
				AppHost.nextStarted(NXAboutElephantActivity.class)).setup().get();
		// The expected line is ui_about_version formatted with this versionName, and it must be
		// among the screen's visible texts.
		String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertTrue(AppHost.visibleTexts(about.getWindow().getDecorView())
				.contains(about.getString(R.string.ui_about_version, version)));
	}
}
