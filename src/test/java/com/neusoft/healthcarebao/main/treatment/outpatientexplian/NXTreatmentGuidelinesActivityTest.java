/*
 * Robolectric test that opens the guidelines screen from two entries on the home screen and checks
 * that each shows its own title and a text sent by the server. The helper clicks the entry, builds
 * the screen from the intent that click started (captured by AppHost.nextStarted), then runs the
 * looper so the backend reply reaches the view.
 */
package com.neusoft.healthcarebao.main.treatment.outpatientexplian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXTreatmentGuidelinesActivityTest {

	/**
	 * Needs a home screen that is already launched; in Robolectric a click only records the
	 * started intent, so the screen is built by hand from it.
	 */
	static NXTreatmentGuidelinesActivity open(NXHomeActivity home, int entry) throws Exception {
		home.findViewById(entry).performClick();
		NXTreatmentGuidelinesActivity page = Robolectric.buildActivity(NXTreatmentGuidelinesActivity.class,
				AppHost.nextStarted(NXTreatmentGuidelinesActivity.class)).setup().get();
		AppHost.settle(800);
		return page;
	}

	/** HospInfo shows the hospital's description, Help its registration guide, both from the server. */
	@Test
	public void hospInfoAndHelpShowServerTexts() throws Exception {
		NXHomeActivity home = AppHost.launch();
		NXTreatmentGuidelinesActivity info = open(home, R.id.HospInfo);
		assertEquals(home.getString(R.string.hospinfo), ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
		// Only the start of the guide is compared, because the full text comes from the backend.
		assertTrue(((TextView) info.findViewById(R.id.tv_guide)).getText().toString().startsWith("健康宝示范医院是一所"));
		// The same home screen is reused for the second entry, so both pages come from one launch.
		NXTreatmentGuidelinesActivity help = open(home, R.id.Help);
		assertEquals(home.getString(R.string.registration_title), ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
		assertTrue(((TextView) help.findViewById(R.id.tv_guide)).getText().toString().startsWith("1. 预约成功后"));
	}
}
