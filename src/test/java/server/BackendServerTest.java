package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telralor.api1.tf.base.Page;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.FindHospsResp;
import com.telralor.api1.tf.resp.RegPointDto;
import com.telralor.api1.tf.resp.RegPointResp;
import com.telralor.api1.tf.resp.SignInResp;
import com.telralor.api1.tf.service.HealthApi;

import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.transport.TSocket;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backend's rules, through a plain Thrift client against the in-process server. It runs in
 * Robolectric's sandbox like the app's tests, so that all of them share one server.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

	private static BackendServer server;
	private static int phones = 0;
	private TSocket socket;
	private HealthApi.Client api;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start();
	}

	@Before
	public void connect() throws Exception {
		socket = new TSocket(BackendServer.HOST, BackendServer.THRIFT_PORT);
		socket.open();
		api = new HealthApi.Client(new TCompactProtocol(socket));
	}

	@After
	public void disconnect() {
		socket.close();
	}

	private static void ok(RespHeader h) {
		assertEquals(h.getMsg(), 0, h.getStatus());
	}

	private static void refused(RespHeader h) {
		assertNotEquals(0, h.getStatus());
		assertFalse(h.getMsg().isEmpty());
	}

	/** Signs up a new user (ID card number of the seed's hospital record) and signs in; the token. */
	private String newUser() throws Exception {
		String phone = String.format("1390000%04d", ++phones);
		ok(api.reqAuthCode(phone, 1).getHeader());
		ok(api.signUp(phone, "测试" + phones, server.lastAuthCode(phone), "secret1", "210102198001011232", 1).getHeader());
		SignInResp in = api.signIn(phone, "secret1");
		ok(in.getHeader());
		return in.getToken();
	}

	private long self(String token) throws Exception {
		return Long.parseLong(api.queryPatients(token, -1, "", "", 10011).getPatients().get(0).getPatientId());
	}

	private List<String> pointIds(long doctorId) throws Exception {
		Map<String, List<RegPointDto>> m = new TreeMap<>(api.regPoints(new Page(1, Integer.MAX_VALUE, 0), doctorId, 1, null, 0)
				.getRegPoints());
		List<String> ids = new ArrayList<>();
		for (List<RegPointDto> l : m.values()) {
			for (RegPointDto p : l) {
				ids.add(p.getPointId());
			}
		}
		return ids;
	}

	@Test
	public void signUpTakesOnlyTheSentCode() throws Exception {
		String phone = "13700000001";
		ok(api.reqAuthCode(phone, 1).getHeader());
		String code = server.lastAuthCode(phone);
		assertNotNull(code);
		String wrong = code.equals("000000") ? "111111" : "000000";
		refused(api.signUp(phone, "张三", wrong, "secret1", "210102198503152422", 1).getHeader());
		ok(api.signUp(phone, "张三", code, "secret1", "210102198503152422", 1).getHeader());
		refused(api.reqAuthCode(phone, 1).getHeader()); // the number is taken now
	}

	@Test
	public void signInChecksThePasswordAndCallsTheToken() throws Exception {
		String token = newUser();
		String phone = String.format("1390000%04d", phones);
		refused(api.signIn(phone, "wrong1").getHeader());
		refused(api.queryPatients("no-such-token", -1, "", "", -1).getHeader());
		ok(api.queryPatients(token, -1, "", "", -1).getHeader());
		ok(api.signOut(token).getHeader());
		refused(api.getPref(token).getHeader());
	}

	@Test
	public void bookingTakesThePointAndCancelFreesIt() throws Exception {
		String token = newUser();
		List<String> before = pointIds(100101);
		String point = before.get(0);
		RegPointResp booked = api.regPoint(token, self(token), 1011, 100101, null, point, null, null, null, null);
		ok(booked.getHeader());
		assertFalse(pointIds(100101).contains(point));
		assertEquals(before.size() - 1, pointIds(100101).size());

		String other = newUser();
		RespHeader again = api.regPoint(other, self(other), 1011, 100101, null, point, null, null, null, null).getHeader();
		refused(again);
		assertEquals(Backend.ERR_POINT_TAKEN, again.getStatus());

		ok(api.cancelReg(token, Long.parseLong(booked.getOrderId())).getHeader());
		assertTrue(pointIds(100101).contains(point));
		ok(api.regPoint(other, self(other), 1011, 100101, null, point, null, null, null, null).getHeader());
	}

	@Test
	public void clientPaidAloneDoesNotPay() throws Exception {
		String token = newUser();
		String point = pointIds(100101).get(1);
		long order = Long.parseLong(api.regPoint(token, self(token), -1, 100101, null, point, null, null, null, null)
				.getOrderId());
		refused(api.clientPaid(token, order).getHeader()); // no payment started
		ok(api.getPayInfo(token, order, 11, null).getHeader());
		ok(api.clientPaid(token, order).getHeader());
		assertEquals(Backend.PAYING, server.billStatus(order));
		assertTrue(server.confirmPaid(order));
		assertEquals(Backend.PAID, server.billStatus(order));
		ok(api.cancelReg(token, order).getHeader());
		assertEquals(Backend.REFUNDED, server.billStatus(order));
	}

	@Test
	public void searchFiltersByLevelAndCityAndPages() throws Exception {
		List<String> seen = new ArrayList<>();
		for (int page = 1; page <= 3; page++) {
			FindHospsResp r = api.findHosps(null, "沈阳市", -1, -1, 1, -1, "", -1, -1, page, 1);
			ok(r.getHeader());
			assertEquals(2, r.getPage().getTotal());
			for (int k = 0; k < r.getFindHospOutputsSize(); k++) {
				assertEquals("1", r.getFindHospOutputs().get(k).getHospLevel());
				seen.add(r.getFindHospOutputs().get(k).getHospId());
			}
		}
		assertEquals(List.of("10011", "10012"), seen);
		assertEquals(2, api.findHosps(null, "沈阳", -1, -1, 1, -1, "", -1, -1, 1, 10).getPage().getTotal());
		assertEquals(1, api.findDoctors(null, "大连市", -1, -1, 1, -1, -1, -1, -1, -1, null, -1, 1, 10).getPage().getTotal());
	}
}
