/*
 * Robolectric test that the Doc entry on the home screen lists only the current hospital's experts
 * in a RecyclerView, and that tapping one opens the doctor page with a docId of that hospital's
 * form.
 */
package com.neusoft.healthcarebao.main.hospital.experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXExpertsActivityTest {

	/** Doc on the hospital tab lists the hospital's experts only; a tap opens that doctor's page. */
	@Test
	public void hospitalExpertsOpenDoctorPage() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.Doc).performClick();
		NXExpertsActivity experts = Robolectric.buildActivity(NXExpertsActivity.class,
				AppHost.nextStarted(NXExpertsActivity.class)).setup().get();
		// A longer settle than elsewhere is given before the expert list is read.
		AppHost.settle(1000);
		RecyclerView list = experts.findViewById(R.id.favorDr_list);
		List<String> texts = AppHost.visibleTexts(list);
		assertTrue(texts.toString(), texts.contains("王建国") && texts.contains("张伟"));
		assertFalse(texts.toString(), texts.contains("李秀兰") || texts.contains("马德"));
		// The count is read from the adapter, so it covers rows whether or not they are laid out.
		assertEquals(4, list.getAdapter().getItemCount());
		list.getChildAt(0).performClick();
		Intent page = AppHost.nextStarted(NXDoctorMainPageActivity.class);
		// The docId must be 1001 followed by two digits.
		assertTrue(page.getStringExtra("docId").matches("1001\\d\\d"));
	}
}
