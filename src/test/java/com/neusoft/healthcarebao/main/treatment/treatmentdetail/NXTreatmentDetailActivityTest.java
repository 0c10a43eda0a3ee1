/*
 * Robolectric tests for the visit detail screen. Helpers from NXFragmentTreatmentTest book a slot,
 * pick a patient on the treatment tab and capture the intent for a visit row. The detail screen is
 * built from that intent, and the looper runs long enough for its backend calls. Two tests cancel
 * a booked visit: once with the backend accepting, and once after the order was already cancelled
 * directly. The third test opens an earlier visit of a hospital patient to check recipes, reports,
 * the outpatient guide and ordering a ticked recipe. BackendServer.start() is used to read bill
 * state from the server.
 */
package com.neusoft.healthcarebao.main.treatment.treatmentdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.pay.NXPayActivity;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatment;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatmentTest;
import com.neusoft.healthcarebao.main.treatment.outpatientexplian.NXOutPatientExplainActivity;
import com.neusoft.healthcarebao.main.treatment.outpatientexplian.NXTreatmentGuidelinesActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.telralor.api1.tf.resp.RegPointDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXTreatmentDetailActivityTest {

	/**
	 * setup runs the lifecycle up to resume; the longer settle gives the detail's backend calls
	 * time to answer.
	 */
	static NXTreatmentDetailActivity open(Intent intent) throws Exception {
		NXTreatmentDetailActivity detail = Robolectric.buildActivity(NXTreatmentDetailActivity.class, intent).setup().get();
		AppHost.settle(1200);
		return detail;
	}

	/** Cancel a booked visit: confirmed, the backend cancels the bill and the time point is free again. */
	@Test
	public void cancelFreesThePoint() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		// The booked point is kept so its id and date can later be looked up among the free
		// points.
		RegPointDto point = NXFragmentTreatmentTest.book();
		NXFragmentTreatment tab = NXFragmentTreatmentTest.choosePatient(home, 0);
		Intent intent = NXFragmentTreatmentTest.openVisit(tab, 0);
		NXTreatmentDetailActivity detail = open(intent);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.cancel).getVisibility());
		detail.findViewById(R.id.cancel).performClick();
		// Taps the positive button of the confirm dialog that cancel opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1000);
		assertEquals(3, shadowOf(detail).getResultCode());
		// After cancelling, the bill of this order must hold status 5; orderId falls back to -1 if
		// the extra is missing.
		assertEquals(5, BackendServer.start().billStatus(intent.getLongExtra("orderId", -1)));
		// The point id is split on '-' and its first part is parsed as the doctor id, e.g. an id
		// "12-3" gives 12; a first part that is not a number would throw NumberFormatException.
		long drId = Long.parseLong(point.getPointId().split("-")[0]);
		// Asks for that doctor's points on the point's date and checks that the freed id appears
		// in their text form.
		String free = NetServiceImplByThrift.getInstance().regPoints(null, drId, 1, point.getPointDate(), -1)
				.getRegPoints().toString();
		assertTrue(free.contains(point.getPointId()));
		// the cancelled visit: listed as cancelled, and neither pay nor cancel is offered again
		tab.onActivityResult(3, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		AppHost.settle(1000);
		assertTrue(AppHost.visibleTexts(tab.getView()).contains("已取消"));
		// A fresh detail screen is built for the same row, so its buttons reflect the cancelled
		// state.
		detail = open(NXFragmentTreatmentTest.openVisit(tab, 0));
		assertEquals(View.GONE, detail.findViewById(R.id.cancel).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.pay).getVisibility());
	}

	/** A visit cancelled meanwhile elsewhere: cancel shows the server's reason and leaves no waiting dialog. */
	@Test
	public void refusedCancelShowsReason() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXFragmentTreatmentTest.book();
		Intent intent = NXFragmentTreatmentTest.openVisit(NXFragmentTreatmentTest.choosePatient(home, 0), 0);
		NXTreatmentDetailActivity detail = open(intent);
		// Cancels the order through the network service after the screen has loaded, so the screen
		// still offers cancel but the server will refuse it.
		NetServiceImplByThrift.getInstance().cancelReg(intent.getLongExtra("orderId", -1));
		detail.findViewById(R.id.cancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(1000);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("该预约已"));
		// The latest dialog is the waiting dialog of the cancel call; it must be dismissed after
		// the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** An earlier visit: recipes and reports shown, no cancel, the outpatient guide; ticked recipes are ordered for payment. */
	@Test
	public void earlierVisitShowsRecipesAndReportsAndOrdersRecipe() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		// Adds a patient with hospital records; the tab then selects that patient at index 1.
		NXFragmentTreatmentTest.addHisPatient();
		NXTreatmentDetailActivity detail = open(NXFragmentTreatmentTest.openVisit(NXFragmentTreatmentTest.choosePatient(home, 1), 0));
		// Collects every visible text under the window's root view, so recipe numbers and report
		// names can be found without knowing their views.
		List<String> texts = AppHost.visibleTexts(detail.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("CF2401") && texts.contains("CF2402"));
		assertTrue(texts.toString(), texts.contains("血常规") && texts.contains("腹部B超"));
		assertEquals(View.GONE, detail.findViewById(R.id.cancel).getVisibility());
		detail.findViewById(R.id.layout_explain).performClick();
		// Builds the explanation screen from its captured intent and clicks its registration guide
		// entry in one chain; only the guide screen this starts is kept.
		Robolectric.buildActivity(NXOutPatientExplainActivity.class, AppHost.nextStarted(NXOutPatientExplainActivity.class))
				.setup().get().findViewById(R.id.registration_guide).performClick();
		NXTreatmentGuidelinesActivity guide = Robolectric.buildActivity(NXTreatmentGuidelinesActivity.class,
				AppHost.nextStarted(NXTreatmentGuidelinesActivity.class)).setup().get();
		AppHost.settle(800);
		assertTrue(AppHost.visibleTexts(guide.getWindow().getDecorView()).toString().contains("预约成功后请于就诊当日"));
		// With nothing ticked, pay shows the not-selected toast and starts no screen.
		detail.findViewById(R.id.pay).performClick();
		AppHost.settle(300);
		assertEquals(detail.getString(R.string.not_select), ShadowToast.getTextOfLatestToast());
		((CheckBox) detail.findViewById(R.id.recipe_view).findViewById(R.id.cb)).setChecked(true);
		detail.findViewById(R.id.pay).performClick();
		Intent pay = AppHost.nextStarted(NXPayActivity.class);
		// The pay screen gets the total as a string, expected "62.0", and the order it names must
		// exist on the server with bill status 0.
		assertEquals("62.0", pay.getStringExtra("totalFee"));
		assertEquals(0, BackendServer.start().billStatus(Long.parseLong(pay.getStringExtra("orderId"))));
	}
}
