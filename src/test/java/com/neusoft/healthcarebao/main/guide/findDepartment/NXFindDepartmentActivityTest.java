/*
 * Tests the department search path: the all-departments list with its sorting and search box, the
 * hospitals that have a chosen department, and the row buttons that lead to a department's
 * schedule or the hospital's page. depts reads names from the adapter rather than from views, so
 * rows off screen are counted too. One test stops the backend to check that the waiting dialog
 * closes on failure. It starts the backend again in finally so later tests in the same process
 * still reach it. Another test feeds the adapter hand-built hospitals to check row recycling and
 * empty departments.
 */
package com.neusoft.healthcarebao.main.guide.findDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospitalActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXSelectAllDeptActivity;
import com.neusoft.healthcarebao.main.hospital.register.model.SortComDeptDto;
import com.telralor.api1.tf.resp.DeptDto;
import com.telralor.api1.tf.resp.FindHospOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXFindDepartmentActivityTest {

	/**
	 * Each adapter item is a SortComDeptDto, and names are collected in adapter order, which is
	 * the sorted order shown on screen.
	 */
	private static List<String> depts(StickyListHeadersListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((SortComDeptDto) adapter.getItem(i)).getComDeptName());
		}
		return names;
	}

	/** All departments → 眼科 → the hospitals that have it → a department's schedule, or the hospital. */
	@Test
	public void departmentLeadsToHospitalsAndSchedule() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(500);
		home.findViewById(R.id.find_dept_rl).performClick();
		NXSelectAllDeptActivity all = Robolectric.buildActivity(NXSelectAllDeptActivity.class,
				AppHost.nextStarted(NXSelectAllDeptActivity.class)).setup().get();
		AppHost.settle(500);
		StickyListHeadersListView list = all.findViewById(R.id.list_department);
		int row = depts(list).indexOf("眼科");
		// The click is passed a null view, as only the position and id matter here.
		list.getWrappedList().performItemClick(null, row, row);
		Intent intent = AppHost.nextStarted(NXFindDepartmentActivity.class);
		// 眼科 is department 5, and it travels as a string extra.
		assertEquals("5", intent.getStringExtra("deptId"));
		NXFindDepartmentActivity hosps = Robolectric.buildActivity(NXFindDepartmentActivity.class, intent).setup().get();
		AppHost.settle(500);
		ListView found = hosps.findViewById(R.id.list_find_department);
		List<String> texts = AppHost.visibleTexts(found);
		// Both hospitals with an eye department are listed, along with the matching
		// sub-department. The Dalian hospital has no eye department and is not listed.
		assertTrue(texts.toString(), texts.contains("健康宝示范医院") && texts.contains("北京市眼科医院")
				&& texts.contains("白内障科") && !texts.contains("大连市中医院"));
		// The registration button on row 1 opens the schedule of hospital 10031's department 3101.
		found.getChildAt(1).findViewById(R.id.tv_registration).performClick();
		Intent schedule = AppHost.nextStarted(NXDoctorScheduleActivity.class);
		assertEquals("10031", schedule.getStringExtra("hospId"));
		assertEquals("3101", schedule.getStringExtra("deptId"));
		found.performItemClick(found.getChildAt(0), 0, 0);
		assertEquals("10011", AppHost.nextStarted(NXHospitalActivity.class).getStringExtra("hospId"));
	}

	/** With the server out of reach the waiting dialog still closes. */
	@Test
	public void failedSearchClosesWaitingDialog() throws Exception {
		AppHost.launch();
		BackendServer.stop();
		try {
			// setup starts the search while the backend is stopped, so the request fails. After
			// settle, the latest dialog must be closed.
			Robolectric.buildActivity(NXFindDepartmentActivity.class, new Intent().putExtra("deptId", "5")).setup();
			AppHost.settle(500);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restarts the backend even when an assertion fails, so later tests can still use it.
			BackendServer.start();
		}
	}

	/** A recycled row shows only its own hospital's type and departments; registering at a hospital without departments does nothing. */
	@Test
	public void rowsOfHospitalsWithoutLevelOrDepartments() throws Exception {
		AppHost.launch();
		NXFindDepartmentActivity act = Robolectric.buildActivity(NXFindDepartmentActivity.class,
				new Intent().putExtra("deptId", "5")).setup().get();
		// Three hospitals: one with a level, type 8 and a department; one with type 4 and an empty
		// department list; one with no type and no departments.
		NXFindDepartmentAdapter adapter = new NXFindDepartmentAdapter(act, Arrays.asList(
				new FindHospOutput().setHospId("1").setName("甲医院").setHospLevel("1").setHospType("8")
						.setDeptDtos(Arrays.asList(new DeptDto().setDeptName("白内障科"))),
				new FindHospOutput().setHospId("2").setName("乙医院").setHospType("4").setDeptDtos(new ArrayList<DeptDto>()),
				new FindHospOutput().setHospId("3").setName("丙医院")));
		ListView parent = act.findViewById(R.id.list_find_department);
		// Row 0's view is passed back in as the recycled view for row 1. Row 1 must show only its
		// own texts: its name, 中医 for type 4 and the appointment button, with nothing left over
		// from row 0's level or department.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals(Arrays.asList("乙医院", "中医", act.getString(R.string.appointment)), AppHost.visibleTexts(row));
		// Registering at a hospital with an empty department list, and at one with none at all,
		// must not throw. The test passes as long as nothing happens.
		row.findViewById(R.id.tv_registration).performClick();
		adapter.getView(2, null, parent).findViewById(R.id.tv_registration).performClick();
	}

	/** The department list is sorted by pinyin initial and narrowed by the search box. */
	@Test
	public void departmentsSortedAndSearched() throws Exception {
		AppHost.launch();
		NXSelectAllDeptActivity all = Robolectric.buildActivity(NXSelectAllDeptActivity.class).setup().get();
		AppHost.settle(500);
		StickyListHeadersListView list = all.findViewById(R.id.list_department);
		assertEquals("儿科", depts(list).get(0)); // E before F, K, N, P, W, Y, Z
		// With the eight initials above, 中医科 under Z is last, at index 7.
		assertEquals("中医科", depts(list).get(7));
		((EditText) all.findViewById(R.id.et_search_dept)).setText("外");
		// The list narrows as the text changes, with no submit, and leaves only 外科.
		assertEquals(List.of("外科"), depts(list));
	}
}
