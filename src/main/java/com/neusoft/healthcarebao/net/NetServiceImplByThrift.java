/*
 * Each public method opens a fresh connection through execute, makes its one remote call and
 * closes the connection again. Calls that act for the user pass the session token held in the
 * singleton's volatile fields. setUp reloads the token from preferences at start, signIn replaces
 * it on a status-0 reply, and signOut blanks it. A TException never reaches callers: execute
 * builds an empty reply through the given constructor and writes an error header into field 1.
 * fillEmpty then fills the unset collection and struct fields. Callers read the header status,
 * where 0 means success, as isOk tests.
 */
package com.neusoft.healthcarebao.net;

import android.content.Context;

import com.neusoft.healthcarebao.utils.LogUtils;
import com.neusoft.healthcarebao.utils.NXThriftUtils;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;
import com.telralor.api1.tf.base.Page;
import com.telralor.api1.tf.base.RespHeader;
import com.telralor.api1.tf.resp.*;
import com.telralor.api1.tf.service.HealthApi;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

/**
 * The app's client of the backend service HealthApi (src/main/thrift/service.thrift): one
 * connection per call, on port THRIFT_PORT of the server_url host (NXThriftUtils). A call that
 * fails on the way (no connection, a Thrift error) returns its reply with a header of status
 * STATUS_NET_ERROR, the reason in msg, and empty lists and page. signIn keeps the token and
 * user id in the "User" preferences ("token", "userId"); the user's calls send that token;
 * signOut clears them.
 */
public class NetServiceImplByThrift {

	private static final String TAG = NetServiceImplByThrift.class.getSimpleName();
	/**
	 * Shared logger for the failure traces written by execute and fillEmpty.
	 */
	private static LogUtils logUtil = LogUtils.getLog();

	/** Port of the Thrift service on the server's host. */
	public static final int THRIFT_PORT = 10029;
	/** Header status of a call that did not reach the server or got no valid answer. */
	public static final int STATUS_NET_ERROR = -1;
	/** UnionPay mode: true = the production system ("00"), false = the test system ("01"). */
	public static boolean isOfficialUnionPay = false;

	private static final String PREF_NAME = "User";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_ID = "userId";

	/**
	 * Built eagerly at class load. The private constructor keeps it the only instance, so the
	 * session fields below are shared by every caller.
	 */
	private static final NetServiceImplByThrift instance = new NetServiceImplByThrift();

	/**
	 * Volatile because sign-in and later calls may run on different threads, and each call must
	 * see the latest session. "" means signed out, and calls still send it as the token.
	 */
	private volatile String token = "";
	private volatile String userId = "";

	private NetServiceImplByThrift() {
	}

	public static NetServiceImplByThrift getInstance() {
		return instance;
	}

	/**
	 * Takes back the session that an earlier sign-in saved. Runs after SharedPrefUtils.init.
	 */
	public static void setUp(Context cxt) {
		// Reads the same preference keys that keepSession writes, so the session from the last run
		// comes back; a missing key gives "".
		SharedPrefUtils prefs = SharedPrefUtils.getInstance(PREF_NAME);
		instance.token = prefs.getString(KEY_TOKEN, "");
		instance.userId = prefs.getString(KEY_USER_ID, "");
	}

	/** The signed-in user's id, "" when no one is signed in. */
	public static String getUserId() {
		return instance.userId;
	}

	private void keepSession(String token, String userId) {
		// A null from the server is stored as "", so neither token nor getUserId ever holds null.
		this.token = null == token ? "" : token;
		this.userId = null == userId ? "" : userId;
		SharedPrefUtils prefs = SharedPrefUtils.getInstance(PREF_NAME);
		// Saved to preferences as well as memory so that setUp can restore it on the next start.
		prefs.putString(KEY_TOKEN, this.token);
		prefs.putString(KEY_USER_ID, this.userId);
	}

	/**
	 * Lets each public method pass its remote call as a lambda; the checked TException goes up to
	 * execute.
	 */
	private interface Call<T> {
		T call(HealthApi.Client client) throws TException;
	}

