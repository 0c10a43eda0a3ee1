/*
 * Robolectric tests of the hospital search screen: filtering through its filter screen, then
 * opening a hospital, a network failure, and sorting and name search. The names helper reads
 * hospital names from the list adapter. The filter flow captures the filter screen's Intent, picks
 * level and type, confirms, and hands the result back with receiveResult under that same Intent
 * before the list is read. The network test stops the backend inside try/finally so that the
 * server is always restarted.
 */
package com.neusoft.healthcarebao.main.guide.getHosps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.guide.getHosps.filtrate.NXGetHospsFiltrateActivity;
import com.neusoft.healthcarebao.main.hospital.NXHospitalActivity;
import com.telralor.api1.tf.resp.FindHospOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NXGetHospsActivityTest {

	/**
	 * Only FindHospOutput items are counted, and a null adapter gives an empty list.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; null != adapter && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof FindHospOutput) {
				names.add(((FindHospOutput) adapter.getItem(i)).getName());
			}
		}
		return names;
	}

	/** Find hospitals, filter by level and type on the filter screen, open the one found. */
	@Test
	public void filterByLevelAndTypeThenOpenHospital() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(500);
		home.findViewById(R.id.find_hosp_rl).performClick();
		NXGetHospsActivity hosps = Robolectric.buildActivity(NXGetHospsActivity.class,
				AppHost.nextStarted(NXGetHospsActivity.class)).setup().get();
		AppHost.settle(500);
		hosps.findViewById(R.id.layout_filtrate).performClick();
		Intent request = AppHost.nextStarted(NXGetHospsFiltrateActivity.class);
		NXGetHospsFiltrateActivity filter = Robolectric.buildActivity(NXGetHospsFiltrateActivity.class, request).setup().get();
		ListView levels = filter.findViewById(R.id.lst_level);
		// Row 1 of the level list is the one labelled 三级甲等.
		levels.performItemClick(levels.getChildAt(1), 1, 1); // 三级甲等
		filter.findViewById(R.id.ly_type).performClick();
		ListView types = filter.findViewById(R.id.lst_type);
		// The type list is clicked straight after ly_type with no settle, since no load precedes
		// it here.
		types.performItemClick(types.getChildAt(1), 1, 1); // 妇产
		filter.findViewById(R.id.btn_submit).performClick();
		// Handing the result back is what applies the filter; without it the list stays at all
		// hospitals.
		shadowOf(hosps).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		AppHost.settle(500);
		ListView list = hosps.findViewById(R.id.list_get_hosps);
		assertEquals(Arrays.asList("沈阳市妇婴医院"), names(list));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The single result's id must be passed to the hospital screen as hospId.
		assertEquals("10012", AppHost.nextStarted(NXHospitalActivity.class).getStringExtra("hospId"));
	}

	/** With the network down the waiting dialog still goes away. */
	@Test
	public void networkFailureHidesWaitingDialog() throws Exception {
		AppHost.launch();
		BackendServer.stop();
		try {
			// Built with the backend stopped, so the first load fails while the waiting dialog is
			// up.
			Robolectric.buildActivity(NXGetHospsActivity.class).setup();
			AppHost.settle(500);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			BackendServer.start();
		}
	}

	/** The sort rows order the list by level or by free time points; the name search narrows it. */
	@Test
	public void sortAndSearch() throws Exception {
		AppHost.launch();
		NXGetHospsActivity hosps = Robolectric.buildActivity(NXGetHospsActivity.class).setup().get();
		AppHost.settle(500);
		ListView list = hosps.findViewById(R.id.list_get_hosps);
		// Seven hospitals are listed before any sort.
		assertEquals(7, names(list).size());
		hosps.findViewById(R.id.iv_order).performClick();
		hosps.findViewById(R.id.layout_level_sort).performClick();
		AppHost.settle(500);
		assertEquals(Arrays.asList("健康宝示范医院", "沈阳市妇婴医院", "大连市中医院", "北京市眼科医院", "沈阳市儿童医院",
				"大连市口腔医院", "沈阳市皮肤病医院"), names(list));
		hosps.findViewById(R.id.iv_order).performClick();
		hosps.findViewById(R.id.layout_number_sort).performClick();
		AppHost.settle(500);
		assertEquals("健康宝示范医院", names(list).get(0));
		// The last row after the time-point sort is the one with no free points.
		assertEquals("沈阳市皮肤病医院", names(list).get(6)); // not open: no time points

		EditText search = hosps.findViewById(R.id.et_search_hospital);
		search.setText("儿童");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle(500);
		assertEquals(Arrays.asList("沈阳市儿童医院"), names(list));
		search.setText("牙科");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppHost.settle(500);
		// A search with no match shows tv_no_message instead of an empty list alone.
		assertEquals(View.VISIBLE, hosps.findViewById(R.id.tv_no_message).getVisibility());
	}
}
