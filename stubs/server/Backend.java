// Stand-in backend replacing the app's real backend for local runs and tests: the HealthApi service over in-memory data seeded from seed.json.
package server;

import com.telralor.api1.tf.base.Page;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.*;
import com.telralor.api1.tf.service.HealthApi;

import org.apache.thrift.TBase;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * Every reply carries a RespHeader: status 0 on success, otherwise one of the ERR_ codes with a
 * Chinese message. All calls run under one lock; unpaid bills past their pay time are closed (and
 * their time points freed) at the start of each call.
 */
public class Backend implements HealthApi.Iface {

	static final int ERR_ARG = 1, ERR_TOKEN = 2, ERR_USER = 3, ERR_PWD = 4, ERR_CODE = 5, ERR_EXISTS = 6,
			ERR_NOT_FOUND = 7, ERR_STATE = 8, ERR_POINT_TAKEN = 61, ERR_UNPAID = 65, ERR_INTERNAL = 99;

	// bill states, the ids of the app's BillStatus
	static final int UNPAID = 0, PAYING = 1, PAID = 2, REFUNDED = 4, CANCELLED = 5, CLOSED = 11, BOOKED = 13,
			FINISHED = 105;
	private static final Map<Integer, String> STATUS_NAMES = Map.of(UNPAID, "未支付", PAYING, "支付处理中", PAID, "已支付",
			REFUNDED, "已退费", CANCELLED, "已取消", CLOSED, "交易关闭", BOOKED, "预约成功", FINISHED, "诊疗结束");

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

	/** Failure of a call: becomes the reply's header. */
	static final class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	// ---- reference data (seed) ----

	static final class City {
		String id, name, provinceId, province;
		int hot, online, opened;
	}

	static final class District {
		int id;
		String name, address;
		double lat, lng;
	}

	static final class Hosp {
		int id, level, type, opened, recommend, dailyVisits;
		long serviceCode;
		String name, cityId, cardPrefix, address, phone, remark, desc, guide, notice;
		double lat, lng;
		List<District> districts = new ArrayList<District>();
	}

	static final class Dept {
		long id, parentId;
		int hospId, district;
		String parentName, name, comDept, room, notice;
	}

	static final class Doctor {
		long id, deptId;
		int gender, expert, recommend, visits;
		String name, title, score, specialty, evaluation, desc;
		Set<Integer> days = new HashSet<Integer>();
		List<String> sessions = new ArrayList<String>();
	}

	static final class Session {
		String name;
		LocalTime start, end;
		int slot;
	}

	static final class Disease {
		long id;
		int part;
		String name, desc, symptom, examination, cure, precaution;
		Set<Integer> crowd = new HashSet<Integer>();
		List<String> comDepts = new ArrayList<String>();
	}

	// ---- state ----

	static final class Account {
		long id;
		String phone, name, salt, pwdHash;
		Set<Long> favorites = new LinkedHashSet<Long>();
		List<String> feedback = new ArrayList<String>();
	}

	static final class AuthCode {
		String code;
		int mode;
		long expires;
	}

	static final class Patient {
		long id, userId;
		int relationId, gender, papersTypeId, bloodType = -1;
		String name, phone, papersNo, medInsureance, bornDate, address, criticalIllness, allergicHistory,
				familyHistory;
		double stature = -1, weight = -1;
	}

	static final class Card {
		long patientId;
		int hospId;
		String cardNo, markTypeId, markTypeName, markNo;
	}

	/** A registration: booked here (patientId > 0) or an earlier visit known to the hospital (papersNo). */
	static final class Reg {
		long id, patientId, deptId, doctorId, orderId;
		int hospId;
		String papersNo, patientName, pointId, pointName, regLevelId, regLevelName, fee, hisRegNo, cardNo,
				symptom;
		LocalDateTime start, end, visit, created;
		boolean his;
	}

	static final class Bill {
		long id, regId, patientId;
		int hospId, status, payWay;
		boolean recipe;
		String fee, payInfo;
		long expires;
		Set<Long> recipeIds = new LinkedHashSet<Long>();
	}

	static final class Recipe {
		long id, regId;
		String recipeNo, type, doctorName;
		LocalDateTime date;
		List<Map<String, Object>> items;
	}

	static final class Report {
		String id, name, type, checkDoctor, confirmDoctor, desc, diagnosis, summary;
		long regId;
		LocalDateTime ready;
		List<Map<String, Object>> items;
	}

	/** A bookable time point of a doctor. */
	final class Point {
		final Doctor doctor;
		final Session session;
		final LocalDateTime start, end;
		final String id;

		Point(Doctor d, Session s, LocalDate day, LocalTime t) {
			doctor = d;
			session = s;
			start = day.atTime(t);
			end = start.plusMinutes(s.slot);
			id = d.id + "-" + DAY.format(day) + "-" + t.format(DateTimeFormatter.ofPattern("HHmm"));
		}

		String name() {
			return session.name + " " + HM.format(start) + "-" + HM.format(end);
		}
	}

	private final Map<String, Object> seed;
	private final Map<String, City> cities = new LinkedHashMap<String, City>();
	private final Map<Integer, Hosp> hosps = new LinkedHashMap<Integer, Hosp>();
	private final Map<String, String[]> comDepts = new LinkedHashMap<String, String[]>();
	private final Map<Long, Dept> depts = new LinkedHashMap<Long, Dept>();
	private final Map<Long, Doctor> doctors = new LinkedHashMap<Long, Doctor>();
	private final Map<String, Map<String, Object>> titles = new LinkedHashMap<String, Map<String, Object>>();
	private final List<Session> sessions = new ArrayList<Session>();
	private final Map<Long, Disease> diseases = new LinkedHashMap<Long, Disease>();

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Long> tokens = new HashMap<String, Long>();
	private final Map<String, AuthCode> codes = new HashMap<String, AuthCode>();
	private final Map<Long, Patient> patients = new LinkedHashMap<Long, Patient>();
	private final List<Card> cards = new ArrayList<Card>();
	private final Map<Long, Reg> regs = new LinkedHashMap<Long, Reg>();
	private final Map<Long, Bill> bills = new LinkedHashMap<Long, Bill>();
	private final Map<Long, Recipe> recipes = new LinkedHashMap<Long, Recipe>();
	private final Map<String, Report> reports = new LinkedHashMap<String, Report>();
	/** Taken time points: point id to registration id. */
	private final Map<String, Long> booked = new HashMap<String, Long>();

	private final SecureRandom random = new SecureRandom();
	private long nextUser = 1001, nextPatient = 2001, nextReg = 30001, nextOrder = 500001, nextRecipe = 7001,
			nextCard = 1, nextHisNo = 1;
	private final int scheduleDays, payMinutes, codeDigits, codeMinutes;
	private volatile String httpBase = "";