	/**
	 * Runs one call on a new connection. Every reply struct has its header as field 1, so a
	 * failed call gets an empty reply with the error header.
	 */
	private <T extends TBase<T, F>, F extends TFieldIdEnum> T execute(String name, Supplier<T> empty, Call<T> call) {
		// Starts as null so the finally block can still run when opening the connection fails.
		TProtocol protocol = null;
		try {
			protocol = NXThriftUtils.open(THRIFT_PORT);
			// A new client wraps the protocol for this single call; nothing is reused between
			// calls.
			return call.call(new HealthApi.Client(protocol));
		} catch (TException e) {
			logUtil.e(TAG, "in " + name + "(), call failed", e);
			// An exception without a message is reported by its class name, for example
			// "TTransportException".
			String msg = null == e.getMessage() ? e.getClass().getSimpleName() : e.getMessage();
			// empty builds a fresh reply of the right type, such as SignInResp::new, because the
			// generic type cannot be created directly.
			T resp = empty.get();
			// Field id 1 is looked up by number, not by name, so this one line serves every reply
			// type.
			resp.setFieldValue(resp.fieldForId(1), new RespHeader(STATUS_NET_ERROR, msg));
			fillEmpty(resp);
			return resp;
		} finally {
			// Runs on success and on failure alike, with protocol still null if open threw.
			NXThriftUtils.close(protocol);
		}
	}

	/**
	 * Some screens read the lists or the page of a reply before (or without) looking at its
	 * status, so a failed reply carries empty ones instead of null.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends TBase<T, F>, F extends TFieldIdEnum> void fillEmpty(T resp) {
		// The Thrift-generated metadata lists each field of the reply class with its declared
		// type.
		Map<F, FieldMetaData> fields = FieldMetaData.getStructMetaDataMap((Class<T>) resp.getClass());
		for (Map.Entry<F, FieldMetaData> entry : fields.entrySet()) {
			F field = entry.getKey();
			FieldValueMetaData value = entry.getValue().valueMetaData;
			// Leaves alone the error header and any other field that already has a value.
			if (resp.isSet(field)) {
				continue;
			}
			// Example: a reply with a header, a list and a page struct ends up with the error
			// header, an empty ArrayList and a new, empty page. Strings and numbers fall through
			// untouched, so strings stay null and numbers keep their defaults.
			if (value.type == TType.LIST) {
				resp.setFieldValue(field, new ArrayList<Object>());
			} else if (value.type == TType.SET) {
				resp.setFieldValue(field, new HashSet<Object>());
			} else if (value.type == TType.MAP) {
				resp.setFieldValue(field, new HashMap<Object, Object>());
			} else if (value.type == TType.STRUCT) {
				// A nested struct is made with its no-argument constructor. If reflection fails,
				// the field stays null and only a log line shows it.
				try {
					resp.setFieldValue(field, ((StructMetaData) value).structClass.getDeclaredConstructor().newInstance());
				} catch (ReflectiveOperationException e) {
					logUtil.e(TAG, "in fillEmpty(), " + field, e);
				}
			}
		}
	}

	private static boolean isOk(RespHeader header) {
		// A missing header counts as failure, and only status 0 counts as success, so both
		// STATUS_NET_ERROR and any server error code fail.
		return null != header && 0 == header.getStatus();
	}

	// ---- account ----

	public ReqAuthCodeResp reqAuthCode(String phoneNo, int reqMode) {
		// The account calls made before a session exists (this one, signUp and signIn) send no
		// token.
		return execute("reqAuthCode", ReqAuthCodeResp::new, c -> c.reqAuthCode(phoneNo, reqMode));
	}

	public SignUpResp signUp(String phoneNo, String name, String authCode, String pwd, String papersNo,
			int papersTypeId) {
		return execute("signUp", SignUpResp::new, c -> c.signUp(phoneNo, name, authCode, pwd, papersNo, papersTypeId));
	}

	public SignInResp signIn(String userName, String pwd) {
		SignInResp resp = execute("signIn", SignInResp::new, c -> c.signIn(userName, pwd));
		// Only a successful reply replaces the session; a failed sign-in leaves the previous one
		// in place.
		if (isOk(resp.getHeader())) {
			keepSession(resp.getToken(), resp.getUserId());
		}
		return resp;
	}

	/**
	 * The local session ends whatever the server answers.
	 */
	public SignOutResp signOut() {
		// The lambda reads the token field when execute runs it, which happens before the session
		// is cleared below.
		SignOutResp resp = execute("signOut", SignOutResp::new, c -> c.signOut(token));
		// Cleared even when the server answered with an error or could not be reached.
		keepSession("", "");
		return resp;
	}

	public ChangePwdResp changePwd(String phoneNo, String pwd, String newPwd, String authCode) {
		// Each call that acts for the user passes the current token as its first argument; after
		// signOut that token is "".
		return execute("changePwd", ChangePwdResp::new, c -> c.changePwd(token, phoneNo, pwd, newPwd, authCode));
	}

	public GetPrefResp getPref() {
		return execute("getPref", GetPrefResp::new, c -> c.getPref(token));
	}

	public FeedbackResp feedback(String content) {
		return execute("feedback", FeedbackResp::new, c -> c.feedback(token, content));
	}

	public GetLatestVerResp getLatestVer() {
		// The version check needs no session, so it works while signed out.
		return execute("getLatestVer", GetLatestVerResp::new, c -> c.getLatestVer());
	}

