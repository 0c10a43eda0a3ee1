/*
 * Robolectric tests of booking, from the hospital tab's booking entries down to the order screen:
 * the steps run through department lists, doctor schedule, time points, order, and patient choice.
 * The helpers chain these screens by building each one from the Intent captured with
 * AppHost.nextStarted. Patient choice is handed back with receiveResult under the same Intent.
 * Time points are returned as an ActivityController, so a test can pause and resume that screen to
 * make it reload. Outcomes are read from the messages of shown dialogs and from the point ids in
 * the adapter. The tests also cover the booking rules, free points, an unreachable server, the
 * date screen, and the same-day entrance.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.appointmentOrder.NXAppointmentOrderActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorSchedule.NXDoctorScheduleActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorTimePoint.NXDoctorTimePointActivity;
import com.neusoft.healthcarebao.main.treatment.selectpatient.NXSelectPatientActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.telralor.api1.tf.resp.RegPointDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXAppointmentActivityTest {

	/**
	 * The row index is used as view child, position and id alike, which holds while the clicked
	 * row is laid out at that index.
	 */
	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * Each item is cast to RegPointDto, so an adapter holding any other type fails with
	 * ClassCastException; a null adapter gives an empty list.
	 */
	static List<String> pointIds(ListAdapter adapter) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			ids.add(((RegPointDto) adapter.getItem(i)).getPointId());
		}
		return ids;
	}

	/** The messages of the dialogs shown so far (the app's dialogs are support AlertDialogs). */
	static List<String> dialogMessages() {
		List<String> texts = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = d.findViewById(android.R.id.message);
			if (message != null) {
				texts.add(message.getText().toString());
			}
		}
		return texts;
	}

	/** From the hospital tab down to the time points of the first doctor of the first department. */
	static ActivityController<NXDoctorTimePointActivity> openTimePoints(NXHomeActivity home, int entry) throws Exception {
		return openTimePoints(home, entry, R.id.nanhu, 0);
	}

	/** The same, on this campus under this top-level department. */
	static ActivityController<NXDoctorTimePointActivity> openTimePoints(NXHomeActivity home, int entry, int campus, int bigDept) throws Exception {
		home.findViewById(entry).performClick();
		NXAppointmentActivity depts = Robolectric.buildActivity(NXAppointmentActivity.class,
				AppHost.nextStarted(NXAppointmentActivity.class)).setup().get();
		AppHost.settle(800);
		depts.findViewById(campus).performClick();
		AppHost.settle(800);
		click(depts.findViewById(R.id.lv_big_dept), bigDept);
		// Clicking a sub-department starts the doctor schedule, which is then built from the
		// captured Intent.
		click(depts.findViewById(R.id.lv_small_dept), 0);
		NXDoctorScheduleActivity schedule = Robolectric.buildActivity(NXDoctorScheduleActivity.class,
				AppHost.nextStarted(NXDoctorScheduleActivity.class)).setup().get();
		AppHost.settle(800);
		click(schedule.findViewById(R.id.listview_doctor_schedule), 0);
		ActivityController<NXDoctorTimePointActivity> points = Robolectric.buildActivity(NXDoctorTimePointActivity.class,
				AppHost.nextStarted(NXDoctorTimePointActivity.class)).setup();
		AppHost.settle(800);
		return points;
	}

	/** Opens the order screen for one time point and picks the signed-in user's own patient. */
	static NXAppointmentOrderActivity order(StickyListHeadersListView list, int position) throws Exception {
		// StickyListHeadersListView wraps a plain ListView, and item clicks go to that wrapped
		// list.
		click(list.getWrappedList(), position);
		NXAppointmentOrderActivity order = Robolectric.buildActivity(NXAppointmentOrderActivity.class,
				AppHost.nextStarted(NXAppointmentOrderActivity.class)).setup().get();
		AppHost.settle(800);
		order.findViewById(R.id.img_change_member).performClick();
		Intent pick = AppHost.nextStarted(NXSelectPatientActivity.class);
		NXSelectPatientActivity patients = Robolectric.buildActivity(NXSelectPatientActivity.class, pick).setup().get();
		AppHost.settle(800);
		// The first cell of the patient grid is the signed-in user's own patient, the one whose
		// name is checked as 测试用户 in the first test.
		click(patients.findViewById(R.id.grid_select_patient), 0);
		// Without this hand-back the order screen keeps no patient, which the bookingRules test
		// relies on for its no-patient case.
		shadowOf(order).receiveResult(pick, shadowOf(patients).getResultCode(), shadowOf(patients).getResultIntent());
		AppHost.settle(800);
		return order;
	}

	/** Book a time point: choose the patient on the order screen, pay button; the point is then gone. */
	@Test
	public void bookedPointLeavesTheTimePoints() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		ActivityController<NXDoctorTimePointActivity> points = openTimePoints(home, R.id.BookReg);
		StickyListHeadersListView list = points.get().findViewById(R.id.listview_doctor_time_point);
		// The id is taken before booking, so it can be looked for again after the reload.
		String pointId = pointIds(list.getAdapter()).get(0);
		NXAppointmentOrderActivity order = order(list, 0);
		assertEquals("测试用户", ((TextView) order.findViewById(R.id.tv_patient_name)).getText().toString());
		order.findViewById(R.id.tv_pay).performClick();
		AppHost.settle(1000);
		assertTrue(dialogMessages().contains(order.getString(R.string.appointment_success)));
		// Pausing and resuming the time-point screen makes it ask for its points again; the booked
		// id must then be missing.
		points.pause().resume();
		AppHost.settle(800);
		assertFalse(pointIds(list.getAdapter()).contains(pointId));
	}

	/**
	 * Booking ahead offers no point of today; without a chosen patient nothing is booked; a point
	 * another user took meanwhile is refused; with one unpaid booking the next is refused with the
	 * server's message.
	 */
	@Test
	public void bookingRules() throws Exception {
		NXHomeActivity home = AppHost.launch();
		// The phone is kept so that the test can sign back into this account after acting as
		// another user.
		String phone = AppHost.signIn();
		ActivityController<NXDoctorTimePointActivity> points = openTimePoints(home, R.id.BookReg);
		StickyListHeadersListView list = points.get().findViewById(R.id.listview_doctor_time_point);
		// Formatted as yyyyMMdd to compare with getPointDate; no listed point may fall on today.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertFalse(today.equals(((RegPointDto) list.getAdapter().getItem(i)).getPointDate()));
		}
		// Point 1 is set aside for another user to book directly through the API.
		RegPointDto taken = (RegPointDto) list.getAdapter().getItem(1);

		click(list.getWrappedList(), 0);
		NXAppointmentOrderActivity noPatient = Robolectric.buildActivity(NXAppointmentOrderActivity.class,
				AppHost.nextStarted(NXAppointmentOrderActivity.class)).setup().get();
		AppHost.settle(800);
		// The order screen is built without a patient being picked, so pressing pay must not
		// produce the success message.
		noPatient.findViewById(R.id.tv_pay).performClick();
		AppHost.settle(800);
		assertFalse(dialogMessages().contains(home.getString(R.string.appointment_success)));

		NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();
		// The test later signs back in with the first phone, so this second sign-in puts the
		// shared API client under a different account.
		AppHost.signIn();
		// The first patient of that other account books the set-aside point, and a header status
		// of 0 confirms the booking was taken.
		long other = Long.parseLong(api.queryPatients(-1, "", "", -1).getPatients().get(0).getPatientId());
		assertEquals(0, api.regPoint(other, Long.parseLong(taken.getDeptId()), -1, taken.getStartTime(), taken.getPointId(),
				taken.getPointName(), taken.getPointDate(), taken.getRegLevelId(), taken.getRegLevelName()).getHeader().getStatus());
		api.signIn(phone, "abc123");
		// Back as the first user, ordering the taken point must be refused.
		order(list, 1).findViewById(R.id.tv_pay).performClick();
		AppHost.settle(800);
		assertFalse(dialogMessages().contains(home.getString(R.string.appointment_success)));

		// Point 0 is free and is booked; it stays unpaid.
		order(list, 0).findViewById(R.id.tv_pay).performClick();
		AppHost.settle(800);
		assertTrue(dialogMessages().contains(home.getString(R.string.appointment_success)));
		order(list, 2).findViewById(R.id.tv_pay).performClick();
		AppHost.settle(800);
		// With point 0 unpaid, point 2 is refused, and the latest dialog must carry the server's
		// unpaid-order message.
		assertTrue(dialogMessages().toString(), dialogMessages().get(dialogMessages().size() - 1).startsWith("您有未支付的挂号订单"));
	}

	/** A free point (小儿内科's doctor, title 医师) is booked with one success message alone: no pay screen. */
	@Test
	public void freePointOpensNoPayment() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		// The huaxiang campus with the top-level department at index 1 leads to the free point.
		ActivityController<NXDoctorTimePointActivity> points = openTimePoints(home, R.id.BookReg, R.id.huaxiang, 1);
		StickyListHeadersListView list = points.get().findViewById(R.id.listview_doctor_time_point);
		assertEquals("0.00", ((RegPointDto) list.getAdapter().getItem(0)).getTotalFee());
		order(list, 0).findViewById(R.id.tv_pay).performClick();
		AppHost.settle(1000);
		// Exactly one success message is expected, not one per step.
		assertEquals(1, Collections.frequency(dialogMessages(), home.getString(R.string.appointment_success)));
		// The order and patient Intents were already taken by nextStarted inside order, so null
		// here means nothing else was started, with no pay screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** With the server out of reach the departments are not retried without end: the waiting dialog closes. */
	@Test
	public void unreachableDepartmentsEndWaiting() throws Exception {
		NXHomeActivity home = AppHost.launch();
		BackendServer.stop();
		try {
			home.findViewById(R.id.BookReg).performClick();
			Robolectric.buildActivity(NXAppointmentActivity.class, AppHost.nextStarted(NXAppointmentActivity.class)).setup();
			AppHost.settle(800);
			// The latest dialog is the waiting dialog, and it must be closed rather than left up
			// by endless retries.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			BackendServer.start();
		}
	}

	/** The date screen passes the tapped date on to the schedule. */
	@Test
	public void selectDatePassesDate() throws Exception {
		NXHomeActivity home = AppHost.launch();
		NXSelectDateActivity dates = Robolectric.buildActivity(NXSelectDateActivity.class,
				new Intent(home, NXSelectDateActivity.class).putExtra("hospId", "10011")).setup().get();
		// Today's day of month is matched against the text of the calendar's touchable cells, and
		// the first match is clicked.
		String today = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
		for (android.view.View cell : dates.findViewById(R.id.calendar_view).getTouchables()) {
			if (cell instanceof TextView && today.equals(((TextView) cell).getText().toString())) {
				cell.performClick();
				break;
			}
		}
		// The schedule must receive that date as yyyyMMdd.
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()),
				AppHost.nextStarted(NXDoctorScheduleActivity.class).getStringExtra("selected_date"));
	}

	/** Same-day entrance: no calendar; the doctors of today; the time points go straight to the order of today's first point. */
	@Test
	public void sameDayGoesStraightToOrder() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		home.findViewById(R.id.SceneReg).performClick();
		NXAppointmentActivity depts = Robolectric.buildActivity(NXAppointmentActivity.class,
				AppHost.nextStarted(NXAppointmentActivity.class)).setup().get();
		AppHost.settle(800);
		// The same-day entrance is clicked with no campus, and the first sub-department is opened
		// straight away.
		click(depts.findViewById(R.id.lv_small_dept), 0);
		NXDoctorScheduleActivity schedule = Robolectric.buildActivity(NXDoctorScheduleActivity.class,
				AppHost.nextStarted(NXDoctorScheduleActivity.class)).setup().get();
		AppHost.settle(800);
		// The same-day schedule hides the calendar.
		assertEquals(android.view.View.GONE, schedule.findViewById(R.id.ll_calendar).getVisibility());
		ListView doctors = schedule.findViewById(R.id.listview_doctor_schedule);
		// An empty list ends the test early on the no-doctor message, since the result depends on
		// the time of day.
		if (doctors.getAdapter().getCount() == 0) {
			// after the day's last point (16:30) the server has no doctor left for today
			assertEquals(android.view.View.VISIBLE, schedule.findViewById(R.id.tv_no_doctor_schedule).getVisibility());
			return;
		}
		click(doctors, 0);
		// The time-point screen starts the order by itself after loading, so only its next started
		// Intent is read.
		Robolectric.buildActivity(NXDoctorTimePointActivity.class, AppHost.nextStarted(NXDoctorTimePointActivity.class)).setup();
		AppHost.settle(800);
		Intent order = AppHost.nextStarted(NXAppointmentOrderActivity.class);
		// The order must be for a point dated today.
		assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()), order.getStringExtra("pointDate"));
	}
}
