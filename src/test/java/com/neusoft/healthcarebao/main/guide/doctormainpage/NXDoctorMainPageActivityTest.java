/*
 * Tests marking a doctor as a favourite on his page and then finding him in the user tab's
 * favourites list. It also covers booking from that page, and removing a favourite either by a
 * long press in the list or by unchecking the box on the page. Each test signs in a new account,
 * so its favourites list starts empty. The doctor and favourites helpers build their screens and
 * settle, so backend replies are shown before anything is checked. The doctor is identified
 * throughout by the docId extra.
 */
package com.neusoft.healthcarebao.main.guide.doctormainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.appointment.doctorTimePoint.NXDoctorTimePointActivity;
import com.neusoft.healthcarebao.main.user.favordr.NXFavorDrActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NXDoctorMainPageActivityTest {

	/**
	 * Each call builds a new page from the intent, so calling again with the same intent reloads
	 * the favourite state from the backend.
	 */
	private static NXDoctorMainPageActivity doctor(Intent intent) throws Exception {
		NXDoctorMainPageActivity page = Robolectric.buildActivity(NXDoctorMainPageActivity.class, intent).setup().get();
		AppHost.settle(500);
		return page;
	}

	private static NXFavorDrActivity favourites() throws Exception {
		NXFavorDrActivity favor = Robolectric.buildActivity(NXFavorDrActivity.class).setup().get();
		AppHost.settle(500);
		return favor;
	}

	/** A doctor from the guide tab is marked as favourite; the user tab's list shows him; booking opens his time points. */
	@Test
	public void favouriteDoctorIsListedAndBookable() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(1000);
		GridView doctors = home.findViewById(R.id.gridview_doctor);
		doctors.performItemClick(doctors.getChildAt(0), 0, 0);
		NXDoctorMainPageActivity page = doctor(AppHost.nextStarted(NXDoctorMainPageActivity.class));
		List<String> texts = AppHost.visibleTexts(page.getWindow().getDecorView());
		// Both the department and the specialty text must appear somewhere in the page.
		assertTrue(texts.toString(), texts.contains("心血管内科") && texts.contains("冠心病、高血压及心律失常的诊治"));
		// Clicking the check box sends the favourite request. The collect_success toast confirms
		// that the backend accepted it.
		page.findViewById(R.id.cb_favor_doctor).performClick();
		AppHost.settle(500);
		assertEquals(page.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.user).performClick();
		AppHost.settle(500);
		home.findViewById(R.id.collect_doctorrl).performClick();
		NXFavorDrActivity favor = Robolectric.buildActivity(NXFavorDrActivity.class,
				AppHost.nextStarted(NXFavorDrActivity.class)).setup().get();
		AppHost.settle(500);
		assertTrue(AppHost.visibleTexts(favor.findViewById(R.id.favorDr_list)).contains("王建国"));

		// The page opened earlier is still alive, so booking from it starts the time points screen
		// with the doctor's id and his hospital's name.
		page.findViewById(R.id.btn_appoint).performClick();
		Intent points = AppHost.nextStarted(NXDoctorTimePointActivity.class);
		assertEquals("100101", points.getStringExtra("docId"));
		assertEquals("健康宝示范医院", points.getStringExtra("hospName"));
	}

	/** A favourite removed from the list is gone there and on the doctor's page; unmarking on the page works too. */
	@Test
	public void favouriteRemoved() throws Exception {
		AppHost.launch();
		AppHost.signIn();
		// Doctor 100103 is given directly by the extra, with no trip through the guide tab.
		Intent intent = new Intent().putExtra("docId", "100103");
		NXDoctorMainPageActivity page = doctor(intent);
		page.findViewById(R.id.cb_favor_doctor).performClick();
		AppHost.settle(500);
		NXFavorDrActivity favor = favourites();
		RecyclerView list = favor.findViewById(R.id.favorDr_list);
		// Exactly one item, since the new account has only this favourite.
		assertEquals(1, list.getAdapter().getItemCount());
		// A long press asks for confirmation, and the positive button removes the favourite.
		list.getChildAt(0).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle(500);
		assertEquals(0, list.getAdapter().getItemCount());
		// A new page for the same doctor must load with the box unchecked.
		assertFalse(((CheckBox) doctor(intent).findViewById(R.id.cb_favor_doctor)).isChecked());

		page = doctor(intent);
		page.findViewById(R.id.cb_favor_doctor).performClick();
		AppHost.settle(500);
		// The second click unmarks the doctor. Its toast is cancel_collect_success, and the
		// favourites list is empty again.
		page.findViewById(R.id.cb_favor_doctor).performClick();
		AppHost.settle(500);
		assertEquals(page.getString(R.string.cancel_collect_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, favourites().<RecyclerView>findViewById(R.id.favorDr_list).getAdapter().getItemCount());
	}
}
