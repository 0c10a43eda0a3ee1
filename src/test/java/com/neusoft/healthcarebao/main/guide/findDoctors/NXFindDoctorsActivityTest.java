/*
 * Robolectric tests of the doctor search screen, reached from the home screen's guide tab or built
 * directly. The helpers open the search screen, drive its filter screen and read the doctor names
 * out of the list adapter, so each test can assert on the shown doctors rather than on views. The
 * filter screen's answer is handed back with receiveResult under the same Intent that started it,
 * and each load-triggering action is followed by AppHost.settle before anything is read. The tests
 * cover paging after typing and after a network failure, filtering then opening a doctor, and
 * sorting and name search.
 */
package com.neusoft.healthcarebao.main.guide.findDoctors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.guide.doctormainpage.NXDoctorMainPageActivity;
import com.neusoft.healthcarebao.main.guide.findDoctors.filtrate.NXFindDoctorsFiltrateActivity;
import com.telralor.api1.tf.resp.FindDoctorOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXFindDoctorsActivityTest {

	/**
	 * Collects getDocName of each adapter item that is a FindDoctorOutput and skips items of any
	 * other type, so the count reflects doctors only; a null adapter gives an empty list instead
	 * of failing.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; null != adapter && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof FindDoctorOutput) {
				names.add(((FindDoctorOutput) adapter.getItem(i)).getDocName());
			}
		}
		return names;
	}

	/** Opens the doctor search from the guide tab, applies the filter screen's choices, returns the list. */
	private static ListView filter(NXFindDoctorsActivity doctors, int level, int dept) throws Exception {
		// Clicking layout_filtrate starts the filter screen, and its Intent is captured so that
		// the result can later be matched to this request.
		doctors.findViewById(R.id.layout_filtrate).performClick();
		Intent request = AppHost.nextStarted(NXFindDoctorsFiltrateActivity.class);
		NXFindDoctorsFiltrateActivity filter = Robolectric.buildActivity(NXFindDoctorsFiltrateActivity.class, request).setup().get();
		ListView levels = filter.findViewById(R.id.lst_level);
		// Rows are clicked by index, with the index also passed as position and id; a level of 1
		// is the row the second test labels 三级甲等.
		levels.performItemClick(levels.getChildAt(level), level, level);
		// A dept of zero or less skips the department list entirely and leaves no department
		// chosen, which the level-only filter in the second test depends on.
		if (dept > 0) {
			filter.findViewById(R.id.ll_dept).performClick();
			// The department list is filled only after ll_dept is clicked, so the code settles
			// before a row of lst_dept is read.
			AppHost.settle(500);
			ListView depts = filter.findViewById(R.id.lst_dept);
			depts.performItemClick(depts.getChildAt(dept), dept, dept);
		}
		filter.findViewById(R.id.tv_ensure).performClick();
		// Without this hand-back the search screen never learns the chosen level and department,
		// and its list stays unfiltered.
		shadowOf(doctors).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		AppHost.settle(500);
		// The same ListView is returned, now refilled with the filtered result.
		return doctors.findViewById(R.id.lst_find_doctors);
	}

	private static NXFindDoctorsActivity open(NXHomeActivity home) throws Exception {
		home.findViewById(R.id.find_doc_rl).performClick();
		NXFindDoctorsActivity doctors = Robolectric.buildActivity(NXFindDoctorsActivity.class,
				AppHost.nextStarted(NXFindDoctorsActivity.class)).setup().get();
		AppHost.settle(500);
		return doctors;
	}

	/** Scrolls the list to its last row and lets the next page load. */
	private static void scrollToEnd(ListView list) throws Exception {
		// The selection moves to the last row first, so that when the idle state is then delivered
		// by hand to the list's own scroll listener, the end of the list is in view.
		list.setSelection(list.getCount() - 1);
		AppHost.settle(200);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.settle(500);
	}

	/**
	 * The next page belongs to the shown list, not to text typed but not searched; a page or a
	 * department list that failed to load (network down) hides the waiting dialog and loads later.
	 */
	@Test
	public void nextPageAfterTypingAndAfterNetworkFailure() throws Exception {
		AppHost.launch();
		NXFindDoctorsActivity doctors = Robolectric.buildActivity(NXFindDoctorsActivity.class).setup().get();
		AppHost.settle(500);
		ListView list = doctors.findViewById(R.id.lst_find_doctors);
		// The first page holds 10 doctors. This is the baseline that the final count of 15 builds
		// on.
		assertEquals(10, names(list).size());
		((EditText) doctors.findViewById(R.id.et_search_doctors)).setText("王");
		BackendServer.stop();
		try {
			scrollToEnd(list);
			// A fresh filter screen asks for its department list while the server is down, so that
			// failure path is exercised too.
			Robolectric.buildActivity(NXFindDoctorsFiltrateActivity.class).setup().get().findViewById(R.id.ll_dept).performClick();
			AppHost.settle(500);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// The finally block restarts the server even when an assertion fails, so the later
			// scroll and other tests have a backend.
			BackendServer.start();
		}
		// The page that failed earlier now loads: 10 shown plus 5 more gives 15, which also shows
		// the typed text did not narrow it.
		scrollToEnd(list);
		assertEquals(15, names(list).size());
	}

	/** Find doctors by department and hospital level, then open the doctor's page. */
	@Test
	public void filterByDepartmentAndLevelThenOpenDoctor() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(500);
		ListView list = filter(open(home), 1, 5); // 三级甲等, 眼科
		assertEquals(Arrays.asList("吴海", "钱朗"), names(list));
		// The second row of the result is opened, and its docId must reach the doctor page.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals("103101", AppHost.nextStarted(NXDoctorMainPageActivity.class).getStringExtra("docId"));

		// a later visit starts without the earlier department
		list = filter(open(home), 2, 0); // 三级
		assertEquals(Arrays.asList("冯晓"), names(list));
	}

	/** The sort rows order by title or by free time points; the name search narrows the list. */
	@Test
	public void sortAndSearch() throws Exception {
		AppHost.launch();
		NXFindDoctorsActivity doctors = Robolectric.buildActivity(NXFindDoctorsActivity.class).setup().get();
		AppHost.settle(500);
		ListView list = doctors.findViewById(R.id.lst_find_doctors);
		assertEquals("王建国", names(list).get(0));
		doctors.findViewById(R.id.layout_order).performClick();
		doctors.findViewById(R.id.layout_level_sort).performClick();
		AppHost.settle(500);
		// The level sort fixes the first seven names exactly. The rest of the list is not checked.
		assertEquals(Arrays.asList("王建国", "张伟", "陈强", "孙明", "郑雅", "马德", "钱朗"), names(list).subList(0, 7));
		doctors.findViewById(R.id.layout_order).performClick();
		doctors.findViewById(R.id.layout_number_sort).performClick();
		AppHost.settle(500);
		// every day, both sessions; other tests' bookings may put either first
		assertEquals(new HashSet<String>(Arrays.asList("王建国", "周婷")), new HashSet<String>(names(list).subList(0, 2)));
		doctors.findViewById(R.id.layout_order).performClick();
		doctors.findViewById(R.id.layout_no_limit_sort).performClick();
		AppHost.settle(500);
		// The no-limit sort brings back the opening order, whose first name is the one checked
		// before any sort.
		assertEquals("王建国", names(list).get(0));

		EditText search = doctors.findViewById(R.id.et_search_doctors);
		search.setText("王");
		// Unlike the bare setText in the first test, the IME search action runs the search, and
		// only one name is left.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle(500);
		assertEquals(Arrays.asList("王建国"), names(list));
	}
}
