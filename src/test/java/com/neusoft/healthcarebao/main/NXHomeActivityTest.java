package com.neusoft.healthcarebao.main;

import static org.junit.Assert.assertTrue;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXHomeActivityTest {

	/** The start: splash, start-up, home screen; the guide tab shows the backend's hospitals. */
	@Test
	public void splashOpensHomeWithBackendData() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(1000);
		List<String> texts = AppHost.visibleTexts(home.findViewById(R.id.frame));
		assertTrue(texts.toString(), texts.contains("健康宝示范医院"));
	}

	/** Leaving the splash screen before start-up ends is fine; a crash on the main thread restarts the app. */
	@Test
	public void splashLeftEarlyAndMainThreadCrashRestarts() throws Exception {
		// Created and destroyed without ever being shown, as when the user leaves at once. settle
		// lets its start-up work end after the destroy.
		Robolectric.buildActivity(NXSplashActivity.class).create().destroy();
		AppHost.settle(1000);
		NXHomeActivity home = AppHost.launch();
		// Calls the installed handler directly, so the test thread is not killed. The handler must
		// finish the home screen and start the splash screen again.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException());
		assertTrue(home.isFinishing());
		AppHost.nextStarted(NXSplashActivity.class);
	}
}
