/*
 * Robolectric tests for the patient picker that opens from the report list's title. Family members
 * are added to a signed-in account through NetServiceImplByThrift, and the picker grid is filled
 * from them. A tapped cell's result is handed back to the report list by hand, because Robolectric
 * does not deliver results between separately built activities. The helpers chain in order:
 * openReports first, then open or choose on the report list it returns. The tests check the
 * returned relation, the default mark left by the last choice, and the add and manage actions.
 */
package com.neusoft.healthcarebao.main.treatment.selectpatient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.main.hospital.report.NXReportListActivity;
import com.neusoft.healthcarebao.main.user.member.NXChooseRelationActivity;
import com.neusoft.healthcarebao.main.user.member.NXFamilyMemberActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NXSelectPatientActivityTest {

	/** Hospital tab, reports. */
	public static NXReportListActivity openReports(NXHomeActivity home) throws Exception {
		home.findViewById(R.id.Report).performClick();
		NXReportListActivity reports = Robolectric.buildActivity(NXReportListActivity.class,
				AppHost.nextStarted(NXReportListActivity.class)).setup().get();
		AppHost.settle(500);
		return reports;
	}

	/** The report title opens the patient screen; the patient at this place goes back to the reports. */
	public static NXSelectPatientActivity choose(NXReportListActivity reports, int index) throws Exception {
		// The picker is opened first so its grid exists; index counts grid cells from the first
		// one.
		NXSelectPatientActivity patients = open(reports);
		GridView grid = patients.findViewById(R.id.grid_select_patient);
		// performItemClick needs the child view, the position and an id; the index is used for
		// both.
		grid.performItemClick(grid.getChildAt(index), index, index);
		// Feeds the picker's result code and intent into the report list as if the picker had
		// finished, so the list takes the chosen patient.
		shadowOf(reports).receiveResult(new Intent(reports, NXSelectPatientActivity.class),
				shadowOf(patients).getResultCode(), shadowOf(patients).getResultIntent());
		AppHost.settle(800);
		return patients;
	}

	static NXSelectPatientActivity open(NXReportListActivity reports) throws Exception {
		reports.findViewById(R.id.report_title).performClick();
		NXSelectPatientActivity patients = Robolectric.buildActivity(NXSelectPatientActivity.class,
				AppHost.nextStarted(NXSelectPatientActivity.class)).setup().get();
		AppHost.settle(800);
		return patients;
	}

	/**
	 * Signs in and adds one member whose first argument is 2, the value
	 * chosenPatientGoesBackToReports expects back as RELATION_ID for cell 1.
	 */
	static NXHomeActivity withMother() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NetServiceImplByThrift.getInstance().addPatient(2, "王秀英", 0, "13912345678", AppHost.idNumber(408), 1, "", -1,
				-1, "", "", "", "", "", -1);
		return home;
	}

	/** The chosen mother goes back (result 3) to the reports, which then take her: title, and her card to bind. */
	@Test
	public void chosenPatientGoesBackToReports() throws Exception {
		NXReportListActivity reports = openReports(withMother());
		// Cell 0 is the signed-in user and cell 1 the added member.
		NXSelectPatientActivity patients = choose(reports, 1);
		assertEquals(3, shadowOf(patients).getResultCode());
		assertEquals(2, shadowOf(patients).getResultIntent().getIntExtra(NXSelectPatientActivity.RELATION_ID, -1));
		String title = ((TextView) reports.findViewById(R.id.report_title)).getText().toString();
		assertTrue(title, title.startsWith("王秀英"));
		// After taking the choice the report list starts the card-binding screen with the chosen
		// name in the patientName extra.
		assertEquals("王秀英", AppHost.nextStarted(NXBindMedCardActivity.class).getStringExtra("patientName"));
	}

	/** With no default stored the first patient is marked; a brother whose gender is not set is drawn too. */
	@Test
	public void firstMarkedWithoutDefaultAndMemberWithoutGender() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		// The member's gender argument is -1; its cell must still be drawn with its relation
		// label.
		NetServiceImplByThrift.getInstance().addPatient(4, "张伟", -1, "", "", -1, "", -1, -1, "", "", "", "", "", -1);
		GridView grid = open(openReports(home)).findViewById(R.id.grid_select_patient);
		// Three cells: the user, the added member and the add cell.
		assertEquals(3, grid.getChildCount());
		// No choice has been stored on this account yet, so cell 0 carries the default mark.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.patient_default).getVisibility());
		assertEquals("兄弟", ((TextView) grid.getChildAt(1).findViewById(R.id.patient_relation)).getText().toString());
	}

	/** The last choice is marked as the default; the add cell opens the relation grid, manage the family list. */
	@Test
	public void defaultMarkAddCellAndManage() throws Exception {
		NXReportListActivity reports = openReports(withMother());
		// Choosing and then reopening the picker from the same report list shows the mark moved to
		// the stored last choice.
		choose(reports, 1);
		NXSelectPatientActivity patients = open(reports);
		GridView grid = patients.findViewById(R.id.grid_select_patient);
		assertEquals(3, grid.getChildCount());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.patient_default).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.patient_default).getVisibility());
		grid.getChildAt(2).findViewById(R.id.grid_bg).performClick();
		// The returned intent is unused; the call only checks that this screen was started.
		AppHost.nextStarted(NXChooseRelationActivity.class);
		patients.findViewById(R.id.manage).performClick();
		AppHost.nextStarted(NXFamilyMemberActivity.class);
	}
}
