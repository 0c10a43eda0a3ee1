/*
 * Robolectric tests of the disease guide, which lists diseases under a title column (body part,
 * crowd or department) and opens a symptom page for a disease. The pick helper clicks a row and
 * settles, because each choice in the title column reloads the content column. The symptom page is
 * driven through its ActivityController, so that window focus and resume can be ordered by hand
 * around the reply for the disease. Assertions read AppHost.visibleTexts, and multi-text checks
 * pass the whole list as the message so that a failure shows what was on screen.
 */
package com.neusoft.healthcarebao.main.guide.getDiseases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.guide.getHosps.NXGetHospsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXGetDiseasesActivityTest {

	/**
	 * Row index doubles as position and id. The settle afterwards lets the reload finish before
	 * the next read.
	 */
	private static void pick(ListView list, int row) throws Exception {
		list.performItemClick(list.getChildAt(row), row, row);
		AppHost.settle(500);
	}

	/** A disease found by body part shows its details and recommended departments, then leads to the hospitals. */
	@Test
	public void diseaseByBodyPartShowsSymptomsAndFindsHospitals() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(500);
		home.findViewById(R.id.search_disease_rl).performClick();
		NXGetDiseasesActivity diseases = Robolectric.buildActivity(NXGetDiseasesActivity.class,
				AppHost.nextStarted(NXGetDiseasesActivity.class)).setup().get();
		AppHost.settle(500);
		// Switching to the body-part tab selects its first row at once, which the next assertion
		// checks without any pick.
		diseases.findViewById(R.id.btn_part).performClick();
		AppHost.settle(500);
		ListView content = diseases.findViewById(R.id.lv_content);
		assertEquals(Arrays.asList("高血压"), AppHost.visibleTexts(content)); // 全身, the first row, chosen on opening the tab
		pick(diseases.findViewById(R.id.lv_title), 1); // 头部
		assertEquals(Arrays.asList("偏头痛", "白内障"), AppHost.visibleTexts(content));
		pick(content, 1);
		// The controller is kept rather than only the activity, so that a focus change can be sent
		// after the waiting dialog.
		ActivityController<NXShowSymptomActivity> controller = Robolectric.buildActivity(NXShowSymptomActivity.class,
				AppHost.nextStarted(NXShowSymptomActivity.class)).setup();
		AppHost.settle(500);
		controller.windowFocusChanged(true); // back from the waiting dialog
		NXShowSymptomActivity symptom = controller.get();
		// The classical-symptom section is opened before texts are read, because its contents are
		// part of what is asserted.
		symptom.findViewById(R.id.rl_classical_symptom).performClick();
		List<String> texts = AppHost.visibleTexts(symptom.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("白内障") && texts.contains("视物模糊 眩光"));
		assertTrue(texts.toString(), texts.toString().contains("眼科"));
		// The test ends on the hospital search being started from the symptom page.
		symptom.findViewById(R.id.btn_findhosp).performClick();
		AppHost.nextStarted(NXGetHospsActivity.class);
	}

	/** The page has focus before the disease's reply: a tap on a section meanwhile is harmless, the departments show once it comes. */
	@Test
	public void symptomPageFocusedBeforeReply() throws Exception {
		AppHost.launch();
		// Focus is given before resume, so the page gains focus while no disease data has arrived
		// yet.
		ActivityController<NXShowSymptomActivity> controller = Robolectric.buildActivity(NXShowSymptomActivity.class,
				new Intent().putExtra("id", "7")).create().start().visible().windowFocusChanged(true);
		// This tap falls in that empty window and must not throw.
		controller.get().findViewById(R.id.rl_classical_symptom).performClick();
		controller.resume();
		AppHost.settle(500);
		// The second tap, after resume and the settle, must show the departments that the reply
		// carried.
		controller.get().findViewById(R.id.rl_classical_symptom).performClick();
		List<String> texts = AppHost.visibleTexts(controller.get().getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("视物模糊 眩光") && texts.contains("眼科"));
	}

	/** The crowd tab filters by crowd, the department tab by the backend's common departments. */
	@Test
	public void crowdAndDepartmentTabs() throws Exception {
		AppHost.launch();
		// Built with no Intent, the screen opens on the crowd tab with its first row selected, 女性.
		NXGetDiseasesActivity diseases = Robolectric.buildActivity(NXGetDiseasesActivity.class).setup().get();
		AppHost.settle(500);
		ListView content = diseases.findViewById(R.id.lv_content);
		assertEquals(Arrays.asList("偏头痛", "慢性胃炎", "湿疹", "月经不调"), AppHost.visibleTexts(content)); // 女性
		pick(diseases.findViewById(R.id.lv_title), 3); // 儿童
		assertEquals(Arrays.asList("小儿支气管炎", "湿疹"), AppHost.visibleTexts(content));
		diseases.findViewById(R.id.btn_department).performClick();
		AppHost.settle(500);
		// The department tab is backed by the server's common departments, and it opens on its
		// first row, 内科.
		assertEquals(Arrays.asList("高血压", "偏头痛", "慢性胃炎"), AppHost.visibleTexts(content)); // 内科
		pick(diseases.findViewById(R.id.lv_title), 7); // 中医科
		assertEquals(Arrays.asList("慢性胃炎", "腰椎间盘突出症", "月经不调"), AppHost.visibleTexts(content));
	}
}