	Backend(Map<String, Object> seed) {
		this.seed = seed;
		scheduleDays = num(seed, "scheduleDays");
		payMinutes = num(seed, "payMinutes");
		codeDigits = num(obj(seed, "authCode"), "digits");
		codeMinutes = num(obj(seed, "authCode"), "validMinutes");
		for (Map<String, Object> m : list(seed, "cities")) {
			City c = new City();
			c.id = str(m, "cityId");
			c.name = str(m, "city");
			c.provinceId = str(m, "provinceId");
			c.province = str(m, "province");
			c.hot = num(m, "hotCity");
			c.online = num(m, "online");
			c.opened = num(m, "opened");
			cities.put(c.id, c);
		}
		for (Map<String, Object> m : list(seed, "comDepts")) {
			comDepts.put(str(m, "id"), new String[] {str(m, "name"), str(m, "desc")});
		}
		for (Map<String, Object> m : list(seed, "hospitals")) {
			Hosp h = new Hosp();
			h.id = num(m, "id");
			h.name = str(m, "name");
			h.cityId = str(m, "cityId");
			h.level = num(m, "level");
			h.type = num(m, "type");
			h.opened = num(m, "opened");
			h.recommend = num(m, "recommend");
			h.serviceCode = ((Number) m.get("serviceCode")).longValue();
			h.dailyVisits = num(m, "dailyVisits");
			h.cardPrefix = str(m, "cardPrefix");
			h.address = str(m, "address");
			h.phone = str(m, "phone");
			h.lat = dbl(m, "lat");
			h.lng = dbl(m, "lng");
			h.remark = str(m, "remark");
			h.desc = str(m, "desc");
			h.guide = str(m, "guide");
			h.notice = str(m, "notice");
			for (Map<String, Object> dm : list(m, "districts")) {
				District d = new District();
				d.id = num(dm, "id");
				d.name = str(dm, "name");
				d.address = str(dm, "address");
				d.lat = dbl(dm, "lat");
				d.lng = dbl(dm, "lng");
				h.districts.add(d);
			}
			hosps.put(h.id, h);
		}
		for (Map<String, Object> m : list(seed, "depts")) {
			Dept d = new Dept();
			d.id = num(m, "id");
			d.hospId = num(m, "hospId");
			d.district = num(m, "district");
			d.parentId = num(m, "parentId");
			d.parentName = str(m, "parentName");
			d.name = str(m, "name");
			d.comDept = str(m, "comDept");
			d.room = str(m, "room");
			d.notice = str(m, "notice");
			depts.put(d.id, d);
		}
		for (Map<String, Object> m : list(seed, "titles")) {
			titles.put(str(m, "name"), m);
		}
		for (Map<String, Object> m : list(seed, "sessions")) {
			Session s = new Session();
			s.name = str(m, "name");
			s.start = LocalTime.parse(str(m, "start"), DateTimeFormatter.ofPattern("HHmm"));
			s.end = LocalTime.parse(str(m, "end"), DateTimeFormatter.ofPattern("HHmm"));
			s.slot = num(m, "slotMinutes");
			sessions.add(s);
		}
		for (Map<String, Object> m : list(seed, "doctors")) {
			Doctor d = new Doctor();
			d.id = num(m, "id");
			d.name = str(m, "name");
			d.gender = num(m, "gender");
			d.title = str(m, "title");
			d.deptId = num(m, "deptId");
			d.expert = num(m, "expert");
			d.recommend = num(m, "recommend");
			d.visits = num(m, "visits");
			d.score = str(m, "score");
			d.specialty = str(m, "specialty");
			d.evaluation = str(m, "evaluation");
			d.desc = str(m, "desc");
			for (Object o : (List<?>) m.get("days")) {
				d.days.add(((Number) o).intValue());
			}
			for (Object o : (List<?>) m.get("sessions")) {
				d.sessions.add((String) o);
			}
			doctors.put(d.id, d);
		}
		for (Map<String, Object> m : list(seed, "diseases")) {
			Disease d = new Disease();
			d.id = Long.parseLong(str(m, "id"));
			d.name = str(m, "name");
			d.part = num(m, "part");
			for (Object o : (List<?>) m.get("crowd")) {
				d.crowd.add(((Number) o).intValue());
			}
			for (Object o : (List<?>) m.get("comDepts")) {
				d.comDepts.add((String) o);
			}
			d.desc = str(m, "desc");
			d.symptom = str(m, "symptom");
			d.examination = str(m, "examination");
			d.cure = str(m, "cure");
			d.precaution = str(m, "precaution");
			diseases.put(d.id, d);
		}
		LocalDate today = LocalDate.now();
		for (Map<String, Object> m : list(seed, "hisRecords")) {
			Reg r = new Reg();
			r.id = nextReg++;
			r.his = true;
			r.papersNo = str(m, "papersNo");
			r.patientName = str(m, "name");
			r.hospId = num(m, "hospId");
			r.hisRegNo = str(m, "regNo");
			r.deptId = num(m, "deptId");
			r.doctorId = num(m, "doctorId");
			r.fee = str(m, "fee");
			r.symptom = str(m, "symptom");
			r.start = today.minusDays(num(m, "daysAgo")).atTime(LocalTime.parse(str(m, "time"),
					DateTimeFormatter.ofPattern("HHmm")));
			r.visit = r.start;
			r.end = r.start.plusMinutes(30);
			r.created = r.start.minusDays(1);
			Bill b = newBill(r.patientId, r.hospId, r.fee, PAID);
			b.regId = r.id;
			r.orderId = b.id;
			regs.put(r.id, r);
			for (Map<String, Object> rm : list(m, "recipes")) {
				Recipe p = new Recipe();
				p.id = nextRecipe++;
				p.regId = r.id;
				p.recipeNo = str(rm, "recipeNo");
				p.type = str(rm, "type");
				p.doctorName = doctors.get(r.doctorId).name;
				p.date = r.start.plusMinutes(15);
				p.items = list(rm, "items");
				recipes.put(p.id, p);
			}
			for (Map<String, Object> pm : list(m, "reports")) {
				Report p = new Report();
				p.id = str(pm, "id");
				p.regId = r.id;
				p.name = str(pm, "name");
				p.type = str(pm, "type");
				p.checkDoctor = str(pm, "checkDoctor");
				p.confirmDoctor = str(pm, "confirmDoctor");
				p.desc = str(pm, "desc");
				p.diagnosis = str(pm, "diagnosis");
				p.summary = str(pm, "summary");
				p.ready = r.start.plusHours(num(pm, "hoursAfter"));
				p.items = pm.containsKey("items") ? list(pm, "items") : new ArrayList<Map<String, Object>>();
				reports.put(p.id, p);
			}
		}
	}

	// ---- seed access ----

