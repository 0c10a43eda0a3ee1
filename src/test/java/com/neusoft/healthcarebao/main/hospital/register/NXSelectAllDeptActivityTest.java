/*
 * Opens one hospital's department list straight from an intent carrying its hospId and checks
 * which departments load. It then clicks the first row and follows the captured intent into the
 * doctor schedule screen, where a known doctor's name must appear once loading ends.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class NXSelectAllDeptActivityTest {

	/** A hospital's departments (as the guide's hospital list opens them); a department shows its doctors' schedule. */
	@Test
	public void hospitalDepartmentOpensSchedule() throws Exception {
		NXHomeActivity home = AppHost.launch();
		Intent open = new Intent(home, NXSelectAllDeptActivity.class).putExtra("hospId", "10012");
		NXSelectAllDeptActivity depts = Robolectric.buildActivity(NXSelectAllDeptActivity.class, open).setup().get();
		// Departments load asynchronously, so the list is only read after the settle.
		AppHost.settle(800);
		StickyListHeadersListView list = depts.findViewById(R.id.list_department);
		List<String> texts = AppHost.visibleTexts(list);
		// The department checked as absent shows that only this hospital's departments are loaded.
		// The list texts become the failure message.
		assertTrue(texts.toString(), texts.contains("产科") && texts.contains("妇科") && !texts.contains("心血管内科"));
		ListView wrapped = list.getWrappedList();
		// The click goes to the ListView wrapped inside the sticky-header list, on its first
		// laid-out row.
		wrapped.performItemClick(wrapped.getChildAt(0), 0, 0);
		NXDoctorScheduleActivity schedule = Robolectric.buildActivity(NXDoctorScheduleActivity.class,
				AppHost.nextStarted(NXDoctorScheduleActivity.class)).setup().get();
		AppHost.settle(800);
		texts = AppHost.visibleTexts(schedule.findViewById(R.id.listview_doctor_schedule));
		assertTrue(texts.toString(), texts.contains("郑雅"));
	}
}
