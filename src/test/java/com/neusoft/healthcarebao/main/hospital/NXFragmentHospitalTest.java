/*
 * Robolectric tests of the hospital page's entries: the page hosted in NXHospitalActivity as the
 * guide opens it, with a back control and a booking entry, and the home screen's Pay and Report
 * entries when no one is signed in.
 */
package com.neusoft.healthcarebao.main.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXAppointmentActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXFragmentHospitalTest {

	/** The page inside NXHospitalActivity, as the guide opens it: a back button, and the entries start their screens. */
	@Test
	public void pageInsideHospitalActivity() throws Exception {
		NXHomeActivity home = AppHost.launch();
		// The hospId and hospName extras are what a guide-opened page receives. Given them, the
		// back layout must be visible.
		Intent open = new Intent(home, NXHospitalActivity.class).putExtra("hospId", "10011").putExtra("hospName", "健康宝示范医院");
		NXHospitalActivity hospital = Robolectric.buildActivity(NXHospitalActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, hospital.findViewById(R.id.layout_previous).getVisibility());
		hospital.findViewById(R.id.BookReg).performClick();
		Intent book = AppHost.nextStarted(NXAppointmentActivity.class);
		// The booking entry tags its Intent with reg_entrance so that the appointment screen knows
		// which entrance was used.
		assertEquals("预约挂号", book.getStringExtra("reg_entrance"));
		hospital.findViewById(R.id.previous).performClick();
		// The back control finishes the hosting activity.
		assertTrue(hospital.isFinishing());
	}

	/** Signed out, Pay and Report open the login screen instead. */
	@Test
	public void payAndReportNeedLogin() throws Exception {
		// No signIn call precedes these clicks, so both entries must lead to the login screen.
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.Pay).performClick();
		AppHost.nextStarted(NXLoginActivity.class);
		home.findViewById(R.id.Report).performClick();
		AppHost.nextStarted(NXLoginActivity.class);
	}
}
