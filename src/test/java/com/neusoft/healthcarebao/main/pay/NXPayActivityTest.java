/*
 * Drives payment from the treatment tab. openPay books a visit, opens its detail and follows the
 * pay button into the pay screen. payByUnionPay presses pay, builds the captured PayActivity,
 * hands its result code and intent back to the pay screen, and then reads the latest dialog. Both
 * pay entry points answer unpaid unless payNextOrderForTest ran first. So each test first sees a
 * cancel, then pays, then checks the backend's bill status, expected to be 0 before paying, 1
 * after a reported payment and 2 after confirmPaid.
 */
package com.neusoft.healthcarebao.main.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatment;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatmentTest;
import com.neusoft.healthcarebao.main.treatment.treatmentdetail.NXTreatmentDetailActivity;
import com.neusoft.healthcarebao.main.hospital.paylist.NXPaylistActivity;
import com.neusoft.healthcarebao.utils.BillStatus;
import com.unionpay.uppay.PayActivity;
import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXPayActivityTest {

	/**
	 * Set by openPay and by recipeStatusFollowsBill so that a test can later make the tab reload
	 * through onActivityResult.
	 */
	private NXFragmentTreatment tab;

	/** From the treatment tab's booked visit, its detail's pay button: the pay screen for the registration fee. */
	private NXPayActivity openPay() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXFragmentTreatmentTest.book();
		tab = NXFragmentTreatmentTest.choosePatient(home, 0);
		// The visit at position 0 is the one book just made, because book runs before the patient
		// is chosen and the tab loaded.
		Robolectric.buildActivity(NXTreatmentDetailActivity.class, NXFragmentTreatmentTest.openVisit(tab, 0)).setup().get()
				.findViewById(R.id.pay).performClick();
		AppHost.settle(1200);
		// The pay screen is only started once the pay click's work has settled, so its intent is
		// captured after the settle.
		NXPayActivity pay = Robolectric.buildActivity(NXPayActivity.class, AppHost.nextStarted(NXPayActivity.class)).setup().get();
		AppHost.settle(800);
		return pay;
	}

	/** Pays through the UnionPay stand-in: the pay button, its screen's answer back to the pay screen. */
	private static String payByUnionPay(NXPayActivity pay) throws Exception {
		// With no way chosen, pay goes through the list's default way, and the next started
		// activity must be PayActivity.
		pay.findViewById(R.id.tv_pay).performClick();
		Intent started = AppHost.nextStarted(PayActivity.class);
		Activity union = Robolectric.buildActivity(PayActivity.class, started).setup().get();
		// The two activities were built separately, so PayActivity's result code and data are
		// passed back to the pay screen by hand.
		shadowOf(pay).receiveResult(started, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
		AppHost.settle(800);
		return dialogMessage();
	}

	/** The message of the pay result dialog (a support AlertDialog) shown last. */
	private static String dialogMessage() {
		// Reads the message view of the last dialog shown, so it must run after the settle that
		// lets the result dialog appear.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	/** The stand-in answers unpaid; only after the test's own call is it paid, reported and, once confirmed, shown paid. */
	@Test
	public void unpaidUntilTestPays() throws Exception {
		NXPayActivity pay = openPay();
		// orderId arrives as a string extra and is parsed to the long that billStatus and
		// confirmPaid take.
		long orderId = Long.parseLong(pay.getIntent().getStringExtra("orderId"));
		assertEquals("14.00", pay.getIntent().getStringExtra("totalFee"));
		// Two pay ways are offered, and the Alipay test picks each one by its position.
		assertEquals(2, ((ListView) pay.findViewById(R.id.lst_pay_ways)).getAdapter().getCount());
		// Without payNextOrderForTest, the payment ends as a cancel and the bill stays at status
		// 0.
		assertEquals(pay.getString(R.string.pay_cancel), payByUnionPay(pay));
		assertEquals(0, BackendServer.start().billStatus(orderId));
		PayActivity.payNextOrderForTest();
		assertEquals(pay.getString(R.string.pay_succeeded), payByUnionPay(pay));
		assertEquals(1, BackendServer.start().billStatus(orderId));
		assertTrue(BackendServer.start().confirmPaid(orderId));
		// The tab reloads on this result and, after confirmation, lists the visit as paid.
		tab.onActivityResult(3, 3, new Intent());
		AppHost.settle(1000);
		assertTrue(AppHost.visibleTexts(tab.getView()).contains("已支付"));
	}

	/** Alipay answers cancelled without the test's call; a paid bill is not handed over to pay again. */
	@Test
	public void alipayUnpaidAndPaidBillRefused() throws Exception {
		NXPayActivity pay = openPay();
		long orderId = Long.parseLong(pay.getIntent().getStringExtra("orderId"));
		ListView ways = pay.findViewById(R.id.lst_pay_ways);
		// Position 1 selects the second way, which pays through PayTask and reports through a
		// dialog without an activity for the test to build.
		ways.performItemClick(ways.getChildAt(1), 1, 1);
		pay.findViewById(R.id.tv_pay).performClick();
		AppHost.settle(1200);
		assertEquals(pay.getString(R.string.pay_cancel),
				dialogMessage());
		assertEquals(0, BackendServer.start().billStatus(orderId));
		// Arms PayTask so that the next payment succeeds.
		PayTask.payNextOrderForTest();
		pay.findViewById(R.id.tv_pay).performClick();
		AppHost.settle(1200);
		assertEquals(pay.getString(R.string.pay_succeeded),
				dialogMessage());
		assertTrue(BackendServer.start().confirmPaid(orderId));
		// Switching back to the first way on an already confirmed bill must start no pay activity
		// and leave the status at 2.
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		pay.findViewById(R.id.tv_pay).performClick();
		AppHost.settle(1200);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(2, BackendServer.start().billStatus(orderId));
	}

	/** A paid recipe: the detail shows it as BillStatus paid; the pay list, from a pay message, through NXPayStatusUtils. */
	@Test
	public void recipeStatusFollowsBill() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXFragmentTreatmentTest.addHisPatient();
		tab = NXFragmentTreatmentTest.choosePatient(home, 1);
		NXTreatmentDetailActivity detail = Robolectric.buildActivity(NXTreatmentDetailActivity.class,
				NXFragmentTreatmentTest.openVisit(tab, 0)).setup().get();
		AppHost.settle(1200);
		// the second recipe: the first stays unpaid for the other tests of this shared hospital record
		((CheckBox) ((ViewGroup) detail.findViewById(R.id.recipe_list)).getChildAt(1).findViewById(R.id.cb)).setChecked(true);
		detail.findViewById(R.id.pay).performClick();
		NXPayActivity pay = Robolectric.buildActivity(NXPayActivity.class, AppHost.nextStarted(NXPayActivity.class)).setup().get();
		AppHost.settle(800);
		PayActivity.payNextOrderForTest();
		payByUnionPay(pay);
		assertTrue(BackendServer.start().confirmPaid(Long.parseLong(pay.getIntent().getStringExtra("orderId"))));
		// The detail is rebuilt so it loads the recipe statuses from the backend again.
		detail = Robolectric.buildActivity(NXTreatmentDetailActivity.class, NXFragmentTreatmentTest.openVisit(tab, 0)).setup().get();
		AppHost.settle(1200);
		List<String> texts = AppHost.visibleTexts(detail.findViewById(R.id.recipe_view));
		// The paid second recipe and the still unpaid first one must show as the names of their
		// BillStatus values.
		assertTrue(texts.toString(), texts.contains(BillStatus.PAY_COMPLETE.getName()) && texts.contains(BillStatus.PAY_PENDING.getName()));
		// Opening a message with messageType "0" leads to the pay list.
		JPushInterface.deliverMessageForTest(RuntimeEnvironment.getApplication(), "您有待缴费的处方", "{\"messageType\":\"0\",\"hospId\":10011}");
		home.findViewById(R.id.notice).performClick();
		AppHost.settle(800);
		((RecyclerView) home.findViewById(R.id.notice_list)).getChildAt(0).performClick();
		NXPaylistActivity list = Robolectric.buildActivity(NXPaylistActivity.class, AppHost.nextStarted(NXPaylistActivity.class)).setup().get();
		AppHost.settle(1000);
		texts = AppHost.visibleTexts(list.getWindow().getDecorView());
		// The pay list shows both statuses using its own string resources rather than the
		// BillStatus names.
		assertTrue(texts.toString(), texts.contains(list.getString(R.string.status_paid)) && texts.contains(list.getString(R.string.status_unpaid)));
	}
}
