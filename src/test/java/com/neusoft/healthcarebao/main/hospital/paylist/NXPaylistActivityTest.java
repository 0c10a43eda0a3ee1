/*
 * Robolectric test of the pay list: a signed-in user with a chosen patient opens Pay on the
 * hospital tab, selects one visit's unpaid recipes and confirms. The test then checks that the pay
 * screen receives an order that the backend holds as unpaid and a positive total.
 */
package com.neusoft.healthcarebao.main.hospital.paylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.pay.NXPayActivity;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXPaylistActivityTest {

	/** Pay on the hospital tab lists the chosen patient's recipes; paying a visit's unpaid ones opens the pay screen on an unpaid bill. */
	@Test
	public void payUnpaidRecipesOfVisit() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		// The patient set-up reuses the helpers of NXFragmentTreatmentTest, choosing the patient
		// at index 1 before the pay list loads.
		NXFragmentTreatmentTest.addHisPatient();
		NXFragmentTreatmentTest.choosePatient(home, 1);
		home.findViewById(R.id.hospital).performClick();
		AppHost.settle(300);
		home.findViewById(R.id.Pay).performClick();
		NXPaylistActivity list = Robolectric.buildActivity(NXPaylistActivity.class,
				AppHost.nextStarted(NXPaylistActivity.class)).setup().get();
		AppHost.settle(1000);
		assertTrue(AppHost.visibleTexts(list.getWindow().getDecorView()).toString().contains("MZ0000123401"));
		((ListView) list.findViewById(R.id.lv_paylist)).getChildAt(0).findViewById(R.id.layout_stream_header).performClick();
		list.findViewById(R.id.btn_pay_confirmation).performClick();
		Intent pay = AppHost.nextStarted(NXPayActivity.class);
		// The order id from the pay Intent is looked up on the server returned by
		// BackendServer.start(); its billStatus must be 0.
		assertEquals(0, BackendServer.start().billStatus(Long.parseLong(pay.getStringExtra("orderId"))));
		assertTrue(Double.parseDouble(pay.getStringExtra("totalFee")) > 0);
	}
}
