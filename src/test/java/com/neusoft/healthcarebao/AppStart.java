package com.neusoft.healthcarebao;

import android.widget.RadioButton;

import com.neusoft.healthcarebao.main.NXHomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app in Robolectric against the backend
 * replacement, switches through the home screen's five tabs and prints what each shows.
 * Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Tabs are visited and printed in this order.
	 */
	static final int[] TABS = { R.id.guide, R.id.hospital, R.id.treatment, R.id.notice, R.id.user };

	public static void main(String[] args) {
		// Runs through JUnit so that the Robolectric runner sets up the Android sandbox the
		// activities need.
		Result result = new JUnitCore().run(AppStart.class);
		if (!result.wasSuccessful()) {
			System.err.println(result.getFailures());
		}
		// The exit status is 0 on success and 1 on failure, for scripts.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		NXHomeActivity home = AppHost.launch();
		// Lets the home screen's first loads end before the first tab switch.
		AppHost.settle(1500);
		for (int tab : TABS) {
			RadioButton button = home.findViewById(tab);
			button.performClick();
			AppHost.settle(1500);
			System.out.println("== " + button.getText());
			for (String text : AppHost.visibleTexts(home.findViewById(R.id.frame))) {
				System.out.println(text);
			}
		}
	}
}