	// ---- patients ----

	public QueryPatientsResp queryPatients(long patientId, String name, String papersNo, int hospId) {
		return execute("queryPatients", QueryPatientsResp::new, c -> c.queryPatients(token, patientId, name, papersNo, hospId));
	}

	public AddPatientResp addPatient(int relationId, String name, int gender, String phoneNo, String papersNo,
			int papersTypeId, String medInsureance, double stature, double weight, String bornDate, String address,
			String criticalIllness, String allergicHistory, String familyHistory, int bloodType) {
		return execute("addPatient", AddPatientResp::new, c -> c.addPatient(token, relationId, name, gender, phoneNo,
				papersNo, papersTypeId, medInsureance, stature, weight, bornDate, address, criticalIllness,
				allergicHistory, familyHistory, bloodType));
	}

	public ModifyPatientResp modifyPatient(long patientId, int relationId, String name, int gender, String phoneNo,
			String papersNo, int papersTypeId, String medInsureance, double stature, double weight, String bornDate,
			String address, String criticalIllness, String allergicHistory, String familyHistory, int bloodType) {
		return execute("modifyPatient", ModifyPatientResp::new, c -> c.modifyPatient(token, patientId, relationId, name,
				gender, phoneNo, papersNo, papersTypeId, medInsureance, stature, weight, bornDate, address,
				criticalIllness, allergicHistory, familyHistory, bloodType));
	}

	public RemovePatientResp removePatient(long patientId) {
		return execute("removePatient", RemovePatientResp::new, c -> c.removePatient(token, patientId));
	}

	// ---- favourite doctors ----

	public GetFavorDrsResp getFavorDrs() {
		return execute("getFavorDrs", GetFavorDrsResp::new, c -> c.getFavorDrs(token));
	}

	/** operType "1" adds the doctor to the favourites, "0" removes him. */
	public FavorDrResp favorDr(long drId, String operType) {
		return execute("favorDr", FavorDrResp::new, c -> c.favorDr(token, drId, operType));
	}

	// ---- medical cards ----

	public GetMedCardsResp getMedCards(long patientId, int hospId, int cardType) {
		return execute("getMedCards", GetMedCardsResp::new, c -> c.getMedCards(token, patientId, hospId, cardType));
	}

	public BindMedCardResp bindMedCard(int hospId, long patientId, String markTypeId, String markNo) {
		return execute("bindMedCard", BindMedCardResp::new, c -> c.bindMedCard(token, hospId, patientId, markTypeId, markNo));
	}

	public RegCardNoResp regCardNo(int hospId, long patientId) {
		return execute("regCardNo", RegCardNoResp::new, c -> c.regCardNo(token, hospId, patientId));
	}

	public GetDictDataResp getDictData(int hospId, String dictType) {
		// Dictionary data is looked up by hospital only, without a token.
		return execute("getDictData", GetDictDataResp::new, c -> c.getDictData(hospId, dictType));
	}

	// ---- hospitals, departments, doctors, diseases ----

	public GetCitiesResp getCities() {
		// The lookups in this group send no token, except getDr.
		return execute("getCities", GetCitiesResp::new, c -> c.getCities());
	}

	public GetHospsResp getHosps(String city, int hospType, int hospLevel) {
		return execute("getHosps", GetHospsResp::new, c -> c.getHosps(city, hospType, hospLevel));
	}

	public GetHospResp getHosp(int hospId) {
		return execute("getHosp", GetHospResp::new, c -> c.getHosp(hospId));
	}

	public FindHospsResp findHosps(String province, String city, int fieldId, int hospType, int hospLevel,
			int comDeptId, String hospName, int isRecommend, int orderBy, int pageNo, int pageSize) {
		// pageNo and pageSize go to the server unchanged; this class does no paging of its own.
		return execute("findHosps", FindHospsResp::new, c -> c.findHosps(province, city, fieldId, hospType, hospLevel,
				comDeptId, hospName, isRecommend, orderBy, pageNo, pageSize));
	}

	public FindDoctorsResp findDoctors(String province, String city, int fieldId, int hospType, int level,
			int comDeptId, int isExpert, int isRecommend, int orderBy, int isRegisted, String docName, int gender,
			int pageNo, int pageSize) {
		return execute("findDoctors", FindDoctorsResp::new, c -> c.findDoctors(province, city, fieldId, hospType, level,
				comDeptId, isExpert, isRecommend, orderBy, isRegisted, docName, gender, pageNo, pageSize));
	}

	public GetComDeptsResp getComDepts(boolean showDesc) {
		return execute("getComDepts", GetComDeptsResp::new, c -> c.getComDepts(showDesc));
	}

