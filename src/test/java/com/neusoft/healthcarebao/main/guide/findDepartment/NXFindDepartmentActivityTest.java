package com.neusoft.healthcarebao.main.guide.findDepartment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class NXFindDepartmentActivityTest {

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
		list.getWrappedList().performItemClick(null, row, row);
		Intent intent = AppHost.nextStarted(NXFindDepartmentActivity.class);
		assertEquals("5", intent.getStringExtra("deptId"));
		NXFindDepartmentActivity hosps = Robolectric.buildActivity(NXFindDepartmentActivity.class, intent).setup().get();
		AppHost.settle(500);
		ListView found = hosps.findViewById(R.id.list_find_department);
		List<String> texts = AppHost.visibleTexts(found);
		assertTrue(texts.toString(), texts.contains("健康宝示范医院") && texts.contains("北京市眼科医院")
				&& texts.contains("白内障科") && !texts.contains("大连市中医院"));
		found.getChildAt(1).findViewById(R.id.tv_registration).performClick();
		Intent schedule = AppHost.nextStarted(NXDoctorScheduleActivity.class);
		assertEquals("10031", schedule.getStringExtra("hospId"));
		assertEquals("3101", schedule.getStringExtra("deptId"));
		found.performItemClick(found.getChildAt(0), 0, 0);
		assertEquals("10011", AppHost.nextStarted(NXHospitalActivity.class).getStringExtra("hospId"));
	}

	/** The department list is sorted by pinyin initial and narrowed by the search box. */
	@Test
	public void departmentsSortedAndSearched() throws Exception {
		AppHost.launch();
		NXSelectAllDeptActivity all = Robolectric.buildActivity(NXSelectAllDeptActivity.class).setup().get();
		AppHost.settle(500);
		StickyListHeadersListView list = all.findViewById(R.id.list_department);
		assertEquals("儿科", depts(list).get(0)); // E before F, K, N, P, W, Y, Z
		assertEquals("中医科", depts(list).get(7));
		((EditText) all.findViewById(R.id.et_search_dept)).setText("外");
		assertEquals(List.of("外科"), depts(list));
	}
}
