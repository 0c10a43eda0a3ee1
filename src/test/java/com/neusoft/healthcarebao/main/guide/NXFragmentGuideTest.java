/*
 * Tests the home screen's guide tab against the backend's data. The tab lists only recommended
 * hospitals and doctors, and tapping one starts its page with the matching id extra. A second test
 * switches tabs before the guide's requests answer, and checks that the late replies leave the
 * user tab intact.
 */
package com.neusoft.healthcarebao.main.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospitalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXFragmentGuideTest {

	/** The guide tab lists the backend's recommended hospitals and doctors and opens their pages. */
	@Test
	public void guideListsRecommendedHospitalsAndDoctors() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(1000);
		// Only recommended hospitals are listed: the Dalian hospital must appear and the Shenyang
		// children's hospital must not. The doctor grid follows the same rule.
		ListView hosps = home.findViewById(R.id.listview_hospital);
		List<String> texts = AppHost.visibleTexts(hosps);
		assertTrue(texts.toString(), texts.contains("大连市中医院"));
		assertFalse(texts.toString(), texts.contains("沈阳市儿童医院"));
		GridView doctors = home.findViewById(R.id.gridview_doctor);
		texts = AppHost.visibleTexts(doctors);
		assertTrue(texts.toString(), texts.contains("王建国"));
		assertFalse(texts.toString(), texts.contains("刘芳"));

		// Row 1 of the hospital list is hospital 10012, and its id reaches the hospital screen as
		// a string extra.
		hosps.performItemClick(hosps.getChildAt(1), 1, 1);
		assertEquals("10012", AppHost.nextStarted(NXHospitalActivity.class).getStringExtra("hospId"));
		doctors.performItemClick(doctors.getChildAt(0), 0, 0);
		Intent doctor = AppHost.nextStarted(NXDoctorMainPageActivity.class);
		assertEquals("100101", doctor.getStringExtra("docId"));
	}

	/** Leaving the guide tab before its lists arrive does not crash the app. */
	@Test
	public void leaveGuideBeforeListsArrive() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		// executePendingTransactions makes each tab switch take effect at once. The guide tab is
		// therefore replaced before its requests return, and settle then lets those replies
		// arrive.
		home.getFragmentManager().executePendingTransactions();
		home.findViewById(R.id.user).performClick();
		home.getFragmentManager().executePendingTransactions();
		AppHost.settle(1000);
		// 立即登录 on screen shows that the user tab is displayed, in its signed-out state.
		assertTrue(AppHost.visibleTexts(home.findViewById(R.id.frame)).contains("立即登录"));
	}
}
