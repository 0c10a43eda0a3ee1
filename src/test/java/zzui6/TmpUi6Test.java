package zzui6;

import android.app.Activity;
import android.content.Intent;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.common.hlistview.widget.HListView;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;
import com.neusoft.healthcarebao.main.hospital.inhospitals.NXInHospitalsActivity;
import com.neusoft.healthcarebao.main.hospital.navigation.NXHospNavigationActivity;
import com.neusoft.healthcarebao.main.hospital.navigation.ShowWebActivity;
import com.neusoft.healthcarebao.main.hospital.paylist.NXPaylistActivity;
import com.neusoft.healthcarebao.main.user.setting.NXAboutElephantActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXSelectAllDeptActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXAppointmentActivity;
import com.neusoft.healthcarebao.main.guide.getDiseases.NXGetDiseasesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TmpUi6Test {
	void show(Class<? extends Activity> c, Intent i) throws Exception {
		i.setClass(RuntimeEnvironment.getApplication(), c);
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		AppHost.settle(2500);
		System.out.println("== " + c.getSimpleName() + ": " + AppHost.visibleTexts(a.getWindow().getDecorView()));
	}

	@Test
	public void screens() throws Exception {
		AppHost.launch();
		AppHost.settle(1500);
		show(ShowWebActivity.class, new Intent().putExtra("title", "医院导航").putExtra("Url", "http://127.0.0.1:10028/HospWeixin/Map/ShowHospitalMap"));
		show(NXHospNavigationActivity.class, new Intent().putExtra("hospId", "10011"));
		show(NXInHospitalsActivity.class, new Intent().putExtra("hospId", "10011"));
		show(NXAboutElephantActivity.class, new Intent());
		show(NXPaylistActivity.class, new Intent().putExtra("hospId", 10011));
		show(NXPaylistActivity.class, new Intent().putExtra("hospId", "10011"));
		show(NXSelectAllDeptActivity.class, new Intent().putExtra("hospId", "10011").putExtra("hospName", "x"));
		show(NXAppointmentActivity.class, new Intent().putExtra("hospId", "10011").putExtra("reg_entrance", "预约挂号"));
		show(NXGetDiseasesActivity.class, new Intent());
		Intent i = new Intent().putExtra("reg_entrance", "预约挂号").putExtra("hospId", "10011").putExtra("deptId", "1").putExtra("deptName", "内科");
		i.setClass(RuntimeEnvironment.getApplication(), NXDoctorScheduleActivity.class);
		Activity a = Robolectric.buildActivity(NXDoctorScheduleActivity.class, i).setup().get();
		AppHost.settle(2500);
		HListView h = (HListView) a.findViewById(R.id.horizontalListView_calendar);
		System.out.println("== schedule: children " + h.getChildCount() + " w " + h.getWidth() + " first " + h.getFirstVisiblePosition() + " last " + h.getLastVisiblePosition());
		a.findViewById(R.id.layout_right_arrow).performClick();
		AppHost.settle(1000);
		System.out.println("== after right: first " + h.getFirstVisiblePosition() + " last " + h.getLastVisiblePosition());
		h.performItemClick(h.getChildAt(2), 2, 2);
		AppHost.settle(2000);
		System.out.println("== schedule: " + AppHost.visibleTexts(a.getWindow().getDecorView()));
	}
}
