/*
 * Robolectric tests for the family member list and its health card screen, opened from the user
 * tab of a signed-in account. New members go through the relation grid to a blank card, and
 * existing ones are opened by tapping a list row. Each screen is built from the intent the
 * previous screen started. rows pauses and resumes the list so it reloads, then returns its
 * visible texts for comparison with what was saved. The tests cover add, edit and remove, a
 * 15-digit ID with a blood type, the card's input checks, the default patient, a duplicate ID and
 * long-press removal.
 */
package com.neusoft.healthcarebao.main.user.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXFamilyMemberActivityTest {

	/**
	 * Returns the controller rather than the activity, so rows can pause and resume the list.
	 */
	static ActivityController<NXFamilyMemberActivity> openFamily() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		home.findViewById(R.id.user).performClick();
		AppHost.settle(300);
		home.findViewById(R.id.family_numberrl).performClick();
		ActivityController<NXFamilyMemberActivity> family = Robolectric.buildActivity(NXFamilyMemberActivity.class,
				AppHost.nextStarted(NXFamilyMemberActivity.class)).setup();
		AppHost.settle(500);
		return family;
	}

	/** From the family list: relation grid, a new health card for the relation at this cell (1 mother, 9 other). */
	static NXHealthyCardActivity openNewCard(NXFamilyMemberActivity family, int cell) throws Exception {
		family.findViewById(R.id.btn_add).performClick();
		NXChooseRelationActivity choose = Robolectric.buildActivity(NXChooseRelationActivity.class,
				AppHost.nextStarted(NXChooseRelationActivity.class)).setup().get();
		AppHost.settle(200);
		((GridView) choose.findViewById(R.id.gv_choose_relation)).getChildAt(cell).performClick();
		return Robolectric.buildActivity(NXHealthyCardActivity.class, AppHost.nextStarted(NXHealthyCardActivity.class))
				.setup().get();
	}

	/**
	 * Only sets the three fields; the caller must press btn_right to submit.
	 */
	static void fill(Activity card, String name, String id, String phone) {
		((EditText) card.findViewById(R.id.et_name_input)).setText(name);
		((EditText) card.findViewById(R.id.et_id_input)).setText(id);
		((EditText) card.findViewById(R.id.et_phone_input)).setText(phone);
	}

	/**
	 * Row 0 is the signed-in user, so added members start at row 1.
	 */
	static NXHealthyCardActivity openRow(NXFamilyMemberActivity family, int row) throws Exception {
		((ListView) family.findViewById(R.id.lst_member)).getChildAt(row).performClick();
		return Robolectric.buildActivity(NXHealthyCardActivity.class, AppHost.nextStarted(NXHealthyCardActivity.class))
				.setup().get();
	}

	static List<String> rows(ActivityController<NXFamilyMemberActivity> family) throws Exception {
		// Pausing and resuming makes the list reload; the settle gives the reply time to arrive.
		family.pause().resume();
		AppHost.settle(500);
		return AppHost.visibleTexts(family.get().findViewById(R.id.lst_member));
	}

	/** Add a mother, edit her (name, allergy), remove her: the list shows what queryPatients returns after each. */
	@Test
	public void addEditRemoveMember() throws Exception {
		ActivityController<NXFamilyMemberActivity> family = openFamily();
		NXHealthyCardActivity card = openNewCard(family.get(), 1);
		fill(card, "王秀英", AppHost.idNumber(402), "13912345678");
		card.findViewById(R.id.btn_right).performClick();
		AppHost.settle(800);
		assertTrue(card.isFinishing());
		List<String> texts = rows(family);
		// The phone is shown masked, keeping the first three and last four digits.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("王秀英", "母亲", "139****5678")));

		card = openRow(family.get(), 1);
		((EditText) card.findViewById(R.id.et_name_input)).setText("王秀兰");
		card.findViewById(R.id.ll_allergy).performClick();
		// Allergy is edited on a separate screen started for a result; that result is fed back
		// into the card by hand below.
		Intent editRequest = AppHost.nextStarted(NXHealthyCardEditActivity.class);
		NXHealthyCardEditActivity edit = Robolectric.buildActivity(NXHealthyCardEditActivity.class, editRequest).setup().get();
		((EditText) edit.findViewById(R.id.et_content)).setText("青霉素");
		edit.findViewById(R.id.btn_confirm).performClick();
		// Delivers the edit screen's result to the card, so the allergy text is set before saving.
		shadowOf(card).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		card.findViewById(R.id.btn_right).performClick();
		AppHost.settle(800);
		assertEquals(card.getString(R.string.health_card_modify_success), ShadowToast.getTextOfLatestToast());
		texts = rows(family);
		assertTrue(texts.toString(), texts.contains("王秀兰") && !texts.contains("王秀英"));

		card = openRow(family.get(), 1);
		assertEquals("青霉素", ((TextView) card.findViewById(R.id.tv_allergy_input)).getText().toString());
		card.findViewById(R.id.btn_delete_member).performClick();
		// Confirms the delete dialog; afterwards the card closes and only the user's own row
		// remains of the two.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(800);
		assertTrue(card.isFinishing());
		texts = rows(family);
		assertFalse(texts.toString(), texts.contains("王秀兰"));
		assertTrue(texts.toString(), texts.contains("本人"));
	}

	/** A mother with a 15-digit ID of 1940, a 17x phone and blood type B: her row shows her age; saving her card again keeps B. */
	@Test
	public void oldIdNewPrefixAndBloodType() throws Exception {
		ActivityController<NXFamilyMemberActivity> family = openFamily();
		NXHealthyCardActivity card = openNewCard(family.get(), 1);
		// A 15-digit ID; the age check below expects the birth date 1940-03-07 to be read from it.
		fill(card, "王秀英", "110101400307002", "17712345678");
		card.findViewById(R.id.ll_blood).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picks item 2 in the blood type dialog and confirms; the backend later has to hold "2".
		shadowOf(dialog).clickOnItem(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		card.findViewById(R.id.btn_right).performClick();
		AppHost.settle(800);
		assertTrue(card.isFinishing());
		// Age counts whole years up to today, so a birthday not yet reached this year gives one
		// year less.
		String age = String.valueOf(Period.between(LocalDate.of(1940, 3, 7), LocalDate.now()).getYears());
		assertTrue(rows(family).contains(age));
		card = openRow(family.get(), 1);
		// Saving the card again without changes must keep the blood type.
		card.findViewById(R.id.btn_right).performClick();
		AppHost.settle(800);
		assertEquals(card.getString(R.string.health_card_modify_success), ShadowToast.getTextOfLatestToast());
		// Index 1 of the queryPatients list is the added member, matching row 1 on screen.
		assertEquals("2", NetServiceImplByThrift.getInstance().queryPatients(-1, "", "", -1).getPatients().get(1).getBloodType());
	}

	/**
	 * The card's checks in order (name, ID by ValidateIdentification, sex against the ID, phone);
	 * the default patient; the server refusing a second member with the same ID; long press removes
	 * a relative but not the user himself.
	 */
	@Test
	public void cardRulesDefaultPatientAndLongPress() throws Exception {
		ActivityController<NXFamilyMemberActivity> family = openFamily();
		NXHealthyCardActivity card = openNewCard(family.get(), 1);
		// bad keeps the first 17 characters and replaces the last with 1 or 2, whichever differs;
		// e.g. an ID ending in 1 gets 2, so ValidateIdentification must reject it.
		String female = AppHost.idNumber(404), bad = female.substring(0, 17) + (female.endsWith("1") ? "2" : "1");
		// Each row holds a name, ID, phone and the string resource of the expected toast; each row
		// breaks one check while every field checked before it is valid.
		Object[][] refused = { { "", female, "13912345678", R.string.invalid_name },
				{ "王秀英王秀英王秀英", female, "13912345678", R.string.invalid_name_long },
				{ "王·", female, "13912345678", R.string.invalid_name_format },
				{ "王秀英", bad, "13912345678", R.string.invalid_id },
				{ "王秀英", AppHost.idNumber(403), "13912345678", R.string.invalid_sex },
				{ "王秀英", female, "12912345678", R.string.telephone_error_hint } };
		for (Object[] c : refused) {
			// The same card is reused for all cases; none of them may close it, which is checked
			// after the loop.
			fill(card, (String) c[0], (String) c[1], (String) c[2]);
			card.findViewById(R.id.btn_right).performClick();
			assertEquals(card.getString((Integer) c[3]), ShadowToast.getTextOfLatestToast());
		}
		assertFalse(card.isFinishing());
		fill(card, "王秀英", female, "13912345678");
		// Marks this member as default before saving, which moves the list's default mark from row
		// 0 to row 1.
		card.findViewById(R.id.tv_default_client).performClick();
		card.findViewById(R.id.btn_right).performClick();
		AppHost.settle(800);
		assertTrue(card.isFinishing());
		List<String> texts = rows(family);
		ListView list = family.get().findViewById(R.id.lst_member);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_default).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_default).getVisibility());

		// Cell 9 with the same ID as the saved member but a different name and phone; the server
		// refuses it.
		card = openNewCard(family.get(), 9);
		fill(card, "王小英", female, "13912345679");
		// The toast count is kept to show that the refusal adds no toast.
		int toasts = ShadowToast.shownToastCount();
		card.findViewById(R.id.btn_right).performClick();
		AppHost.settle(800);
		assertFalse(card.isFinishing());
		assertEquals(toasts, ShadowToast.shownToastCount());
		// The list must equal its state before the duplicate attempt.
		assertEquals(texts, rows(family));

		// The latest dialog is kept so the check can show, by identity, that a long press on the
		// user's row opens no new dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		list.getChildAt(0).performLongClick();
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		// A long press on the member's row opens a confirm dialog; accepting it removes the
		// member.
		list.getChildAt(1).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(800);
		texts = rows(family);
		assertFalse(texts.toString(), texts.contains("王秀英"));
		assertTrue(texts.toString(), texts.contains("本人"));
	}
}
