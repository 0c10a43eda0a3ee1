/*
 * Tests the city picker and its effect on the guide tab's hospital list. The home screen's own
 * result handling is not run. Instead, returnToGuide reads the result the city screen set and
 * hands it to the guide fragment's onActivityResult under REQUEST_CODE. Adapter positions are
 * found by item text, so the tests don't depend on how many cities come before the one wanted.
 */
package com.neusoft.healthcarebao.main.guide.citylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.main.guide.NXFragmentGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class NXSelectCityActivityTest {

	/**
	 * Picking a city from the list makes the guide tab search that city's hospitals; the hot grid's
	 * all-cities cell lifts the filter again.
	 */
	@Test
	public void selectedCityFiltersGuideHospitals() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.guide).performClick();
		AppHost.settle(500);
		NXSelectCityActivity cities = openCities(home);
		StickyListHeadersListView list = cities.findViewById(R.id.list);
		NXSelectCityAdapter adapter = (NXSelectCityAdapter) list.getAdapter();
		int row = 0;
		// Walks the adapter until it reaches 大连市. If that city were missing, getItem would run
		// past the end and fail the test.
		while (!"大连市".equals(adapter.getItem(row))) {
			row++;
		}
		// Builds that row's view straight from the adapter and clicks it, so the row doesn't need
		// to be scrolled into view in the sticky list.
		adapter.getView(row, null, list.getWrappedList()).performClick();
		List<String> texts = returnToGuide(home, cities);
		assertTrue(texts.toString(), texts.contains("大连市中医院"));
		// With the city chosen, the demo hospital drops out of the list, and Dalian's doctor 马德
		// appears in the doctor grid.
		assertFalse(texts.toString(), texts.contains("健康宝示范医院"));
		assertTrue(AppHost.visibleTexts(home.findViewById(R.id.gridview_doctor)).contains("马德"));

		cities = openCities(home);
		ListView rows = ((StickyListHeadersListView) cities.findViewById(R.id.list)).getWrappedList();
		// Child 0 of the wrapped list is the hot-cities row, which holds its own grid. Cell 0 of
		// that grid is the all-cities entry.
		GridView hot = (GridView) rows.getChildAt(0).findViewById(R.id.gridView);
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		texts = returnToGuide(home, cities);
		// Hospitals from both cities listed again show that the filter is gone.
		assertTrue(texts.toString(), texts.contains("大连市中医院") && texts.contains("健康宝示范医院"));
	}

	private static NXSelectCityActivity openCities(NXHomeActivity home) throws Exception {
		home.findViewById(R.id.layout_city).performClick();
		NXSelectCityActivity cities = Robolectric.buildActivity(NXSelectCityActivity.class,
				AppHost.nextStarted(NXSelectCityActivity.class)).setup().get();
		AppHost.settle(1000);
		return cities;
	}

	/** Hands the city screen's result to the guide tab, as the home screen does, and returns the hospitals listed. */
	private static List<String> returnToGuide(NXHomeActivity home, NXSelectCityActivity cities) throws Exception {
		Intent data = shadowOf(cities).getResultIntent();
		// The guide fragment is found by its tag "Guide", the one the home screen adds it under.
		NXFragmentGuide guide = (NXFragmentGuide) home.getFragmentManager().findFragmentByTag("Guide");
		guide.onActivityResult(NXFragmentGuide.REQUEST_CODE, shadowOf(cities).getResultCode(), data);
		AppHost.settle(1000);
		return AppHost.visibleTexts(home.findViewById(R.id.listview_hospital));
	}

	/** Cities are grouped under their pinyin initials; the hot-city grid offers every hot city. */
	@Test
	public void citiesGroupedByInitialWithHotCities() throws Exception {
		AppHost.launch();
		NXSelectCityActivity cities = Robolectric.buildActivity(NXSelectCityActivity.class).setup().get();
		AppHost.settle(1000);
		StickyListHeadersListView list = cities.findViewById(R.id.list);
		NXSelectCityAdapter adapter = (NXSelectCityAdapter) list.getAdapter();
		// Position 0 is the hot-cities item, ahead of every lettered group.
		assertEquals("热门城市", adapter.getItem(0));
		int row = 0;
		while (!"北京市".equals(adapter.getItem(row))) {
			row++;
		}
		// Header ids are initial letters as char codes, so 北京市 is under 'B'. The section lookup
		// returns the first 'B' row, which is 北京市 itself.
		assertEquals('B', (char) adapter.getHeaderId(row));
		assertEquals(row, adapter.getPositionForSection('B'));
		ListView rows = list.getWrappedList();
		GridView hot = (GridView) rows.getChildAt(0).findViewById(R.id.gridView);
		List<String> texts = AppHost.visibleTexts(hot);
		// The hot grid shows short names without 市. 鞍山 is a city outside the hot set.
		assertTrue(texts.toString(), texts.contains("北京"));
		assertFalse(texts.toString(), texts.contains("鞍山"));
	}
}