	public GetDeptsResp getDepts(int hospId) {
		return execute("getDepts", GetDeptsResp::new, c -> c.getDepts(hospId));
	}

	public GetExpertsResp getExperts(int hospId) {
		return execute("getExperts", GetExpertsResp::new, c -> c.getExperts(hospId));
	}

	public GetDrResp getDr(long drId) {
		// Unlike the rest of this group, this lookup sends the token.
		return execute("getDr", GetDrResp::new, c -> c.getDr(token, drId));
	}

	public GetDiseasesResp getDiseases(int bodyPart, int crowd, int comDeptId, String name) {
		return execute("getDiseases", GetDiseasesResp::new, c -> c.getDiseases(bodyPart, crowd, comDeptId, name));
	}

	public GetDiseaseResp getDisease(long diseaseId) {
		return execute("getDisease", GetDiseaseResp::new, c -> c.getDisease(diseaseId));
	}

	public GetGuideResp getGuide(int hospId) {
		return execute("getGuide", GetGuideResp::new, c -> c.getGuide(hospId));
	}

	public GetNoticeResp getNotice(int hospId, String deptId) {
		return execute("getNotice", GetNoticeResp::new, c -> c.getNotice(hospId, deptId));
	}

	// ---- booking ----

	public RegTargetsResp regTargets(long drId, String drName, int targetType, int hospId, String deptId, String date) {
		// The schedule lookups regTargets and regPoints send no token; regPoint and cancelReg do.
		return execute("regTargets", RegTargetsResp::new, c -> c.regTargets(drId, drName, targetType, hospId, deptId, date));
	}

	public RegPointsResp regPoints(Page page, long targetId, int targetType, String date, long deptId) {
		// The Page struct is passed through exactly as the caller built it.
		return execute("regPoints", RegPointsResp::new, c -> c.regPoints(page, targetId, targetType, date, deptId));
	}

	public RegPointResp regPoint(long patientId, long deptId, long drId, String visitTime, String pointId,
			String pointName, String pointDate, String regLevelId, String regLevelName) {
		return execute("regPoint", RegPointResp::new, c -> c.regPoint(token, patientId, deptId, drId, visitTime, pointId,
				pointName, pointDate, regLevelId, regLevelName));
	}

	public CancelRegResp cancelReg(long orderId) {
		return execute("cancelReg", CancelRegResp::new, c -> c.cancelReg(token, orderId));
	}

	// ---- treatment records ----

	public GetMedInfosResp getMedInfos(long patientId) {
		return execute("getMedInfos", GetMedInfosResp::new, c -> c.getMedInfos(token, patientId));
	}

	public GetRegResp getReg(long regId) {
		return execute("getReg", GetRegResp::new, c -> c.getReg(token, regId));
	}

	public GetQueResp getQue(long patientId, int hospId) {
		return execute("getQue", GetQueResp::new, c -> c.getQue(token, patientId, hospId));
	}

	public GetRecipesResp getRecipes(long regId, long patientId, int hospId, int payStatus, String fromDate,
			String toDate) {
		return execute("getRecipes", GetRecipesResp::new, c -> c.getRecipes(token, regId, patientId, hospId, payStatus,
				fromDate, toDate));
	}

	public OrderRecipeResp orderRecipe(int hospId, long patientId, String regNo, Set<Long> recipeIds) {
		// The set of recipe ids goes to the server as given.
		return execute("orderRecipe", OrderRecipeResp::new, c -> c.orderRecipe(token, hospId, patientId, regNo, recipeIds));
	}

	public GetReportsResp getReports(long regId, int hospId, long patientId, String reportType, String fromDate,
			String toDate, int status) {
		return execute("getReports", GetReportsResp::new, c -> c.getReports(token, regId, hospId, patientId, reportType,
				fromDate, toDate, status));
	}

	public GetReportResp getReport(long patientId, String reportId, String reportType, int hospId) {
		return execute("getReport", GetReportResp::new, c -> c.getReport(token, patientId, reportId, reportType, hospId));
	}

	// ---- payment ----

	public GetPayWaysResp getPayWays(int hospId) {
		// Payment ways are looked up per hospital, without a token.
		return execute("getPayWays", GetPayWaysResp::new, c -> c.getPayWays(hospId));
	}

	public GetPayInfoResp getPayInfo(long orderId, int payWayTypeId, String remark) {
		return execute("getPayInfo", GetPayInfoResp::new, c -> c.getPayInfo(token, orderId, payWayTypeId, remark));
	}

	public ClientPaidResp clientPaid(long orderId) {
		// Sent with the token for an order that the client has paid.
		return execute("clientPaid", ClientPaidResp::new, c -> c.clientPaid(token, orderId));
	}
}
