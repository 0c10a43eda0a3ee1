package com.neusoft.healthcarebao.main.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.navigation.ShowWebActivity;
import com.neusoft.healthcarebao.main.treatment.selectpatient.NXSelectPatientActivity;
import com.neusoft.healthcarebao.main.user.login.NXLoginActivity;
import com.neusoft.healthcarebao.main.treatment.treatmentdetail.NXTreatmentDetailActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.telralor.api1.tf.resp.RegPointDto;
import com.telralor.api1.tf.resp.RegTargetDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXFragmentTreatmentTest {

	/** The seeded hospital visit (HIS record) of this ID number, with recipes and reports. */
	public static final String HIS_PAPERS_NO = "210102198001011232";

	/** Books, through the app's client, the first free point of the first doctor with a fee for the first patient. */
	public static RegPointDto book() {
		NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();
		// The first patient in the list is booked. This is the signed-in user's own record, as the
		// tab test shows.
		long patientId = Long.parseLong(api.queryPatients(-1L, "", "", -1).getPatients().get(0).getPatientId());
		for (RegTargetDto t : api.regTargets(-1, "", 1, 10011, "", null).getRegTargets()) {
			// Targets of level "医师" are skipped, and the first other target is booked.
			if (!"医师".equals(t.getLevelName())) {
				long drId = Long.parseLong(t.getTargetId());
				// Only the first point of the first day is tried. A failed booking fails the
				// assertion instead of moving on to another point.
				for (List<RegPointDto> day : api.regPoints(null, drId, 1, null, -1).getRegPoints().values()) {
					RegPointDto p = day.get(0);
					assertEquals(0, api.regPoint(patientId, Long.parseLong(p.getDeptId()), drId, null, p.getPointId(),
							p.getPointName(), p.getPointDate(), p.getRegLevelId(), p.getRegLevelName()).getHeader().getStatus());
					return p;
				}
			}
		}
		throw new AssertionError("no free point");
	}

	/** Adds the patient whose earlier visit the hospital knows (second in the list). */
	public static void addHisPatient() {
		// Status 0 is required. This patient comes second in the patient grid, so tests choose
		// index 1.
		assertEquals(0, NetServiceImplByThrift.getInstance().addPatient(6, "林一鸣", 1, "13900000000", HIS_PAPERS_NO, 1,
				"", -1, -1, "", "", "", "", "", -1).getHeader().getStatus());
	}

	/** Treatment tab: switches to the patient at this place of the patient screen; returns the tab. */
	public static NXFragmentTreatment choosePatient(NXHomeActivity home, int index) throws Exception {
		home.findViewById(R.id.treatment).performClick();
		AppHost.settle(500);
		// The tab is found by its fragment tag "Treatment".
		NXFragmentTreatment tab = (NXFragmentTreatment) home.getFragmentManager().findFragmentByTag("Treatment");
		tab.getView().findViewById(R.id.layout_member).performClick();
		NXSelectPatientActivity patients = Robolectric.buildActivity(NXSelectPatientActivity.class,
				AppHost.nextStarted(NXSelectPatientActivity.class)).setup().get();
		AppHost.settle(800);
		GridView grid = patients.findViewById(R.id.grid_select_patient);
		// The position is also passed as the row id.
		grid.performItemClick(grid.getChildAt(index), index, index);
		// The patient screen's result is handed to the tab by hand, with request code 0.
		tab.onActivityResult(0, shadowOf(patients).getResultCode(), shadowOf(patients).getResultIntent());
		AppHost.settle(1000);
		return tab;
	}

	/** Opens the visit at this place of the tab's list; returns the intent the tab built. */
	public static Intent openVisit(NXFragmentTreatment tab, int position) throws Exception {
		ListView list = tab.getView().findViewById(R.id.list_treatment);
		list.performItemClick(list.getChildAt(position), position, position);
		return AppHost.nextStarted(NXTreatmentDetailActivity.class);
	}

	/** Signed out after a patient was chosen: the tab opens sign-in instead of failing; leaving it early is fine. */
	@Test
	public void signedOutWithChosenPatientAndTabLeftEarly() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		choosePatient(home, 0);
		// Opening the tab and leaving it at once, with transactions executed, ends it before its
		// loading does. The late load must not fail.
		home.findViewById(R.id.guide).performClick();
		home.findViewById(R.id.treatment).performClick();
		home.getFragmentManager().executePendingTransactions();
		home.findViewById(R.id.guide).performClick();
		home.getFragmentManager().executePendingTransactions();
		AppHost.settle(800);
		// Signs out through the client only, so the app still holds the chosen patient.
		NetServiceImplByThrift.getInstance().signOut();
		home.findViewById(R.id.treatment).performClick();
		AppHost.settle(800);
		// nextStarted is the check here: the tab must open sign-in.
		AppHost.nextStarted(NXLoginActivity.class);
	}

	/** The tab lists the chosen patient's visits as the backend keeps them; the web records page is the server's. */
	@Test
	public void listsBookedVisitOfChosenPatient() throws Exception {
		NXHomeActivity home = AppHost.launch();
		String phone = AppHost.signIn();
		RegPointDto point = book();
		NXFragmentTreatment tab = choosePatient(home, 0);
		List<String> texts = AppHost.visibleTexts(tab.getView());
		// The signed-in user's own record, labelled as it appears in the patient list.
		assertTrue(texts.toString(), texts.contains("本人-测试用户"));
		assertTrue(texts.toString(), texts.contains(point.getDeptName()));
		// A booked visit is unpaid until the pay tests pay it.
		assertTrue(texts.toString(), texts.contains("未支付"));
		assertTrue(texts.toString(), texts.contains(point.getTotalFee()));
		tab.getView().findViewById(R.id.btn_sub_entrance).performClick();
		String url = AppHost.nextStarted(ShowWebActivity.class).getStringExtra("Url");
		// The records page must point at the local backend and carry the signed-in phone number.
		assertTrue(url, url.startsWith("http://127.0.0.1") && url.endsWith("/HospitalWebApp/Account/SignIn?phoneNo=" + phone));
	}
}
