/*
 * Drives the member list and card binding screens as a signed-in user would. The user opens the
 * user tab, goes to the member list, opens a member's bind form, picks a card type and number, and
 * the list is then refreshed to read its rows. openList, openBind, bind and rows are the steps the
 * tests share. Each one waits on AppHost.settle so that backend replies and the UI updates they
 * post land before the next step. Each screen is built from the intent the app actually started,
 * so it sees the same extras the real flow passes.
 */
package com.neusoft.healthcarebao.main.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.register.NXBindMedCardActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;
import com.telralor.api1.tf.resp.MedCardDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXMemberListActivityTest {

	/**
	 * Signs in after launch but before the user tab is opened, so the tab shows the signed-in
	 * layout with its bind-card entry.
	 */
	static ActivityController<NXMemberListActivity> openList() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		home.findViewById(R.id.user).performClick();
		AppHost.settle(300);
		home.findViewById(R.id.bind_cardrl).performClick();
		ActivityController<NXMemberListActivity> list = Robolectric.buildActivity(NXMemberListActivity.class,
				AppHost.nextStarted(NXMemberListActivity.class)).setup();
		AppHost.settle(500);
		return list;
	}

	/**
	 * Clicks the member row at the given position and builds the bind form from the intent that
	 * click started. Row 0 is the user's own entry.
	 */
	static NXBindMedCardActivity openBind(ActivityController<NXMemberListActivity> list, int row) throws Exception {
		((ListView) list.get().findViewById(R.id.lst_member)).getChildAt(row).performClick();
		NXBindMedCardActivity bind = Robolectric.buildActivity(NXBindMedCardActivity.class,
				AppHost.nextStarted(NXBindMedCardActivity.class)).setup().get();
		AppHost.settle(500);
		return bind;
	}

	/**
	 * Selects the card type without animation and settles so the selection is handled before the
	 * number is typed and bind is pressed. Type 1 is the one the server then names 医保卡.
	 */
	static void bind(NXBindMedCardActivity bind, int type, String no) throws Exception {
		((Spinner) bind.findViewById(R.id.bind_spinner)).setSelection(type, false);
		AppHost.settle(100);
		((EditText) bind.findViewById(R.id.et_input_card_number)).setText(no);
		bind.findViewById(R.id.btn_bind).performClick();
		AppHost.settle(800);
	}

	static List<String> rows(ActivityController<NXMemberListActivity> list) throws Exception {
		// The tests rely on a pause and resume cycle to refresh the list, as when the user returns
		// to it. The rows are read only after settle lets the reply arrive.
		list.pause().resume();
		AppHost.settle(500);
		return AppHost.visibleTexts(list.get().findViewById(R.id.lst_member));
	}

	/** Member list, the user's own row, a medical-insurance card bound: the row then shows its number. */
	@Test
	public void bindCardFromMemberList() throws Exception {
		ActivityController<NXMemberListActivity> list = openList();
		NXBindMedCardActivity bind = openBind(list, 0);
		// The number comes from nanoTime, so each run uses a new number even against a backend
		// that already has cards bound.
		String no = "YB" + System.nanoTime() % 100000000L;
		bind(bind, 1, no);
		assertTrue(bind.isFinishing());
		assertTrue(rows(list).contains(no));
		// Asks for the cards of hospital 10011 with the other filters at -1, and checks that the
		// first card carries the type name of the type-1 card just bound.
		MedCardDto card = NetServiceImplByThrift.getInstance().getMedCards(-1, 10011, -1).getMedCards().get(0);
		assertEquals("医保卡", card.getMarkTypeName());
	}

	/**
	 * A number is required and checked by the server, and one patient's card can't be bound to
	 * another; a card issued online (regCardNo) shows on the row, and its row opens the update form.
	 */
	@Test
	public void cardRulesIssueAndUpdate() throws Exception {
		ActivityController<NXMemberListActivity> list = openList();
		// Adds a second patient with a valid generated ID number, which gives the list a second
		// row (index 1) to try the first patient's card on.
		NetServiceImplByThrift.getInstance().addPatient(2, "王秀英", 0, "13912345678", AppHost.idNumber(406), 1, "",
				-1, -1, "", "", "", "", "", -1);
		// Called only for its refresh, so the new patient is in the list before openBind picks a
		// row.
		rows(list);
		NXBindMedCardActivity bind = openBind(list, 0);
		// Pressing bind with the number empty must show the no_card_no toast and leave the form
		// open.
		bind.findViewById(R.id.btn_bind).performClick();
		assertEquals(bind.getString(R.string.no_card_no), ShadowToast.getTextOfLatestToast());
		// "12" is not empty, so it gets past the empty check, but it is still rejected and the
		// form stays open.
		bind(bind, 0, "12");
		assertFalse(bind.isFinishing());
		// reg_card issues a card online. The bind_ok toast and the closing form confirm it.
		bind.findViewById(R.id.reg_card).performClick();
		AppHost.settle(800);
		assertEquals(bind.getString(R.string.bind_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(bind.isFinishing());
		String issued = null;
		// The issued number is the row text that starts with 8801. The loop keeps the last such
		// text, or null if there is none.
		for (String text : rows(list)) {
			issued = text.startsWith("8801") ? text : issued;
		}

		bind = openBind(list, 1);
		// The issued card already belongs to the first patient, so binding it to the second must
		// fail and keep the form open.
		bind(bind, 0, issued);
		assertFalse(bind.isFinishing());

		// Reopening row 0 shows the issued number filled in and the button as bind_update, so
		// pressing it replaces that card.
		bind = openBind(list, 0);
		assertEquals(issued, ((EditText) bind.findViewById(R.id.et_input_card_number)).getText().toString());
		assertEquals(bind.getString(R.string.bind_update), ((Button) bind.findViewById(R.id.btn_bind)).getText().toString());
		bind(bind, 0, "JZ123456");
		assertTrue(bind.isFinishing());
		List<String> texts = rows(list);
		// After the update, the new number must be listed and the issued one gone.
		assertTrue(texts.toString(), texts.contains("JZ123456") && !texts.contains(issued));
	}
}
