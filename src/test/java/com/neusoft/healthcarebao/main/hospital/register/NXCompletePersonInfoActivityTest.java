/*
 * Robolectric tests of the screen where a signed-in user adds a name and ID card number before
 * reports can go on. The shared open helper builds the whole path to that screen: it signs up a
 * fresh account without an ID, opens the report list, chooses the first patient and captures the
 * intent that the report list started. fill types both fields and presses next. Each test then
 * only picks values and reads the outcome from the finishing state, the result code or the latest
 * toast.
 */
package com.neusoft.healthcarebao.main.hospital.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.report.NXReportListActivity;
import com.neusoft.healthcarebao.main.treatment.selectpatient.NXSelectPatientActivityTest;
import com.neusoft.healthcarebao.net.NetServiceImplByThrift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXCompletePersonInfoActivityTest {

	/**
	 * An account registered elsewhere without an ID card (the server allows that for papers type 0),
	 * signed in; reports, the user chosen: the reports ask to complete his data.
	 */
	static NXCompletePersonInfoActivity open(NXReportListActivity[] reports) throws Exception {
		NXHomeActivity home = AppHost.launch();
		NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();
		// The phone number is unique per run: nanoseconds become microseconds, keep their last
		// eight digits zero-padded, and follow "137". For example, 123456789012 microseconds gives
		// "13756789012".
		String phone = String.format("137%08d", System.nanoTime() / 1000 % 100000000L);
		api.reqAuthCode(phone, 1);
		// The auth code is read back from the test backend, which records it during the
		// reqAuthCode call just above. The account is made with papers type 0 and an empty papers
		// number.
		api.signUp(phone, "李四", BackendServer.start().lastAuthCode(phone), "abc123", "", 0);
		assertEquals(0, api.signIn(phone, "abc123").getHeader().getStatus());
		reports[0] = NXSelectPatientActivityTest.openReports(home);
		NXSelectPatientActivityTest.choose(reports[0], 0);
		// The report list starts this screen itself, and the captured intent must carry the phone
		// number just signed up.
		Intent request = AppHost.nextStarted(NXCompletePersonInfoActivity.class);
		assertEquals(phone, request.getStringExtra("phone_no"));
		return Robolectric.buildActivity(NXCompletePersonInfoActivity.class, request).setup().get();
	}

	static void fill(NXCompletePersonInfoActivity info, String name, String id) {
		((EditText) info.findViewById(R.id.et_card_name)).setText(name);
		((EditText) info.findViewById(R.id.et_card_id)).setText(id);
		info.findViewById(R.id.btn_next).performClick();
	}

	/** Name and ID saved (result 4): the reports query again and, the data complete, go on to the card. */
	@Test
	public void completedDataLetsReportsGoOn() throws Exception {
		NXReportListActivity[] reports = new NXReportListActivity[1];
		NXCompletePersonInfoActivity info = open(reports);
		String id = AppHost.idNumber(411);
		fill(info, "李四", id);
		// The save completes asynchronously, so the screen is only finishing after the settle.
		AppHost.settle(800);
		assertTrue(info.isFinishing());
		assertEquals(4, shadowOf(info).getResultCode());
		// The two activities were built separately, so result 4 is handed to the report list by
		// hand before it queries again.
		shadowOf(reports[0]).receiveResult(new Intent(reports[0], NXCompletePersonInfoActivity.class), 4, null);
		AppHost.settle(800);
		assertEquals("李四", AppHost.nextStarted(NXBindMedCardActivity.class).getStringExtra("patientName"));
		// After the save, the backend holds the typed ID as the first patient's papers number.
		assertEquals(id, NetServiceImplByThrift.getInstance().queryPatients(-1, "", "", -1).getPatients().get(0)
				.getPapersNo());
	}

	/** Name required, at most 8 letters, well formed; ID card number required and valid. */
	@Test
	public void refusedData() throws Exception {
		NXCompletePersonInfoActivity info = open(new NXReportListActivity[1]);
		String id = AppHost.idNumber(412);
		// Each row holds a name, an ID and the message expected. The nine-character name is one
		// over the limit of eight. The last ID keeps its first 17 characters and swaps the final
		// one, to "2" if it was "1" and to "1" otherwise, so it no longer validates.
		Object[][] refused = { { "", id, R.string.name_none }, { "李四李四李四李四李", id, R.string.invalid_name_long },
				{ "李4", id, R.string.invalid_name_format }, { "李四", "", R.string.card_none },
				{ "李四", id.substring(0, 17) + (id.endsWith("1") ? "2" : "1"), R.string.card_not_validate } };
		for (Object[] c : refused) {
			fill(info, (String) c[0], (String) c[1]);
			assertEquals(info.getString((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
		AppHost.settle(300);
		// None of the refused inputs may close the screen, even after pending work has run.
		assertFalse(info.isFinishing());
	}
}
