/*
 * Robolectric tests of the feedback screen for a signed-in user, opened from settings. send types
 * the text, taps send and waits for the waiting dialog to close, so the latest toast shows the
 * outcome. Accepted text closes the screen. In refusedFeedback the refusals run in order on one
 * screen, which must stay open.
 */
package com.neusoft.healthcarebao.main.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivityTest;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NXAdviceActivityTest {

	/** A signed-in user: user tab, settings, feedback. */
	private NXAdviceActivity open() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXSettingActivity settings = NXSettingActivityTest.openSettings(home);
		settings.findViewById(R.id.advice).performClick();
		return Robolectric.buildActivity(NXAdviceActivity.class,
				AppHost.nextStarted(NXAdviceActivity.class)).setup().get();
	}

	private static void send(NXAdviceActivity act, String text) throws Exception {
		((EditText) act.findViewById(R.id.content)).setText(text);
		act.findViewById(R.id.send).performClick();
		// Waits for the request's waiting dialog to close before the toast is read.
		NXLoginActivityTest.awaitWaitingDialog();
	}

	/** Settings, feedback: the typed text is sent and the server takes it. */
	@Test
	public void sendFeedback() throws Exception {
		NXAdviceActivity act = open();
		send(act, "挂号流程很顺畅");
		assertEquals(act.getString(R.string.success_submit), ShadowToast.getTextOfLatestToast());
		assertTrue(act.isFinishing());
	}

	/** Empty text is refused on the screen, blank text by the server (it gets what was typed); signed out, nothing is sent. */
	@Test
	public void refusedFeedback() throws Exception {
		NXAdviceActivity act = open();
		send(act, "");
		// Empty text is caught on the screen, with the feedback prompt as its toast.
		assertEquals(act.getString(R.string.feedback), ShadowToast.getTextOfLatestToast());
		send(act, "   ");
		// Three spaces pass the screen's check and reach the server, whose own message is shown.
		assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
		// Signs out through the API, not the UI, so the screen stays open without a session; the
		// next send shows the login prompt.
		NetServiceImplByThrift.getInstance().signOut();
		send(act, "挂号流程很顺畅");
		assertEquals(act.getString(R.string.login), ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
	}
}
