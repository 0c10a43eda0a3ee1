/*
 * Walks the hospital tab's report entry for a patient who has a hospital record. For a patient
 * without a card, the report list first sends them to card binding. The bind screen's result is
 * passed back by hand, and only then does the list load that patient's reports. row finds a
 * laid-out row by its visible text, which lets the test open a finished report into its lab items
 * and show that a report not yet out opens nothing.
 */
package com.neusoft.healthcarebao.main.hospital.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXReportListActivityTest {

	/**
	 * Only rows currently laid out are searched, so a name further down would need scrolling
	 * first. When nothing matches, the AssertionError lists every visible text of the list.
	 */
	static View row(RecyclerView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppHost.visibleTexts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not listed: " + AppHost.visibleTexts(list));
	}

	/**
	 * Report on the hospital tab: a patient without a card is sent to get one first; then the
	 * patient's reports are listed, a finished one opens with its lab items, one not out yet opens nothing.
	 */
	@Test
	public void reportsOfChosenPatient() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXFragmentTreatmentTest.addHisPatient();
		NXFragmentTreatmentTest.choosePatient(home, 1);
		home.findViewById(R.id.hospital).performClick();
		AppHost.settle(300);
		home.findViewById(R.id.Report).performClick();
		NXReportListActivity reports = Robolectric.buildActivity(NXReportListActivity.class,
				AppHost.nextStarted(NXReportListActivity.class)).setup().get();
		// The bind-card intent is captured right after the report list is set up, since the list
		// starts it on creation for this card-less patient.
		Intent bind = AppHost.nextStarted(NXBindMedCardActivity.class);
		NXBindMedCardActivity card = Robolectric.buildActivity(NXBindMedCardActivity.class, bind).setup().get();
		card.findViewById(R.id.reg_card).performClick();
		AppHost.settle(800);
		assertTrue(card.isFinishing());
		// The bind screen's result code is forwarded with the bind intent. The reports only load
		// after this and the settle that follows.
		shadowOf(reports).receiveResult(bind, shadowOf(card).getResultCode(), null);
		AppHost.settle(1000);
		RecyclerView list = reports.findViewById(R.id.report_list);
		row(list, "幽门螺杆菌抗体").performClick();
		// No activity is started by a click on the report that is not out yet.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		row(list, "血常规").performClick();
		Intent open = AppHost.nextStarted(NXReportDetailActivity.class);
		// The finished report is identified to the detail screen by its report_id extra.
		assertEquals("LIS24001", open.getStringExtra("report_id"));
		NXReportDetailActivity detail = Robolectric.buildActivity(NXReportDetailActivity.class, open).setup().get();
		AppHost.settle(1000);
		List<String> texts = AppHost.visibleTexts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("血红蛋白(HGB)") && texts.contains("林一鸣"));
	}
}
