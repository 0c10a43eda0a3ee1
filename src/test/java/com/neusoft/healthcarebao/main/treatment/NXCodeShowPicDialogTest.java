/*
 * Tests the dialog that shows a patient's card number with a bar code. openVisit books a visit for
 * the first patient and opens its detail, where clicking the code area starts NXCodeShowPicDialog
 * with the card number. One test registers a card number first, then checks the shown number and a
 * picture wider than tall. The other skips registration and starts the dialog directly with text
 * that cannot become a bar code.
 */
package com.neusoft.healthcarebao.main.treatment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.treatment.treatmentdetail.NXTreatmentDetailActivity;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NXCodeShowPicDialogTest {

	private static NXTreatmentDetailActivity openVisit(NXHomeActivity home) throws Exception {
		NXFragmentTreatmentTest.book();
		NXTreatmentDetailActivity detail = Robolectric.buildActivity(NXTreatmentDetailActivity.class,
				NXFragmentTreatmentTest.openVisit(NXFragmentTreatmentTest.choosePatient(home, 0), 0)).setup().get();
		AppHost.settle(1000);
		return detail;
	}

	/** The visit's card number, from the detail screen, shown with its bar code picture. */
	@Test
	public void showsCardNumberAsBarCode() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();
		// The first patient's id comes back as a string and is parsed for regCardNo.
		long patientId = Long.parseLong(api.queryPatients(-1L, "", "", -1).getPatients().get(0).getPatientId());
		// The card number is registered before the visit is opened, so the detail screen already
		// has it when it loads.
		String cardNo = api.regCardNo(10011, patientId).getData();
		NXTreatmentDetailActivity detail = openVisit(home);
		detail.findViewById(R.id.layout_code_img).performClick();
		NXCodeShowPicDialog code = Robolectric.buildActivity(NXCodeShowPicDialog.class,
				AppHost.nextStarted(NXCodeShowPicDialog.class)).setup().get();
		assertEquals(cardNo, ((TextView) code.findViewById(R.id.patient_no)).getText().toString());
		BitmapDrawable picture = (BitmapDrawable) code.findViewById(R.id.photo).getBackground();
		// The check only asserts a bar-like shape: the bitmap is wider than it is tall.
		assertTrue(picture.getBitmap().getWidth() > picture.getBitmap().getHeight());
	}

	/** No card number: the detail hides the code; Chinese text can't be a bar code: a notice, no picture. */
	@Test
	public void noCodeWithoutCardOrForChinese() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXTreatmentDetailActivity detail = openVisit(home);
		detail.findViewById(R.id.layout_code_img).performClick();
		// With no card number registered for the patient, the detail keeps the code image hidden.
		assertEquals(View.GONE, detail.findViewById(R.id.code_img).getVisibility());
		NXCodeShowPicDialog code = Robolectric.buildActivity(NXCodeShowPicDialog.class,
				new Intent().putExtra(NXCodeShowPicDialog.CARD_NO, "卡8801")).setup().get();
		assertEquals(code.getString(R.string.barcode_notice), ShadowToast.getTextOfLatestToast());
		// When encoding fails, the photo view is left without a background.
		assertNull(code.findViewById(R.id.photo).getBackground());
	}
}
