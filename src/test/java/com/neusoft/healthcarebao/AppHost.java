package com.neusoft.healthcarebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.NXSplashActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/**
 * Runs the app in its host, Robolectric, as a user's device would: the backend replacement on
 * this machine, the splash screen under the manifest's application, then the screens it starts.
 * Used by the start command (AppStart) and by the tests.
 */
public final class AppHost {

	private AppHost() {
	}

	/** Starts the backend and the splash screen, and returns the home screen it opens. */
	public static NXHomeActivity launch() throws Exception {
		// The backend starts first so that the splash screen's start-up requests can reach it.
		BackendServer.start();
		// Robolectric does not follow startActivity, so the home screen is built by hand from the
		// intent the splash screen started.
		Robolectric.buildActivity(NXSplashActivity.class).setup();
		Intent home = nextStarted(NXHomeActivity.class);
		return Robolectric.buildActivity(NXHomeActivity.class, home).setup().get();
	}

	/**
	 * Counts the accounts made in this JVM. It is mixed into the phone number so that two sign-ins
	 * in the same microsecond still differ.
	 */
	private static int accounts = 0;

	/**
	 * Registers a new account through the app's client (the code read from the backend, as no SMS
	 * is sent here) and signs it in; returns its phone number. The password is "abc123".
	 */
	public static String signIn() throws Exception {
		NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();
		// The result is 11 digits: "139" plus the last 8 digits of the sum, zero-padded.
		String phone = String.format("139%08d", (System.nanoTime() / 1000 + ++accounts) % 100000000L);
		api.reqAuthCode(phone, 1);
		String code = BackendServer.start().lastAuthCode(phone);
		api.signUp(phone, "测试用户", code, "abc123", idNumber(accounts), 1);
		if (0 != api.signIn(phone, "abc123").getHeader().getStatus()) {
			throw new AssertionError("sign-in failed for " + phone);
		}
		return phone;
	}

	/** A valid 18-digit ID card number (MOD 11-2 check digit) for the given sequence number. */
	public static String idNumber(int seq) {
		// The sequence number wraps at 1000, so ID numbers repeat after 1000 accounts.
		String body = String.format("11010119900307%03d", seq % 1000);
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * weights[i];
		}
		// Example: seq 0 gives the body 11010119900307000. Its weighted sum is 152, and 152 % 11 =
		// 9, so the check digit is '3'.
		return body + "10X98765432".charAt(sum % 11);
	}

	/** Runs the main looper until the app starts an activity of the given class, and returns its intent. */
	public static Intent nextStarted(Class<? extends Activity> cls) throws Exception {
		// Gives up after 20 seconds.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Each call takes one intent off the queue, so activities of other classes started in
			// the meantime are dropped.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(cls.getName())) {
				return next;
			}
			settle(50);
		}
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}

	/** Lets worker threads finish and runs what they posted to the main looper. */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			// idleFor advances the paused main looper's clock and runs what is due. The sleep
			// gives real worker threads time to post.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		// A last pass runs what was posted during the final sleep. The do-while means at least one
		// round runs even for 0 ms.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a user sees under the view, in screen order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view drops its whole subtree. Texts are collected depth-first, and
		// empty ones are skipped.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
