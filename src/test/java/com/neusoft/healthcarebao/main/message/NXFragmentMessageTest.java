/*
 * Tests the message tab against push messages delivered through JPushInterface's test hook and
 * stored per signed-in user in the database behind NXDbManager. openTab switches to the tab and
 * returns its RecyclerView. The tests check four things: a report message opens the report with
 * its items; the read state kept in the database drives the unread dot while scrolling recycles
 * rows; leaving the tab before it loads does no harm; and messages belong to the user who is
 * signed in.
 */
package com.neusoft.healthcarebao.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.db.NXDbManager;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.hospital.report.NXReportDetailActivity;
import com.neusoft.healthcarebao.main.message.model.NXMessageInfo;
import com.neusoft.healthcarebao.main.treatment.NXFragmentTreatmentTest;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class NXFragmentMessageTest {

	/**
	 * The payload is a JSON string whose orderId must match the report_id the detail screen
	 * receives.
	 */
	private static final String REPORT_MSG = "{\"messageType\":\"4\",\"hospId\":10011,\"orderId\":\"LIS24001\",\"reportType\":\"LIS\"}";

	private static RecyclerView openTab(NXHomeActivity home) throws Exception {
		home.findViewById(R.id.guide).performClick();
		home.findViewById(R.id.notice).performClick();
		AppHost.settle(800);
		// The list is found inside the fragment tagged "Message", so the settle above must give
		// that fragment time to create its view.
		return (RecyclerView) home.getFragmentManager().findFragmentByTag("Message").getView().findViewById(R.id.notice_list);
	}

	/** A pushed report message is listed; opening it shows the report the backend holds. */
	@Test
	public void pushedReportMessageOpensReport() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		NXFragmentTreatmentTest.addHisPatient();
		NXFragmentTreatmentTest.choosePatient(home, 1);
		// The hook returns true on delivery. The last test relies on it returning false once push
		// is stopped.
		assertTrue(JPushInterface.deliverMessageForTest(RuntimeEnvironment.getApplication(), "您的血常规报告已出", REPORT_MSG));
		AppHost.settle(300);
		RecyclerView list = openTab(home);
		assertTrue(AppHost.visibleTexts(list).contains("您的血常规报告已出"));
		// This user has only this one message, so the first row is the pushed report.
		list.getChildAt(0).performClick();
		Intent intent = AppHost.nextStarted(NXReportDetailActivity.class);
		assertEquals("LIS24001", intent.getStringExtra("report_id"));
		NXReportDetailActivity report = Robolectric.buildActivity(NXReportDetailActivity.class, intent).setup().get();
		AppHost.settle(1000);
		List<String> texts = AppHost.visibleTexts(report.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("白细胞计数(WBC)"));
	}

	/** Leaving the tab before its list is read; unread rows below read ones keep their dot when scrolled to. */
	@Test
	public void tabLeftEarlyAndUnreadDotOnScrolledRows() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		for (int i = 0; i < 16; i++) {
			JPushInterface.deliverMessageForTest(RuntimeEnvironment.getApplication(), "停诊通知" + i, "{\"messageType\":\"2\"}");
		}
		home.findViewById(R.id.notice).performClick();
		// Running the transactions at once makes the tab attach and then detach before any settle
		// lets its load finish.
		home.getFragmentManager().executePendingTransactions();
		home.findViewById(R.id.guide).performClick();
		home.getFragmentManager().executePendingTransactions();
		AppHost.settle(500);
		List<NXMessageInfo> msgs = NXDbManager.getInstance().findByUserId(SharedPrefUtils.getInstance("User").getString("userId", ""));
		// Marks the first eight stored messages read. The test assumes the tab lists messages in
		// the order findByUserId returns them, so adapter positions 0 to 7 are read and 8 to 15
		// are unread.
		for (NXMessageInfo m : msgs.subList(0, 8)) {
			m.setIsRead("true");
			NXDbManager.getInstance().update(m);
		}
		RecyclerView list = openTab(home);
		for (int i = 0; i < 10; i++) {
			// Ten scrolls of 200 pixels each reach the end of the list, so rows are recycled and
			// rebound before the dot check.
			list.scrollBy(0, 200);
			AppHost.settle(50);
		}
		// The sixteen messages occupy positions 0 to 15, so the last laid-out row must be at
		// position 15.
		assertEquals(15, list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)));
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			boolean unread = list.getChildAdapterPosition(row) >= 8;
			assertEquals(unread, View.VISIBLE == row.findViewById(R.id.img_little_blue).getVisibility());
		}
	}

	/** Messages are kept per user and stay read once opened; a stopped push service delivers nothing. */
	@Test
	public void messagesPerUserAndReadKept() throws Exception {
		NXHomeActivity home = AppHost.launch();
		AppHost.signIn();
		JPushInterface.deliverMessageForTest(RuntimeEnvironment.getApplication(), "明日门诊停诊通知", "{\"messageType\":\"2\",\"hospId\":10011}");
		AppHost.settle(300);
		String userId = SharedPrefUtils.getInstance("User").getString("userId", "");
		// Read state is stored as the strings "true" and "false", not as a boolean.
		assertEquals("false", NXDbManager.getInstance().findByUserId(userId).get(0).getIsRead());
		openTab(home).getChildAt(0).performClick();
		assertEquals("true", NXDbManager.getInstance().findByUserId(userId).get(0).getIsRead());
		// The second sign-in is expected to give a user with no stored messages, so the tab shows
		// no rows.
		AppHost.signIn();
		assertEquals(0, openTab(home).getChildCount());
		JPushInterface.stopPush(RuntimeEnvironment.getApplication());
		assertTrue(!JPushInterface.deliverMessageForTest(RuntimeEnvironment.getApplication(), "x", "{}"));
		// Push is resumed before the test ends, so the service is running again.
		JPushInterface.resumePush(RuntimeEnvironment.getApplication());
	}
}
