/*
 * Robolectric test that the Map entry opens the web screen titled 医院导航, loaded with the server's
 * hospital map page. It also checks that this page names the hospital and both of its campuses.
 */
package com.neusoft.healthcarebao.main.hospital.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.R;
import com.neusoft.healthcarebao.main.NXHomeActivity;
import com.neusoft.healthcarebao.net.HttpExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowWebActivityTest {

	/** Map on the hospital tab shows the server's map page of the hospital. */
	@Test
	public void mapShowsServerMapPage() throws Exception {
		NXHomeActivity home = AppHost.launch();
		home.findViewById(R.id.Map).performClick();
		ShowWebActivity web = Robolectric.buildActivity(ShowWebActivity.class,
				AppHost.nextStarted(ShowWebActivity.class)).setup().get();
		assertEquals("医院导航", ((TextView) web.findViewById(R.id.normal_action_bar_title)).getText().toString());
		String url = shadowOf((WebView) web.findViewById(R.id.wv_show_web)).getLastLoadedUrl();
		// The expected URL is the server_url string resource with the map path appended.
		assertEquals(home.getString(R.string.server_url) + "/HospWeixin/Map/ShowHospitalMap", url);
		// The page is fetched with HttpExecutor, because the shadowed WebView records the URL but
		// does not render its content.
		String page = new HttpExecutor().get(url);
		assertTrue(page, page.contains("健康宝示范医院") && page.contains("南湖院区") && page.contains("华祥院区"));
	}
}
