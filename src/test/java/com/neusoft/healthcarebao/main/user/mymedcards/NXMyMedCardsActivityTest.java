/*
 * Robolectric tests of the medical-card list, reached from the home screen through the user tab,
 * the family member list and a member's health card. openCards signs in, registers a card at
 * hospital 10011 for the first patient and walks to the list. Robolectric only records the screens
 * a click starts, so each one is taken with AppHost.nextStarted and built by hand with
 * Robolectric.buildActivity. Results also go back by hand with shadowOf(caller).receiveResult,
 * child first and then parent, so a screen reloads only after its child has reported.
 * AppHost.settle pauses let background requests answer before any view is read.
 */
package com.neusoft.healthcarebao.main.user.mymedcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.main.user.member.NXFamilyMemberActivity;
import com.neusoft.healthcarebao.main.user.member.NXHealthyCardActivity;
import com.neusoft.healthcarebao.main.user.selectbindcardhosp.NXSelectBindCardHospActivity;
import com.neusoft.healthcarebao.main.user.selectbindcardhosp.SortHospDto;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class NXMyMedCardsActivityTest {

	/** Signed in with a card issued at 10011; user tab, family, own health card, its card row. */
	static NXMyMedCardsActivity openCards() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();
		// Registers a card number at hospital 10011 for the first patient returned by
		// queryPatients, called with -1 and empty-string arguments. The patient id comes back as a
		// string and is parsed to a long, so the health card below has a card row to open.
		api.regCardNo(10011, Long.parseLong(api.queryPatients(-1, "", "", -1).getPatients().get(0).getPatientId()));
		home.findViewById(R.id.user).performClick();
		// Lets the user tab finish loading before its family row is clicked.
		AppHost.settle(300);
		home.findViewById(R.id.family_numberrl).performClick();
		NXFamilyMemberActivity family = Robolectric.buildActivity(NXFamilyMemberActivity.class,
				AppHost.nextStarted(NXFamilyMemberActivity.class)).setup().get();
		AppHost.settle(500);
		((ListView) family.findViewById(R.id.lst_member)).getChildAt(0).performClick();
		NXHealthyCardActivity card = Robolectric.buildActivity(NXHealthyCardActivity.class,
				AppHost.nextStarted(NXHealthyCardActivity.class)).setup().get();
		// The card count row must be shown; a click on a hidden row would start no screen to pick
		// up.
		assertEquals(View.VISIBLE, card.findViewById(R.id.ll_card_cnt).getVisibility());
		card.findViewById(R.id.ll_card_cnt).performClick();
		NXMyMedCardsActivity cards = Robolectric.buildActivity(NXMyMedCardsActivity.class,
				AppHost.nextStarted(NXMyMedCardsActivity.class)).setup().get();
		AppHost.settle(500);
		return cards;
	}

	/** Binds in the started screen and hands its result back to the one that asked for it. */
	static void bind(Intent request, android.app.Activity caller, int type, String no) throws Exception {
		NXBindMedCardActivity bind = Robolectric.buildActivity(NXBindMedCardActivity.class, request).setup().get();
		AppHost.settle(500);
		((Spinner) bind.findViewById(R.id.bind_spinner)).setSelection(type, false);
		AppHost.settle(100);
		((EditText) bind.findViewById(R.id.et_input_card_number)).setText(no);
		bind.findViewById(R.id.btn_bind).performClick();
		AppHost.settle(800);
		// Delivers the bind screen's result code, with no data intent, to the caller as if the
		// bind screen had finished. The request must be the same intent the caller started, or the
		// result does not match the caller's request.
		shadowOf(caller).receiveResult(request, shadowOf(bind).getResultCode(), null);
		AppHost.settle(500);
	}

	/**
	 * Collects the texts now visible in the card list, for the contains checks; the tests also
	 * pass the list as the assertion message.
	 */
	static List<String> texts(NXMyMedCardsActivity cards) {
		return AppHost.visibleTexts(cards.findViewById(R.id.lv_bind_med_card_list));
	}

	/** Add: hospital list, the clinic, a medical-insurance card; back on the list, which shows it. */
	@Test
	public void addCardThroughHospitalList() throws Exception {
		NXMyMedCardsActivity cards = openCards();
		// The card registered in openCards is already listed under the clinic's name before
		// anything is added.
		assertTrue(texts(cards).toString(), texts(cards).contains("示例诊所"));
		cards.findViewById(R.id.ib_add_bind_med_card).performClick();
		// Kept so the picker's result can later be delivered to the cards screen under the same
		// request.
		Intent selectRequest = AppHost.nextStarted(NXSelectBindCardHospActivity.class);
		NXSelectBindCardHospActivity select = Robolectric.buildActivity(NXSelectBindCardHospActivity.class,
				selectRequest).setup().get();
		AppHost.settle(500);
		clickHospital(select, "10011");
		// A card number unlikely to clash with earlier runs: "YB" plus nanoTime modulo 10^8. For
		// example, nanoTime 1234567890123 gives "YB67890123"; leading zeros of the remainder are
		// not kept.
		String no = "YB" + System.nanoTime() % 100000000L;
		// The hospital picker started the bind screen, so the bind result goes to the picker,
		// which must then finish.
		bind(AppHost.nextStarted(NXBindMedCardActivity.class), select, 1, no);
		assertTrue(select.isFinishing());
		// Only now does the cards screen learn of the new card, through the picker's result code,
		// and reload its list.
		shadowOf(cards).receiveResult(selectRequest, shadowOf(select).getResultCode(), null);
		AppHost.settle(500);
		assertTrue(texts(cards).toString(), texts(cards).contains("医保卡：" + no));
	}

	/** A listed card opens the update form; a hospital not yet opened can't be chosen. */
	@Test
	public void updateCardAndClosedHospital() throws Exception {
		NXMyMedCardsActivity cards = openCards();
		ListView list = cards.findViewById(R.id.lv_bind_med_card_list);
		// Clicking a listed card makes the cards screen itself start the bind screen, so bind()
		// returns the result straight to it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		bind(AppHost.nextStarted(NXBindMedCardActivity.class), cards, 0, "JZ654321");
		assertTrue(texts(cards).toString(), texts(cards).contains("就诊卡：JZ654321"));

		cards.findViewById(R.id.ib_add_bind_med_card).performClick();
		NXSelectBindCardHospActivity select = Robolectric.buildActivity(NXSelectBindCardHospActivity.class,
				AppHost.nextStarted(NXSelectBindCardHospActivity.class)).setup().get();
		AppHost.settle(500);
		// Hospital 10014 is in the picker's list, but clicking it must start nothing.
		clickHospital(select, "10014");
		AppHost.settle(100);
		// getNextStartedActivity gives null when no screen has been started since the last one was
		// taken.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Finds a hospital by its id rather than by row position. The picker's
	 * StickyListHeadersListView wraps a plain ListView whose items are SortHospDto, and the row is
	 * clicked with a null view and the position as its id. If no row has that id, an
	 * AssertionError naming the id fails the test.
	 */
	static void clickHospital(NXSelectBindCardHospActivity select, String hospId) {
		ListView list = ((StickyListHeadersListView) select.findViewById(R.id.lv_select_hosp)).getWrappedList();
		for (int i = 0; i < list.getCount(); i++) {
			if (hospId.equals(((SortHospDto) list.getItemAtPosition(i)).getHospId())) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("hospital " + hospId + " not listed");
	}
}