	@SuppressWarnings("unchecked")
	static Map<String, Object> obj(Map<String, Object> m, String k) {
		return (Map<String, Object>) m.get(k);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return null == v ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) v;
	}

	static String str(Map<String, Object> m, String k) {
		Object v = m.get(k);
		return null == v ? null : v.toString();
	}

	static int num(Map<String, Object> m, String k) {
		return ((Number) m.get(k)).intValue();
	}

	static double dbl(Map<String, Object> m, String k) {
		return ((Number) m.get(k)).doubleValue();
	}

	// ---- call frame ----

	private interface Body<T> {
		T run();
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static <T extends TBase> T head(T r, int status, String msg) {
		r.setFieldValue(r.fieldForId(1), new RespHeader(status, msg));
		return r;
	}

	@SuppressWarnings("rawtypes")
	private synchronized <T extends TBase> T call(Supplier<T> empty, Body<T> body) {
		sweep();
		try {
			return head(body.run(), 0, "成功");
		} catch (Fail f) {
			return head(empty.get(), f.status, f.getMessage());
		} catch (RuntimeException e) {
			return head(empty.get(), ERR_INTERNAL, "服务器内部错误：" + e);
		}
	}

	static Fail fail(int status, String msg) {
		return new Fail(status, msg);
	}

	private static boolean blank(String s) {
		return null == s || s.trim().isEmpty();
	}

	/** From java.time, the clock of LocalDateTime.now() (under Robolectric System.currentTimeMillis may be its fake clock). */
	private static long now() {
		return Instant.now().toEpochMilli();
	}

	private static long millis(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** Closes unpaid bills whose pay time is over; a closed registration frees its time point. */
	private void sweep() {
		long now = now();
		for (Bill b : bills.values()) {
			if (UNPAID == b.status && b.expires > 0 && now > b.expires) {
				b.status = CLOSED;
				if (!b.recipe) {
					free(regs.get(b.regId));
				}
			}
		}
	}

	private void free(Reg r) {
		if (null != r && null != r.pointId && Long.valueOf(r.id).equals(booked.get(r.pointId))) {
			booked.remove(r.pointId);
		}
	}

	private Bill newBill(long patientId, int hospId, String fee, int status) {
		Bill b = new Bill();
		b.id = nextOrder++;
		b.patientId = patientId;
		b.hospId = hospId;
		b.fee = fee;
		b.status = status;
		bills.put(b.id, b);
		return b;
	}

	// ---- test hooks (through BackendServer) ----

	synchronized String lastAuthCode(String phone) {
		AuthCode c = codes.get(phone);
		return null == c ? null : c.code;
	}

	/** The payment channel's confirmation: the bill becomes paid. False if it is not waiting for pay. */
	synchronized boolean confirmPaid(long orderId) {
		sweep();
		Bill b = bills.get(orderId);
		if (null == b || (UNPAID != b.status && PAYING != b.status)) {
			return false;
		}
		b.status = PAID;
		return true;
	}

	synchronized int billStatus(long orderId) {
		Bill b = bills.get(orderId);
		return null == b ? -1 : b.status;
	}

	void setHttpBase(String base) {
		httpBase = base;
	}

	// ---- accounts ----

	private Account user(String token) {
		Long id = null == token ? null : tokens.get(token);
		if (null != id) {
			for (Account a : accounts.values()) {
				if (a.id == id) {
					return a;
				}
			}
		}
		throw fail(ERR_TOKEN, "登录已失效，请重新登录");
	}

	private String hash(String salt, String pwd) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest((salt + pwd).getBytes(StandardCharsets.UTF_8));
			return HexFormat.of().formatHex(h);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}

	private static void checkPwd(String pwd) {
		if (null == pwd || !pwd.matches("[A-Za-z0-9_]{6,20}")) {
			throw fail(ERR_ARG, "密码须为6-20位字母、数字或下划线");
		}
	}

	private void setPwd(Account a, String pwd) {
		a.salt = randomHex(8);
		a.pwdHash = hash(a.salt, pwd);
	}

	private void useCode(String phone, int mode, String code) {
		AuthCode c = codes.get(phone);
		if (null == c || c.mode != mode || now() > c.expires || !c.code.equals(code)) {
			throw fail(ERR_CODE, "验证码错误或已过期");
		}
		codes.remove(phone);
	}

	/** Gender from an ID card number: the 17th (or 15th) digit is odd for men. -1 if unknown. */
	static int genderOf(String papersNo) {
		if (null != papersNo && (18 == papersNo.length() || 15 == papersNo.length())) {
			char c = papersNo.charAt(papersNo.length() == 18 ? 16 : 14);
			if (Character.isDigit(c)) {
				return (c - '0') % 2;
			}
		}
		return -1;
	}

	static boolean validId(String id) {
		if (null == id) {
			return false;
		}
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int k = 0; k < 17; k++) {
			sum += (id.charAt(k) - '0') * w[k];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	@Override
	public ReqAuthCodeResp reqAuthCode(String phoneNo, int reqMode) {
		return call(ReqAuthCodeResp::new, () -> {
			if (null == phoneNo || !phoneNo.matches("1[3-9]\\d{9}")) {
				throw fail(ERR_ARG, "手机号格式不正确");
			}
			if (1 == reqMode && accounts.containsKey(phoneNo)) {
				throw fail(ERR_EXISTS, "该手机号已注册");
			}
			if (3 == reqMode && !accounts.containsKey(phoneNo)) {
				throw fail(ERR_USER, "该手机号尚未注册");
			}
			if (1 != reqMode && 3 != reqMode) {
				throw fail(ERR_ARG, "不支持的验证码类型");
			}
			// The code is only kept in memory under the phone number, replacing any earlier one,
			// and is sent nowhere. A verification service texts the code to the phone, but here a
			// caller can learn it only through lastAuthCode.
			AuthCode c = new AuthCode();
			StringBuilder b = new StringBuilder();
			for (int k = 0; k < codeDigits; k++) {
				b.append(random.nextInt(10));
			}
			c.code = b.toString();
			c.mode = reqMode;
			c.expires = now() + codeMinutes * 60000L;
			codes.put(phoneNo, c);
			return new ReqAuthCodeResp();
		});
	}

	@Override
	public SignUpResp signUp(String phoneNo, String name, String authCode, String pwd, String papersNo,
			int papersTypeId) {
		return call(SignUpResp::new, () -> {
			if (null != phoneNo && accounts.containsKey(phoneNo)) {
				throw fail(ERR_EXISTS, "该手机号已注册");
			}
			if (blank(name)) {
				throw fail(ERR_ARG, "请填写姓名");
			}
			if (1 == papersTypeId && !validId(papersNo)) {
				throw fail(ERR_ARG, "身份证号不正确");
			}
			checkPwd(pwd);
			useCode(phoneNo, 1, authCode);
			Account a = new Account();
			a.id = nextUser++;
			a.phone = phoneNo;
			a.name = name.trim();
			setPwd(a, pwd);
			accounts.put(phoneNo, a);
			Patient p = new Patient();
			p.id = nextPatient++;
			p.userId = a.id;
			p.relationId = 1;
			p.name = a.name;
			p.gender = genderOf(papersNo);
			p.phone = phoneNo;
			p.papersTypeId = papersTypeId;
			p.papersNo = papersNo;
			patients.put(p.id, p);
			return new SignUpResp();
		});
	}

	@Override
	public SignInResp signIn(String userName, String pwd) {
		return call(SignInResp::new, () -> {
			Account a = null == userName ? null : accounts.get(userName.trim());
			if (null == a) {
				throw fail(ERR_USER, "用户不存在");
			}
			if (null == pwd || !hash(a.salt, pwd).equals(a.pwdHash)) {
				throw fail(ERR_PWD, "密码错误");
			}
			String token = randomHex(16);
			tokens.put(token, a.id);
			return new SignInResp().setToken(token).setUserId(String.valueOf(a.id));
		});
	}

	@Override
	public SignOutResp signOut(String token) {
		return call(SignOutResp::new, () -> {
			user(token);
			tokens.remove(token);
			return new SignOutResp();
		});
	}

	@Override
	public ChangePwdResp changePwd(String token, String phoneNo, String pwd, String newPwd, String authCode) {
		return call(ChangePwdResp::new, () -> {
			checkPwd(newPwd);
			Account a;
			if (!blank(authCode)) {
				a = null == phoneNo ? null : accounts.get(phoneNo);
				if (null == a) {
					throw fail(ERR_USER, "该手机号尚未注册");
				}
				useCode(phoneNo, 3, authCode);
			} else {
				a = user(token);
				if (!blank(phoneNo) && !phoneNo.equals(a.phone)) {
					throw fail(ERR_ARG, "手机号与登录用户不符");
				}
				if (null == pwd || !hash(a.salt, pwd).equals(a.pwdHash)) {
					throw fail(ERR_PWD, "原密码错误");
				}
			}
			setPwd(a, newPwd);
			return new ChangePwdResp();
		});
	}

	@Override
	public GetPrefResp getPref(String token) {
		return call(GetPrefResp::new, () -> {
			Account a = user(token);
			List<Patient> ps = patientsOf(a);
			GetPrefResp r = new GetPrefResp().setName(a.name).setPhone(a.phone).setFavorDrCnt(a.favorites.size())
					.setPatientCount(ps.size());
			if (!ps.isEmpty() && ps.get(0).gender >= 0) {
				r.setGender(ps.get(0).gender);
			}
			return r;
		});
	}

	@Override
	public FeedbackResp feedback(String token, String content) {
		return call(FeedbackResp::new, () -> {
			Account a = user(token);
			if (blank(content)) {
				throw fail(ERR_ARG, "请填写反馈内容");
			}
			a.feedback.add(TIME.format(LocalDateTime.now()) + " " + content.trim());
			return new FeedbackResp();
		});
	}

	@Override
	public GetLatestVerResp getLatestVer() {
		return call(GetLatestVerResp::new, () -> {
			Map<String, Object> v = obj(seed, "version");
			return new GetLatestVerResp().setVersionName(str(v, "versionName")).setDownloadUrl(httpBase + str(v, "file"))
					.setForceUpdate(num(v, "forceUpdate"));
		});
	}

	// ---- patients ----

	/** The user's patients, the user himself (relation 1) first. */
	private List<Patient> patientsOf(Account a) {
		List<Patient> l = new ArrayList<Patient>();
		for (Patient p : patients.values()) {
			if (p.userId == a.id) {
				l.add(p);
			}
		}
		l.sort(Comparator.comparingInt((Patient p) -> 1 == p.relationId ? 0 : 1).thenComparingLong(p -> p.id));
		return l;
	}

	private Patient patient(Account a, long patientId) {
		Patient p = patients.get(patientId);
		if (null == p || p.userId != a.id) {
			throw fail(ERR_NOT_FOUND, "就诊人不存在");
		}
		return p;
	}

	private Card card(long patientId, int hospId) {
		for (Card c : cards) {
			if (c.patientId == patientId && (hospId <= 0 || c.hospId == hospId)) {
				return c;
			}
		}
		return null;
	}

	private static String numText(double v) {
		return v < 0 ? null : (v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v));
	}

	private PatientDto dto(Patient p, int hospId) {
		int count = 0;
		for (Card c : cards) {
			if (c.patientId == p.id) {
				count++;
			}
		}
		Card c = card(p.id, hospId);
		return new PatientDto().setPatientId(String.valueOf(p.id)).setName(p.name)
				.setGender(p.gender < 0 ? null : String.valueOf(p.gender)).setRelationId(String.valueOf(p.relationId))
				.setPhoneNo(p.phone).setPapersTypeId(String.valueOf(p.papersTypeId)).setPapersNo(p.papersNo)
				.setCardNo(null == c ? null : c.cardNo).setCardCount(String.valueOf(count))
				.setMedInsureance(p.medInsureance).setStature(numText(p.stature)).setWeight(numText(p.weight))
				.setBloodType(p.bloodType < 0 ? null : String.valueOf(p.bloodType))
				.setCriticalIllness(p.criticalIllness).setAllergicHistory(p.allergicHistory)
				.setFamilyHistory(p.familyHistory);
	}

	@Override
	public QueryPatientsResp queryPatients(String token, long patientId, String name, String papersNo, int hospId) {
		return call(QueryPatientsResp::new, () -> {
			List<PatientDto> l = new ArrayList<PatientDto>();
			for (Patient p : patientsOf(user(token))) {
				if ((patientId <= 0 || p.id == patientId) && (blank(name) || p.name.contains(name.trim()))
						&& (blank(papersNo) || papersNo.trim().equals(p.papersNo))) {
					l.add(dto(p, hospId));
				}
			}
			return new QueryPatientsResp().setPatients(l);
		});
	}

	/** Applies the given fields: null strings, negative numbers keep the old value. */
	private void fill(Patient p, int relationId, String name, int gender, String phoneNo, String papersNo,
			int papersTypeId, String medInsureance, double stature, double weight, String bornDate, String address,
			String criticalIllness, String allergicHistory, String familyHistory, int bloodType) {
		if (!blank(papersNo)) {
			if (1 == (papersTypeId > 0 ? papersTypeId : p.papersTypeId) && !validId(papersNo.trim())) {
				throw fail(ERR_ARG, "身份证号不正确");
			}
			for (Patient o : patients.values()) {
				if (o.userId == p.userId && o.id != p.id && papersNo.trim().equals(o.papersNo)) {
					throw fail(ERR_EXISTS, "该就诊人已存在");
				}
			}
			p.papersNo = papersNo.trim();
		}
		if (relationId > 0) {
			p.relationId = relationId;
		}
		if (!blank(name)) {
			p.name = name.trim();
		}
		if (gender >= 0) {
			p.gender = gender;
		} else if (p.gender < 0) {
			p.gender = genderOf(p.papersNo);
		}
		if (null != phoneNo) {
			p.phone = phoneNo;
		}
		if (papersTypeId > 0) {
			p.papersTypeId = papersTypeId;
		}
		if (null != medInsureance) {
			p.medInsureance = medInsureance;
		}
		if (stature >= 0) {
			p.stature = stature;
		}
		if (weight >= 0) {
			p.weight = weight;
		}
		if (null != bornDate) {
			p.bornDate = bornDate;
		}
		if (null != address) {
			p.address = address;
		}
		if (null != criticalIllness) {
			p.criticalIllness = criticalIllness;
		}
		if (null != allergicHistory) {
			p.allergicHistory = allergicHistory;
		}
		if (null != familyHistory) {
			p.familyHistory = familyHistory;
		}
		if (bloodType >= 0) {
			p.bloodType = bloodType;
		}
	}

	@Override
	public AddPatientResp addPatient(String token, int relationId, String name, int gender, String phoneNo,
			String papersNo, int papersTypeId, String medInsureance, double stature, double weight, String bornDate,
			String address, String criticalIllness, String allergicHistory, String familyHistory, int bloodType) {
		return call(AddPatientResp::new, () -> {
			Account a = user(token);
			if (blank(name)) {
				throw fail(ERR_ARG, "请填写就诊人姓名");
			}
			if (1 == relationId) {
				throw fail(ERR_EXISTS, "本人信息已存在");
			}
			Patient p = new Patient();
			p.userId = a.id;
			p.relationId = relationId > 0 ? relationId : 11;
			p.gender = -1;
			p.papersTypeId = 1;
			fill(p, relationId, name, gender, phoneNo, papersNo, papersTypeId, medInsureance, stature, weight,
					bornDate, address, criticalIllness, allergicHistory, familyHistory, bloodType);
			p.id = nextPatient++;
			patients.put(p.id, p);
			return new AddPatientResp().setPatient(dto(p, -1));
		});
	}

	@Override
	public ModifyPatientResp modifyPatient(String token, long patientId, int relationId, String name, int gender,
			String phoneNo, String papersNo, int papersTypeId, String medInsureance, double stature, double weight,
			String bornDate, String address, String criticalIllness, String allergicHistory, String familyHistory,
			int bloodType) {
		return call(ModifyPatientResp::new, () -> {
			Patient p = patient(user(token), patientId);
			if (relationId > 0 && (1 == relationId) != (1 == p.relationId)) {
				throw fail(ERR_ARG, "不能更改本人关系");
			}
			fill(p, relationId, name, gender, phoneNo, papersNo, papersTypeId, medInsureance, stature, weight,
					bornDate, address, criticalIllness, allergicHistory, familyHistory, bloodType);
			return new ModifyPatientResp();
		});
	}

	@Override
	public RemovePatientResp removePatient(String token, long patientId) {
		return call(RemovePatientResp::new, () -> {
			Patient p = patient(user(token), patientId);
			if (1 == p.relationId) {
				throw fail(ERR_STATE, "本人信息不能删除");
			}
			for (Reg r : regs.values()) {
				if (r.patientId == p.id && booking(r) && activeBill(r) && r.end.isAfter(LocalDateTime.now())) {
					throw fail(ERR_STATE, "该就诊人有未完成的预约，不能删除");
				}
			}
			patients.remove(p.id);
			cards.removeIf(c -> c.patientId == p.id);
			return new RemovePatientResp();
		});
	}

	// ---- favourite doctors ----

	private Doctor doctor(long id) {
		Doctor d = doctors.get(id);
		if (null == d) {
			throw fail(ERR_NOT_FOUND, "医生不存在");
		}
		return d;
	}

	private DoctorDto doctorDto(Doctor d) {
		Dept dp = depts.get(d.deptId);
		return new DoctorDto().setDrId(d.id).setDrName(d.name).setLevelName(d.title).setHospName(hosps.get(dp.hospId).name)
				.setDeptName(dp.name).setSpecialty(d.specialty).setEvaluation(d.evaluation);
	}

	@Override
	public GetFavorDrsResp getFavorDrs(String token) {
		return call(GetFavorDrsResp::new, () -> {
			List<DoctorDto> l = new ArrayList<DoctorDto>();
			for (Long id : user(token).favorites) {
				l.add(doctorDto(doctors.get(id)));
			}
			return new GetFavorDrsResp().setFavorDrs(l);
		});
	}

	@Override
	public FavorDrResp favorDr(String token, long drId, String operType) {
		return call(FavorDrResp::new, () -> {
			Account a = user(token);
			doctor(drId);
			if ("1".equals(operType)) {
				if (!a.favorites.add(drId)) {
					throw fail(ERR_EXISTS, "已收藏该医生");
				}
			} else if ("0".equals(operType)) {
				if (!a.favorites.remove(drId)) {
					throw fail(ERR_NOT_FOUND, "未收藏该医生");
				}
			} else {
				throw fail(ERR_ARG, "操作类型不正确");
			}
			return new FavorDrResp();
		});
	}

	// ---- medical cards ----

	private Hosp hosp(int id) {
		Hosp h = hosps.get(id);
		if (null == h) {
			throw fail(ERR_NOT_FOUND, "医院不存在");
		}
		return h;
	}

	private Map<String, Object> markType(String id) {
		for (Map<String, Object> m : list(seed, "markTypes")) {
			if (str(m, "dictId").equals(id)) {
				return m;
			}
		}
		return null;
	}

	@Override
	public GetMedCardsResp getMedCards(String token, long patientId, int hospId, int cardType) {
		return call(GetMedCardsResp::new, () -> {
			Account a = user(token);
			List<MedCardDto> l = new ArrayList<MedCardDto>();
			for (Card c : cards) {
				Patient p = patients.get(c.patientId);
				if (p.userId == a.id && (patientId <= 0 || c.patientId == patientId) && (hospId <= 0 || c.hospId == hospId)
						&& (cardType <= 0 || String.valueOf(cardType).equals(c.markTypeId))) {
					l.add(new MedCardDto().setPatientId(String.valueOf(c.patientId)).setHospId(String.valueOf(c.hospId))
							.setHospName(hosps.get(c.hospId).name).setCardNo(c.cardNo).setMarkTypeId(c.markTypeId)
							.setMarkTypeName(c.markTypeName).setMarkNo(c.markNo));
				}
			}
			return new GetMedCardsResp().setMedCards(l);
		});
	}

	@Override
	public BindMedCardResp bindMedCard(String token, int hospId, long patientId, String markTypeId, String markNo) {
		return call(BindMedCardResp::new, () -> {
			Patient p = patient(user(token), patientId);
			hosp(hospId);
			Map<String, Object> type = markType(markTypeId);
			if (null == type) {
				throw fail(ERR_ARG, "请选择卡类型");
			}
			if (null == markNo || !markNo.trim().matches("[0-9A-Za-z]{6,20}")) {
				throw fail(ERR_ARG, "卡号格式不正确");
			}
			String no = markNo.trim();
			for (Card c : cards) {
				if (c.hospId == hospId && no.equals(c.markNo) && c.patientId != p.id) {
					throw fail(ERR_EXISTS, "该卡已被其他就诊人绑定");
				}
			}
			Card c = card(p.id, hospId);
			if (null == c) {
				c = new Card();
				c.patientId = p.id;
				c.hospId = hospId;
				cards.add(c);
			}
			c.cardNo = no;
			c.markNo = no;
			c.markTypeId = markTypeId;
			c.markTypeName = str(type, "name");
			return new BindMedCardResp();
		});
	}

	@Override
	public RegCardNoResp regCardNo(String token, int hospId, long patientId) {
		return call(RegCardNoResp::new, () -> {
			Patient p = patient(user(token), patientId);
			Hosp h = hosp(hospId);
			if (blank(p.name) || blank(p.papersNo)) {
				throw fail(ERR_ARG, "请先完善就诊人姓名和证件号");
			}
			Card c = card(p.id, hospId);
			if (null == c) {
				c = new Card();
				c.patientId = p.id;
				c.hospId = hospId;
				c.cardNo = h.cardPrefix + String.format("%08d", nextCard++);
				c.markTypeId = "1";
				c.markTypeName = str(markType("1"), "name");
				c.markNo = c.cardNo;
				cards.add(c);
			}
			return new RegCardNoResp().setData(c.cardNo);
		});
	}

	@Override
	public GetDictDataResp getDictData(int hospId, String dictType) {
		return call(GetDictDataResp::new, () -> {
			hosp(hospId);
			if (!"MARK_TYPE".equals(dictType)) {
				throw fail(ERR_ARG, "未知的字典类型");
			}
			List<DictData> l = new ArrayList<DictData>();
			for (Map<String, Object> m : list(seed, "markTypes")) {
				DictData d = new DictData().setDictId(str(m, "dictId")).setName(str(m, "name")).setSample(num(m, "sample"));
				if (!blank(str(m, "image"))) {
					d.setMedCardImage(httpBase + str(m, "image"));
				}
				l.add(d);
			}
			return new GetDictDataResp().setDictDatas(l);
		});
	}

	// ---- hospitals, departments, doctors, diseases ----

	/** City or province name without spaces and its 市/省 ending; null for none, the whole country or the app's all-cities label. */
	static String place(String s) {
		if (blank(s) || s.contains("全国") || s.contains("全部城市")) {
			return null;
		}
		String t = s.replaceAll("\\s+", "");
		return t.endsWith("市") || t.endsWith("省") ? t.substring(0, t.length() - 1) : t;
	}

	private boolean inPlace(Hosp h, String province, String city) {
		City c = cities.get(h.cityId);
		String p = place(province), n = place(city);
		return (null == p || p.equals(place(c.province))) && (null == n || n.equals(place(c.name)));
	}

	@Override
	public GetCitiesResp getCities() {
		return call(GetCitiesResp::new, () -> {
			List<CityDto> l = new ArrayList<CityDto>();
			for (City c : cities.values()) {
				l.add(new CityDto().setProvinceId(c.provinceId).setProvince(c.province).setCityId(c.id).setCity(c.name)
						.setOpened(c.opened).setOnline(c.online).setHotCity(c.hot));
			}
			return new GetCitiesResp().setCitys(l);
		});
	}

	@Override
	public GetHospsResp getHosps(String city, int hospType, int hospLevel) {
		return call(GetHospsResp::new, () -> {
			List<HospDto> l = new ArrayList<HospDto>();
			for (Hosp h : hosps.values()) {
				if (inPlace(h, null, city) && (hospType < 0 || h.type == hospType) && (hospLevel <= 0 || h.level == hospLevel)) {
					l.add(new HospDto().setHospId(String.valueOf(h.id)).setName(h.name).setLevel(String.valueOf(h.level))
							.setOpened(String.valueOf(h.opened)).setRemark(h.remark)
							.setServiceCode(String.valueOf(h.serviceCode)));
				}
			}
			return new GetHospsResp().setHosps(l);
		});
	}

	@Override
	public GetHospResp getHosp(int hospId) {
		return call(GetHospResp::new, () -> {
			Hosp h = hosp(hospId);
			return new GetHospResp().setName(h.name).setDesc(h.desc);
		});
	}

	private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		if (pageSize <= 0) {
			return all;
		}
		int from = (int) Math.min(all.size(), (long) (Math.max(1, pageNo) - 1) * pageSize);
		return new ArrayList<T>(all.subList(from, (int) Math.min(all.size(), (long) from + pageSize)));
	}

	private List<Dept> deptsOf(int hospId) {
		List<Dept> l = new ArrayList<Dept>();
		for (Dept d : depts.values()) {
			if (d.hospId == hospId) {
				l.add(d);
			}
		}
		return l;
	}

	private static DeptDto deptDto(Dept d) {
		return new DeptDto().setDeptId(d.id).setDeptName(d.name).setHospId(d.hospId).setNotice(d.notice);
	}

	/** Free time points of all doctors of a hospital within the schedule. */
	private int freePoints(Hosp h) {
		int n = 0;
		for (Doctor d : doctors.values()) {
			if (depts.get(d.deptId).hospId == h.id) {
				n += points(d, null).size();
			}
		}
		return n;
	}

	@Override
	public FindHospsResp findHosps(String province, String city, int fieldId, int hospType, int hospLevel,
			int comDeptId, String hospName, int isRecommend, int orderBy, int pageNo, int pageSize) {
		return call(FindHospsResp::new, () -> {
			List<Hosp> all = new ArrayList<Hosp>();
			for (Hosp h : hosps.values()) {
				if (inPlace(h, province, city) && (hospType < 0 || h.type == hospType)
						&& (hospLevel <= 0 || h.level == hospLevel) && (1 != isRecommend || 1 == h.recommend)
						&& (blank(hospName) || h.name.contains(hospName.trim()))
						&& (comDeptId <= 0 || deptsOf(h.id).stream().anyMatch(d -> String.valueOf(comDeptId).equals(d.comDept)))) {
					all.add(h);
				}
			}
			if (1 == orderBy) {
				all.sort(Comparator.comparingInt(h -> h.level));
			} else if (0 == orderBy) {
				Map<Integer, Integer> free = new HashMap<Integer, Integer>();
				for (Hosp h : all) {
					free.put(h.id, freePoints(h));
				}
				all.sort(Comparator.comparingInt((Hosp h) -> free.get(h.id)).reversed());
			}
			List<FindHospOutput> l = new ArrayList<FindHospOutput>();
			for (Hosp h : page(all, pageNo, pageSize)) {
				Set<Long> bound = new HashSet<Long>();
				for (Card c : cards) {
					if (c.hospId == h.id) {
						bound.add(c.patientId);
					}
				}
				FindHospOutput o = new FindHospOutput().setHospId(String.valueOf(h.id)).setName(h.name)
						.setHospLevel(String.valueOf(h.level)).setHospType(String.valueOf(h.type))
						.setPatientCount(String.valueOf(bound.size())).setDailyVisitCount(String.valueOf(h.dailyVisits))
						.setRemark(h.remark);
				if (comDeptId > 0) {
					List<DeptDto> ds = new ArrayList<DeptDto>();
					for (Dept d : deptsOf(h.id)) {
						if (String.valueOf(comDeptId).equals(d.comDept)) {
							ds.add(deptDto(d));
						}
					}
					o.setDeptDtos(ds);
				}
				l.add(o);
			}
			return new FindHospsResp().setPage(new Page(pageNo, pageSize, all.size())).setFindHospOutputs(l);
		});
	}

	private static final List<String> TITLE_ORDER = List.of("主任医师", "副主任医师", "主治医师", "医师");

	@Override
	public FindDoctorsResp findDoctors(String province, String city, int fieldId, int hospType, int level,
			int comDeptId, int isExpert, int isRecommend, int orderBy, int isRegisted, String docName, int gender,
			int pageNo, int pageSize) {
		return call(FindDoctorsResp::new, () -> {
			List<Doctor> all = new ArrayList<Doctor>();
			Map<Long, Integer> free = new HashMap<Long, Integer>();
			for (Doctor d : doctors.values()) {
				Dept dp = depts.get(d.deptId);
				Hosp h = hosps.get(dp.hospId);
				int n = points(d, null).size();
				free.put(d.id, n);
				if (inPlace(h, province, city) && (hospType < 0 || h.type == hospType) && (level <= 0 || h.level == level)
						&& (comDeptId <= 0 || String.valueOf(comDeptId).equals(dp.comDept))
						&& (1 != isExpert || 1 == d.expert) && (1 != isRecommend || 1 == d.recommend)
						&& (1 != isRegisted || n > 0) && (gender < 0 || d.gender == gender)
						&& (blank(docName) || d.name.contains(docName.trim()))) {
					all.add(d);
				}
			}
			if (1 == orderBy) {
				all.sort(Comparator.comparingInt((Doctor d) -> TITLE_ORDER.indexOf(d.title))
						.thenComparingInt(d -> hosps.get(depts.get(d.deptId).hospId).level));
			} else if (0 == orderBy) {
				all.sort(Comparator.comparingInt((Doctor d) -> free.get(d.id)).reversed());
			}
			List<FindDoctorOutput> l = new ArrayList<FindDoctorOutput>();
			for (Doctor d : page(all, pageNo, pageSize)) {
				Dept dp = depts.get(d.deptId);
				l.add(new FindDoctorOutput().setDocId(String.valueOf(d.id)).setDocName(d.name).setLevelName(d.title)
						.setIsRegisted(free.get(d.id) > 0 ? "1" : "0").setIsExpert(String.valueOf(d.expert))
						.setEvaluation(d.evaluation).setTotalVisits(String.valueOf(d.visits))
						.setHospName(hosps.get(dp.hospId).name).setDeptName(dp.name).setRemark(d.specialty));
			}
			return new FindDoctorsResp().setPage(new Page(pageNo, pageSize, all.size())).setFindDoctorOutputs(l);
		});
	}

	@Override
	public GetComDeptsResp getComDepts(boolean showDesc) {
		return call(GetComDeptsResp::new, () -> {
			List<ComDeptDto> l = new ArrayList<ComDeptDto>();
			for (Map.Entry<String, String[]> e : comDepts.entrySet()) {
				ComDeptDto c = new ComDeptDto().setComDeptId(e.getKey()).setComDeptName(e.getValue()[0]);
				if (showDesc) {
					c.setComDeptDesc(e.getValue()[1]);
				}
				l.add(c);
			}
			return new GetComDeptsResp().setComDepts(l);
		});
	}

	@Override
	public GetDeptsResp getDepts(int hospId) {
		return call(GetDeptsResp::new, () -> {
			hosp(hospId);
			List<DeptDto> l = new ArrayList<DeptDto>();
			for (Dept d : deptsOf(hospId)) {
				l.add(deptDto(d));
			}
			return new GetDeptsResp().setDepts(l);
		});
	}

	@Override
	public GetExpertsResp getExperts(int hospId) {
		return call(GetExpertsResp::new, () -> {
			hosp(hospId);
			List<DoctorDto> l = new ArrayList<DoctorDto>();
			for (Doctor d : doctors.values()) {
				if (1 == d.expert && depts.get(d.deptId).hospId == hospId) {
					l.add(doctorDto(d));
				}
			}
			return new GetExpertsResp().setExpertDrs(l);
		});
	}

	@Override
	public GetDrResp getDr(String token, long drId) {
		return call(GetDrResp::new, () -> {
			Doctor d = doctor(drId);
			Dept dp = depts.get(d.deptId);
			Hosp h = hosps.get(dp.hospId);
			String favor = "0";
			if (!blank(token)) {
				favor = user(token).favorites.contains(d.id) ? "1" : "0";
			}
			return new GetDrResp().setDocId(String.valueOf(d.id)).setName(d.name).setGender(String.valueOf(d.gender))
					.setHospId(h.id).setHospName(h.name).setDeptId(String.valueOf(dp.id)).setDeptName(dp.name)
					.setLevelName(d.title).setTotalVisits(String.valueOf(d.visits)).setEvalScores(d.score)
					.setSpecialNote(d.specialty).setDesc(d.desc).setIsConsulted(String.valueOf(d.expert)).setIsFavor(favor)
					.setIsRegisted(!points(d, null).isEmpty());
		});
	}

	@Override
	public GetDiseasesResp getDiseases(int bodyPart, int crowd, int comDeptId, String name) {
		return call(GetDiseasesResp::new, () -> {
			List<DiseaseDto> l = new ArrayList<DiseaseDto>();
			for (Disease d : diseases.values()) {
				if ((bodyPart < 0 || d.part == bodyPart) && (crowd < 0 || d.crowd.contains(crowd))
						&& (comDeptId <= 0 || d.comDepts.contains(String.valueOf(comDeptId)))
						&& (blank(name) || d.name.contains(name.trim()))) {
					l.add(new DiseaseDto().setDiseaseId(String.valueOf(d.id)).setName(d.name));
				}
			}
			return new GetDiseasesResp().setDiseases(l);
		});
	}

	@Override
	public GetDiseaseResp getDisease(long diseaseId) {
		return call(GetDiseaseResp::new, () -> {
			Disease d = diseases.get(diseaseId);
			if (null == d) {
				throw fail(ERR_NOT_FOUND, "疾病不存在");
			}
			List<String> names = new ArrayList<String>();
			for (String c : d.comDepts) {
				names.add(comDepts.get(c)[0]);
			}
			return new GetDiseaseResp().setName(d.name).setDesc(d.desc).setSymptom(d.symptom)
					.setExamination(d.examination).setCure(d.cure).setPrecaution(d.precaution)
					.setRecomDepts(String.join(" ", names));
		});
	}

	@Override
	public GetGuideResp getGuide(int hospId) {
		return call(GetGuideResp::new, () -> new GetGuideResp().setGuide(hosp(hospId).guide));
	}

	@Override
	public GetNoticeResp getNotice(int hospId, String deptId) {
		return call(GetNoticeResp::new, () -> {
			Hosp h = hosp(hospId);
			String n = h.notice;
			if (!blank(deptId) && deptId.matches("\\d+")) {
				Dept d = depts.get(Long.parseLong(deptId));
				if (null != d && d.hospId == hospId && !blank(d.notice)) {
					n = blank(n) ? d.notice : n + "\n" + d.notice;
				}
			}
			return new GetNoticeResp().setNotice(n);
		});
	}

	// ---- booking ----

	/** A doctor's free time points from now to the end of the schedule, on one day if given. */
	List<Point> points(Doctor d, LocalDate day) {
		return slots(d, day, false);
	}

	private List<Point> slots(Doctor d, LocalDate day, boolean withTaken) {
		List<Point> l = new ArrayList<Point>();
		LocalDate today = LocalDate.now();
		LocalDateTime now = LocalDateTime.now();
		for (int k = 0; k < scheduleDays; k++) {
			LocalDate date = today.plusDays(k);
			if ((null != day && !day.equals(date)) || !d.days.contains(date.getDayOfWeek().getValue())) {
				continue;
			}
			for (Session s : sessions) {
				if (!d.sessions.contains(s.name)) {
					continue;
				}
				for (LocalTime t = s.start; !t.plusMinutes(s.slot).isAfter(s.end); t = t.plusMinutes(s.slot)) {
					Point p = new Point(d, s, date, t);
					if (p.end.isAfter(now) && (withTaken || !booked.containsKey(p.id))) {
						l.add(p);
					}
				}
			}
		}
		return l;
	}

	/** The point with this id if the schedule has it and it has not ended, taken or not; else null. */
	private Point point(String id) {
		String[] f = null == id ? new String[0] : id.split("-");
		if (3 != f.length || !f[0].matches("\\d+") || !f[1].matches("\\d{8}") || !f[2].matches("\\d{4}")) {
			return null;
		}
		Doctor d = doctors.get(Long.parseLong(f[0]));
		if (null == d) {
			return null;
		}
		for (Point p : slots(d, LocalDate.parse(f[1], DAY), true)) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private Map<String, Object> title(Doctor d) {
		return titles.get(d.title);
	}

	private RegPointDto pointDto(Point p) {
		Dept dp = depts.get(p.doctor.deptId);
		Map<String, Object> t = title(p.doctor);
		return new RegPointDto().setPointId(p.id).setPointName(p.name()).setPointType("2")
				.setPointDate(DAY.format(p.start)).setStartTime(TIME.format(p.start)).setEndTime(TIME.format(p.end))
				.setDeptId(String.valueOf(dp.id)).setDeptName(dp.name).setRegLevelId(str(t, "regLevelId"))
				.setRegLevelName(str(t, "regLevelName")).setTotalFee(str(t, "fee")).setRmngNum("1");
	}

	private static LocalDate day(String date) {
		if (blank(date)) {
			return null;
		}
		try {
			return LocalDate.parse(date.trim().substring(0, Math.min(8, date.trim().length())), DAY);
		} catch (RuntimeException e) {
			throw fail(ERR_ARG, "日期格式不正确");
		}
	}

	@Override
	public RegTargetsResp regTargets(long drId, String drName, int targetType, int hospId, String deptId, String date) {
		return call(RegTargetsResp::new, () -> {
			hosp(hospId);
			LocalDate d = day(date);
			if (!blank(deptId) && !deptId.trim().matches("\\d{1,18}")) {
				throw fail(ERR_ARG, "科室编号不正确");
			}
			long dept = blank(deptId) ? 0 : Long.parseLong(deptId.trim());
			List<RegTargetDto> l = new ArrayList<RegTargetDto>();
			if (targetType <= 0 || 1 == targetType) {
				for (Doctor doc : doctors.values()) {
					Dept dp = depts.get(doc.deptId);
					if (dp.hospId == hospId && (dept <= 0 || dp.id == dept) && (drId <= 0 || doc.id == drId)
							&& (blank(drName) || doc.name.contains(drName.trim())) && !points(doc, d).isEmpty()) {
						l.add(new RegTargetDto().setTargetId(String.valueOf(doc.id)).setTargetType("1").setName(doc.name)
								.setGender(String.valueOf(doc.gender)).setLevelName(doc.title).setRemark(doc.specialty)
								.setEvaluation(doc.evaluation).setTotalVisited(doc.visits).setIsConsulted(1 == doc.expert));
					}
				}
			}
			return new RegTargetsResp().setDeptId(String.valueOf(dept)).setRegTargets(l);
		});
	}

	@Override
	public RegPointsResp regPoints(Page page, long targetId, int targetType, String date, long deptId) {
		return call(RegPointsResp::new, () -> {
			LocalDate d = day(date);
			List<Point> all = new ArrayList<Point>();
			for (Doctor doc : doctors.values()) {
				boolean target = 1 == targetType ? doc.id == targetId : doc.deptId == targetId;
				if (target && (deptId <= 0 || doc.deptId == deptId)) {
					all.addAll(points(doc, d));
				}
			}
			all.sort(Comparator.comparing((Point p) -> p.start).thenComparingLong(p -> p.doctor.id));
			if (1 == targetType && targetId > 0) {
				doctor(targetId);
			}
			List<Point> shown = null == page ? all : page(all, page.getPageNo(), page.getPageSize());
			Map<String, List<RegPointDto>> m = new TreeMap<String, List<RegPointDto>>();
			for (Point p : shown) {
				m.computeIfAbsent(DAY.format(p.start), k -> new ArrayList<RegPointDto>()).add(pointDto(p));
			}
			return new RegPointsResp().setRegPoints(m);
		});
	}

	/** A registration booked here (not an earlier visit). */
	static boolean booking(Reg r) {
		return !r.his && null != r.pointId;
	}

	private boolean activeBill(Reg r) {
		int s = bills.get(r.orderId).status;
		return UNPAID == s || PAYING == s || PAID == s || BOOKED == s;
	}

	@Override
	public RegPointResp regPoint(String token, long patientId, long deptId, long drId, String visitTime,
			String pointId, String pointName, String pointDate, String regLevelId, String regLevelName) {
		return call(RegPointResp::new, () -> {
			Account a = user(token);
			Patient p = patient(a, patientId);
			if (blank(p.name) || blank(p.papersNo)) {
				throw fail(ERR_ARG, "请先完善就诊人姓名和证件号");
			}
			if (booked.containsKey(pointId)) {
				throw fail(ERR_POINT_TAKEN, "该号点已被占用，请选择其他号点");
			}
			Point pt = point(pointId);
			if (null == pt) {
				throw fail(ERR_NOT_FOUND, "号点不存在或已过期");
			}
			if ((drId > 0 && drId != pt.doctor.id) || (deptId > 0 && deptId != pt.doctor.deptId)) {
				throw fail(ERR_ARG, "号点与所选医生或科室不符");
			}
			Dept dp = depts.get(pt.doctor.deptId);
			for (Reg r : regs.values()) {
				if (r.patientId == p.id && booking(r) && UNPAID == bills.get(r.orderId).status) {
					throw fail(ERR_UNPAID, "您有未支付的挂号订单（" + r.hisRegNo + "），请先支付或取消后再预约");
				}
				if (r.patientId == p.id && booking(r) && activeBill(r) && r.doctorId == pt.doctor.id
						&& r.start.toLocalDate().equals(pt.start.toLocalDate())) {
					throw fail(ERR_EXISTS, "该就诊人当天已预约过此医生");
				}
			}
			Map<String, Object> t = title(pt.doctor);
			String fee = str(t, "fee");
			boolean noFee = Double.parseDouble(fee) < 0.0001;
			Reg r = new Reg();
			r.id = nextReg++;
			r.patientId = p.id;
			r.papersNo = p.papersNo;
			r.patientName = p.name;
			r.hospId = dp.hospId;
			r.deptId = dp.id;
			r.doctorId = pt.doctor.id;
			r.pointId = pt.id;
			r.pointName = pt.name();
			r.start = pt.start;
			r.end = pt.end;
			r.visit = pt.start;
			if (!blank(visitTime)) {
				try {
					LocalDateTime v = LocalDateTime.parse(visitTime.trim(), TIME);
					if (!v.isBefore(pt.start) && !v.isAfter(pt.end)) {
						r.visit = v;
					}
				} catch (RuntimeException e) {
					throw fail(ERR_ARG, "就诊时间格式不正确");
				}
			}
			r.regLevelId = str(t, "regLevelId");
			r.regLevelName = str(t, "regLevelName");
			r.fee = fee;
			r.created = LocalDateTime.now();
			r.hisRegNo = "YY" + DAY.format(r.created) + String.format("%05d", nextHisNo++);
			Card c = card(p.id, dp.hospId);
			r.cardNo = null == c ? null : c.cardNo;
			Bill b = newBill(p.id, dp.hospId, fee, noFee ? BOOKED : UNPAID);
			b.regId = r.id;
			long out = 0;
			if (!noFee) {
				out = Math.min(now() + payMinutes * 60000L, millis(pt.start));
				b.expires = out;
			}
			r.orderId = b.id;
			regs.put(r.id, r);
			booked.put(pt.id, r.id);
			return new RegPointResp().setOrderId(String.valueOf(b.id)).setHospId(String.valueOf(dp.hospId))
					.setTotalFee(fee).setOutTime(out);
		});
	}

	private Reg regOfBill(Account a, long orderId) {
		Bill b = bills.get(orderId);
		if (null != b && !b.recipe) {
			Reg r = regs.get(b.regId);
			if (null != owner(a, r)) {
				return r;
			}
		}
		throw fail(ERR_NOT_FOUND, "订单不存在");
	}

	@Override
	public CancelRegResp cancelReg(String token, long orderId) {
		return call(CancelRegResp::new, () -> {
			Reg r = regOfBill(user(token), orderId);
			Bill b = bills.get(orderId);
			if (r.his || !r.start.isAfter(LocalDateTime.now())) {
				throw fail(ERR_STATE, "已过就诊时间，不能取消");
			}
			if (UNPAID == b.status || BOOKED == b.status) {
				b.status = CANCELLED;
			} else if (PAID == b.status) {
				b.status = REFUNDED;
			} else if (PAYING == b.status) {
				throw fail(ERR_STATE, "订单支付处理中，请稍后再试");
			} else {
				throw fail(ERR_STATE, "该预约已" + STATUS_NAMES.get(b.status));
			}
			free(r);
			return new CancelRegResp();
		});
	}

	// ---- treatment records ----

	/** The user's patient that a registration belongs to, or null. */
	private Patient owner(Account a, Reg r) {
		if (null == r) {
			return null;
		}
		if (!r.his) {
			Patient p = patients.get(r.patientId);
			return null != p && p.userId == a.id ? p : null;
		}
		for (Patient p : patientsOf(a)) {
			if (r.papersNo.equals(p.papersNo)) {
				return p;
			}
		}
		return null;
	}

	private List<Reg> regsOf(Patient p) {
		List<Reg> l = new ArrayList<Reg>();
		for (Reg r : regs.values()) {
			if (r.his ? r.papersNo.equals(p.papersNo) : r.patientId == p.id) {
				l.add(r);
			}
		}
		l.sort(Comparator.comparing((Reg r) -> r.start).reversed());
		return l;
	}

	private int statusOf(Reg r) {
		return r.his ? FINISHED : bills.get(r.orderId).status;
	}

	private Reg reg(Account a, long regId) {
		Reg r = regs.get(regId);
		if (null == owner(a, r)) {
			throw fail(ERR_NOT_FOUND, "就诊记录不存在");
		}
		return r;
	}

	@Override
	public GetMedInfosResp getMedInfos(String token, long patientId) {
		return call(GetMedInfosResp::new, () -> {
			Patient p = patient(user(token), patientId);
			List<MedInfoDto> l = new ArrayList<MedInfoDto>();
			for (Reg r : regsOf(p)) {
				Hosp h = hosps.get(r.hospId);
				Dept dp = depts.get(r.deptId);
				District dist = null;
				for (District x : h.districts) {
					if (x.id == dp.district) {
						dist = x;
					}
				}
				Card c = card(p.id, r.hospId);
				int s = statusOf(r);
				l.add(new MedInfoDto().setRegId(r.id).setOrderId(r.orderId).setPatientId(p.id).setPatient(p.name)
						.setHospId(r.hospId).setHospName(h.name).setDistrictName(null == dist ? null : dist.name)
						.setDept(dp.name).setDr(doctors.get(r.doctorId).name)
						.setCardNo(null != r.cardNo ? r.cardNo : null == c ? null : c.cardNo).setHisRegNo(r.hisRegNo)
						.setMedDate(TIME.format(r.visit)).setOrderDate(TIME.format(r.created)).setFee(r.fee)
						.setStatusId(s).setStatus(STATUS_NAMES.get(s)));
			}
			return new GetMedInfosResp().setMedInfos(l);
		});
	}

	@Override
	public GetRegResp getReg(String token, long regId) {
		return call(GetRegResp::new, () -> {
			Account a = user(token);
			Reg r = reg(a, regId);
			Patient p = owner(a, r);
			return new GetRegResp().setPatientId(String.valueOf(p.id)).setGender(p.gender < 0 ? null : String.valueOf(p.gender))
					.setDeptName(depts.get(r.deptId).name).setSymptom(r.symptom).setOrderStatus(String.valueOf(statusOf(r)))
					.setServiceCode(String.valueOf(hosps.get(r.hospId).serviceCode));
		});
	}

	@Override
	public GetQueResp getQue(String token, long patientId, int hospId) {
		return call(GetQueResp::new, () -> {
			Patient p = patient(user(token), patientId);
			LocalDate today = LocalDate.now();
			List<QueueDto> l = new ArrayList<QueueDto>();
			for (Reg r : regsOf(p)) {
				if (!booking(r) || !activeBill(r) || !r.start.toLocalDate().equals(today) || (hospId > 0 && r.hospId != hospId)) {
					continue;
				}
				List<Reg> line = new ArrayList<Reg>();
				for (Reg o : regs.values()) {
					if (booking(o) && activeBill(o) && o.doctorId == r.doctorId && o.start.toLocalDate().equals(today)) {
						line.add(o);
					}
				}
				line.sort(Comparator.comparing((Reg o) -> o.visit).thenComparingLong(o -> o.id));
				int session = r.start.getHour() < 12 ? 1 : 2;
				String no = String.format("8%02d%02d%03d", session, line.indexOf(r) + 1, r.deptId % 1000);
				l.add(new QueueDto().setPosition(r.hisRegNo).setQueueNo(no).setRoomName(depts.get(r.deptId).room));
			}
			return new GetQueResp().setQueues(l);
		});
	}

	private static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	private static double itemFee(Map<String, Object> it) {
		return Double.parseDouble(str(it, "price")) * Double.parseDouble(str(it, "num"));
	}

	private double recipeFee(Recipe p) {
		double sum = 0;
		for (Map<String, Object> it : p.items) {
			sum += itemFee(it);
		}
		return sum;
	}

	/** State of a recipe: that of the latest bill holding it that is not closed or cancelled; else unpaid. */
	private int recipeStatus(Recipe p) {
		int s = UNPAID;
		for (Bill b : bills.values()) {
			if (b.recipe && b.recipeIds.contains(p.id) && CLOSED != b.status && CANCELLED != b.status) {
				s = b.status;
			}
		}
		return s;
	}

	private static boolean inDates(LocalDateTime t, String from, String to) {
		String d = DAY.format(t);
		return (blank(from) || d.compareTo(from.trim()) >= 0) && (blank(to) || d.compareTo(to.trim()) <= 0);
	}

	/** The registrations asked for: one (regId > 0) or all of the patient at the hospital. */
	private List<Reg> asked(Account a, long regId, long patientId, int hospId) {
		if (regId > 0) {
			Reg r = reg(a, regId);
			if (patientId > 0 && owner(a, r).id != patientId) {
				throw fail(ERR_NOT_FOUND, "就诊记录不存在");
			}
			return Collections.singletonList(r);
		}
		List<Reg> l = new ArrayList<Reg>();
		for (Reg r : regsOf(patient(a, patientId))) {
			if (hospId <= 0 || r.hospId == hospId) {
				l.add(r);
			}
		}
		return l;
	}

	@Override
	public GetRecipesResp getRecipes(String token, long regId, long patientId, int hospId, int payStatus,
			String fromDate, String toDate) {
		return call(GetRecipesResp::new, () -> {
			List<RecipeDto> l = new ArrayList<RecipeDto>();
			for (Reg r : asked(user(token), regId, patientId, hospId)) {
				for (Recipe p : recipes.values()) {
					int s = recipeStatus(p);
					if (p.regId != r.id || (payStatus >= 0 && s != payStatus) || !inDates(p.date, fromDate, toDate)) {
						continue;
					}
					List<RecipeItemDto> items = new ArrayList<RecipeItemDto>();
					int drugs = 0;
					for (Map<String, Object> it : p.items) {
						if (p.type.contains("药")) {
							drugs++;
						}
						RecipeItemDto x = new RecipeItemDto();
						x.setRecipeType(p.type);
						x.setItemName(str(it, "name"));
						x.setDose(str(it, "dose"));
						x.setFrequency(str(it, "frequency"));
						x.setUsage(str(it, "usage"));
						x.setDosage(str(it, "dosage"));
						x.setDosageSpec(str(it, "spec"));
						x.setItemNum(str(it, "num"));
						x.setItemSpec(str(it, "spec"));
						x.setItemPrice(str(it, "price"));
						x.setItemFee(money(itemFee(it)));
						x.setExecDeptName(str(it, "execDept"));
						x.setExecStatus(PAID == s ? "1" : "0");
						x.setExecLocation(str(it, "location"));
						items.add(x);
					}
					// RecipeDto and RecipeItemDto are the app's hand-written structs: their setters return nothing
					RecipeDto d = new RecipeDto();
					d.setRegNo(r.hisRegNo);
					d.setRecipeNo(p.recipeNo);
					d.setRecipeId(String.valueOf(p.id));
					d.setRecipeDate(TIME.format(p.date));
					d.setRecipeFee(money(recipeFee(p)));
					d.setPayStatus(String.valueOf(s));
					d.setRecipeDrName(p.doctorName);
					d.setMedicalCount(drugs);
					d.setNonMedicalCount(p.items.size() - drugs);
					d.setRecipeItems(items);
					l.add(d);
				}
			}
			return new GetRecipesResp().setRecipes(l);
		});
	}

	@Override
	public OrderRecipeResp orderRecipe(String token, int hospId, long patientId, String regNo, Set<Long> recipeIds) {
		return call(OrderRecipeResp::new, () -> {
			Account a = user(token);
			Patient p = patient(a, patientId);
			if (null == recipeIds || recipeIds.isEmpty()) {
				throw fail(ERR_ARG, "请选择要缴费的处方");
			}
			double sum = 0;
			for (Long id : recipeIds) {
				Recipe rc = recipes.get(id);
				Reg r = null == rc ? null : regs.get(rc.regId);
				if (null == r || owner(a, r) != p || r.hospId != hospId || (!blank(regNo) && !regNo.equals(r.hisRegNo))) {
					throw fail(ERR_NOT_FOUND, "处方不存在");
				}
				int s = recipeStatus(rc);
				if (PAID == s || PAYING == s) {
					throw fail(ERR_STATE, "处方" + rc.recipeNo + STATUS_NAMES.get(s));
				}
				sum += recipeFee(rc);
			}
			for (Bill old : bills.values()) {
				if (old.recipe && UNPAID == old.status && !Collections.disjoint(old.recipeIds, recipeIds)) {
					old.status = CLOSED;
				}
			}
			Bill b = newBill(p.id, hospId, money(sum), UNPAID);
			b.recipe = true;
			b.recipeIds.addAll(recipeIds);
			b.expires = now() + payMinutes * 60000L;
			return new OrderRecipeResp().setOrderId(String.valueOf(b.id));
		});
	}

	@Override
	public GetReportsResp getReports(String token, long regId, int hospId, long patientId, String reportType,
			String fromDate, String toDate, int status) {
		return call(GetReportsResp::new, () -> {
			LocalDateTime now = LocalDateTime.now();
			List<ReportDto> l = new ArrayList<ReportDto>();
			for (Reg r : asked(user(token), regId, patientId, hospId)) {
				for (Report p : reports.values()) {
					int s = p.ready.isAfter(now) ? 1 : 0;
					if (p.regId == r.id && (blank(reportType) || reportType.equals(p.type)) && (status < 0 || status == s)
							&& inDates(r.start, fromDate, toDate)) {
						l.add(new ReportDto().setReportId(p.id).setReportName(p.name).setReportType(p.type)
								.setDate(TIME.format(0 == s ? p.ready : r.start)).setStatus(String.valueOf(s)));
					}
				}
			}
			return new GetReportsResp().setReports(l);
		});
	}

	@Override
	public GetReportResp getReport(String token, long patientId, String reportId, String reportType, int hospId) {
		return call(GetReportResp::new, () -> {
			Account a = user(token);
			Report p = null == reportId ? null : reports.get(reportId);
			Reg r = null == p ? null : regs.get(p.regId);
			Patient owner = owner(a, r);
			if (null == owner || (patientId > 0 && owner.id != patientId) || (hospId > 0 && r.hospId != hospId)
					|| (!blank(reportType) && !reportType.equals(p.type))) {
				throw fail(ERR_NOT_FOUND, "报告不存在");
			}
			if (p.ready.isAfter(LocalDateTime.now())) {
				throw fail(ERR_STATE, "报告尚未出具");
			}
			List<LisItemDto> items = new ArrayList<LisItemDto>();
			for (Map<String, Object> it : p.items) {
				items.add(new LisItemDto().setItemName(str(it, "name")).setItemValue(str(it, "value") + " " + str(it, "unit"))
						.setRefValue(str(it, "ref")).setResultMark(str(it, "mark")));
			}
			return new GetReportResp().setPatientName(owner.name).setCheckTime(TIME.format(p.ready))
					.setCheckDoctorName(p.checkDoctor).setConfirmDoctorName(p.confirmDoctor).setLisItems(items)
					.setDesc(p.desc).setDiagnosis(p.diagnosis).setSummary(p.summary);
		});
	}

	// ---- payment ----

	private Map<String, Object> payWay(int id) {
		for (Map<String, Object> m : list(seed, "payWays")) {
			if (str(m, "payWayTypeId").equals(String.valueOf(id))) {
				return m;
			}
		}
		return null;
	}

	@Override
	public GetPayWaysResp getPayWays(int hospId) {
		return call(GetPayWaysResp::new, () -> {
			hosp(hospId);
			List<PayWayDto> l = new ArrayList<PayWayDto>();
			for (Map<String, Object> m : list(seed, "payWays")) {
				l.add(new PayWayDto().setPayWayTypeId(str(m, "payWayTypeId")));
			}
			return new GetPayWaysResp().setPayWays(l);
		});
	}

	private Bill bill(Account a, long orderId) {
		Bill b = bills.get(orderId);
		Patient p = null == b ? null : patients.get(b.patientId);
		if (null == p || p.userId != a.id) {
			throw fail(ERR_NOT_FOUND, "订单不存在");
		}
		return b;
	}

	@Override
	public GetPayInfoResp getPayInfo(String token, long orderId, int payWayTypeId, String remark) {
		return call(GetPayInfoResp::new, () -> {
			Bill b = bill(user(token), orderId);
			if (UNPAID != b.status) {
				throw fail(ERR_STATE, "订单" + STATUS_NAMES.get(b.status) + "，不能支付");
			}
			Map<String, Object> way = payWay(payWayTypeId);
			if (null == way) {
				throw fail(ERR_ARG, "不支持的支付方式");
			}
			String trade = TIME.format(LocalDateTime.now()) + b.id;
			b.payWay = payWayTypeId;
			if (2 == payWayTypeId) {
				b.payInfo = "out_trade_no=\"" + trade + "\"&subject=\"" + hosps.get(b.hospId).name + (b.recipe ? "处方缴费" : "挂号费")
						+ "\"&total_fee=\"" + b.fee + "\"&it_b_pay=\"" + payMinutes + "m\"";
			} else {
				b.payInfo = trade;
			}
			return new GetPayInfoResp().setPayInfo(b.payInfo);
		});
	}

	@Override
	public ClientPaidResp clientPaid(String token, long orderId) {
		return call(ClientPaidResp::new, () -> {
			Bill b = bill(user(token), orderId);
			if (PAID == b.status || PAYING == b.status) {
				return new ClientPaidResp();
			}
			if (UNPAID != b.status || null == b.payInfo) {
				throw fail(ERR_STATE, "订单未发起支付");
			}
			// the channel's confirmation (BackendServer.confirmPaid) makes it paid
			b.status = PAYING;
			return new ClientPaidResp();
		});
	}

	// ---- for the HTTP pages ----

	synchronized Hosp hospital(int id) {
		return hosps.get(id);
	}

	synchronized int firstHospId() {
		return hosps.keySet().iterator().next();
	}

	/** The first-level departments of a hospital district with their second-level ones, as DeptLists parses them. */
	synchronized Map<String, Object> fstDepartments(int hospId, int districtId) {
		Hosp h = hosps.get(hospId);
		Map<Long, Map<String, Object>> fst = new LinkedHashMap<Long, Map<String, Object>>();
		for (Dept d : depts.values()) {
			if (d.hospId != hospId || d.district != districtId) {
				continue;
			}
			String distName = "";
			for (District x : h.districts) {
				if (x.id == districtId) {
					distName = x.name;
				}
			}
			Map<String, Object> f = fst.get(d.parentId);
			if (null == f) {
				f = new LinkedHashMap<String, Object>();
				f.put("deptId", String.valueOf(d.parentId));
				f.put("deptName", d.parentName);
				f.put("hospDisId", String.valueOf(districtId));
				f.put("sndDepartment", new ArrayList<Object>());
				fst.put(d.parentId, f);
			}
			Map<String, Object> s = new LinkedHashMap<String, Object>();
			s.put("deptId", String.valueOf(d.id));
			s.put("deptName", d.name);
			s.put("fstDeptId", String.valueOf(d.parentId));
			s.put("hospDisId", String.valueOf(districtId));
			s.put("hospDisName", distName);
			@SuppressWarnings("unchecked")
			List<Object> snd = (List<Object>) f.get("sndDepartment");
			snd.add(s);
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("FstDepartments", new ArrayList<Object>(fst.values()));
		return r;
	}

	/** The registrations of an account's patients (web sign-in), newest first; null if phone or password is wrong. */
	synchronized List<String[]> webRecords(String phone, String pwd) {
		sweep();
		Account a = null == phone ? null : accounts.get(phone);
		if (null == a || null == pwd || !hash(a.salt, pwd).equals(a.pwdHash)) {
			return null;
		}
		List<String[]> l = new ArrayList<String[]>();
		for (Patient p : patientsOf(a)) {
			for (Reg r : regsOf(p)) {
				l.add(new String[] {DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").format(r.visit), p.name,
						hosps.get(r.hospId).name, depts.get(r.deptId).name, doctors.get(r.doctorId).name, r.fee,
						STATUS_NAMES.get(statusOf(r))});
			}
		}
		l.sort(Comparator.comparing((String[] x) -> x[0]).reversed());
		return l;
	}
}
