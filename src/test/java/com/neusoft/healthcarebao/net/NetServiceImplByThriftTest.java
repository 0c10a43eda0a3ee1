/*
 * Runs NetServiceImplByThrift's session against the BackendServer; before each test, startUp
 * starts the server and the app through NioxApplication.startUp. After AppHost.signIn, a token is
 * kept under "token" in the "User" shared preferences and getPref answers with status 0. signOut
 * empties the token, and getPref is then refused.
 */
package com.neusoft.healthcarebao.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.neusoft.healthcarebao.AppHost;
import com.neusoft.healthcarebao.main.NioxApplication;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetServiceImplByThriftTest {

	private final NetServiceImplByThrift api = NetServiceImplByThrift.getInstance();

	@Before
	public void startUp() throws Exception {
		BackendServer.start();
		NioxApplication.startUp(RuntimeEnvironment.getApplication());
	}

	/** Sign-up, sign-in and an authenticated call; the session is kept and then ended. */
	@Test
	public void signedInCallsCarryTheSession() throws Exception {
		String phone = AppHost.signIn();
		assertNotEquals("", SharedPrefUtils.getInstance("User").getString("token", ""));
		assertEquals(0, api.getPref().getHeader().getStatus());

		// A wrong password gives a non-zero status; the test still has its session, since signOut
		// comes next.
		assertNotEquals(0, api.signIn(phone, "wrong-password").getHeader().getStatus());
		api.signOut();
		assertEquals("", SharedPrefUtils.getInstance("User").getString("token", ""));
		assertNotEquals(0, api.getPref().getHeader().getStatus());
	}
}
