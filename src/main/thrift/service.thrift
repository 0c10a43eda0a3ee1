// The backend service the app calls through NetServiceImplByThrift
// (a plain, unframed TSocket + TCompactProtocol, port 10029 on the server's host; one call per connection).
// Calls for a signed-in user take the token from signIn first; an unknown token fails.
// Numbers of -1 and empty/null strings mean "no filter".
include "base.thrift"
include "resp.thrift"

namespace java com.telralor.api1.tf.service

service HealthApi {
  // ---- account ----
  // reqMode: 1 = sign up, 3 = forgotten password
  resp.ReqAuthCodeResp reqAuthCode(1: string phoneNo, 2: i32 reqMode),
  resp.SignUpResp signUp(1: string phoneNo, 2: string name, 3: string authCode, 4: string pwd,
      5: string papersNo, 6: i32 papersTypeId),
  resp.SignInResp signIn(1: string userName, 2: string pwd),
  resp.SignOutResp signOut(1: string token),
  // with a token: pwd must be the current password; without: authCode must be the code sent to phoneNo
  resp.ChangePwdResp changePwd(1: string token, 2: string phoneNo, 3: string pwd, 4: string newPwd,
      5: string authCode),
  resp.GetPrefResp getPref(1: string token),
  resp.FeedbackResp feedback(1: string token, 2: string content),
  resp.GetLatestVerResp getLatestVer(),

  // ---- patients (family members) of the user ----
  resp.QueryPatientsResp queryPatients(1: string token, 2: i64 patientId, 3: string name,
      4: string papersNo, 5: i32 hospId),
  resp.AddPatientResp addPatient(1: string token, 2: i32 relationId, 3: string name, 4: i32 gender,
      5: string phoneNo, 6: string papersNo, 7: i32 papersTypeId, 8: string medInsureance,
      9: double stature, 10: double weight, 11: string bornDate, 12: string address,
      13: string criticalIllness, 14: string allergicHistory, 15: string familyHistory,
      16: i32 bloodType),
  resp.ModifyPatientResp modifyPatient(1: string token, 2: i64 patientId, 3: i32 relationId,
      4: string name, 5: i32 gender, 6: string phoneNo, 7: string papersNo, 8: i32 papersTypeId,
      9: string medInsureance, 10: double stature, 11: double weight, 12: string bornDate,
      13: string address, 14: string criticalIllness, 15: string allergicHistory,
      16: string familyHistory, 17: i32 bloodType),
  resp.RemovePatientResp removePatient(1: string token, 2: i64 patientId),

  // ---- favourite doctors ----
  resp.GetFavorDrsResp getFavorDrs(1: string token),
  // operType: "1" = add to the favourites, "0" = remove
  resp.FavorDrResp favorDr(1: string token, 2: i64 drId, 3: string operType),

  // ---- medical cards ----
  resp.GetMedCardsResp getMedCards(1: string token, 2: i64 patientId, 3: i32 hospId, 4: i32 cardType),
  resp.BindMedCardResp bindMedCard(1: string token, 2: i32 hospId, 3: i64 patientId,
      4: string markTypeId, 5: string markNo),
  resp.RegCardNoResp regCardNo(1: string token, 2: i32 hospId, 3: i64 patientId),
  // dictType e.g. "MARK_TYPE"
  resp.GetDictDataResp getDictData(1: i32 hospId, 2: string dictType),

  // ---- hospitals, departments, doctors, diseases ----
  resp.GetCitiesResp getCities(),
  resp.GetHospsResp getHosps(1: string city, 2: i32 hospType, 3: i32 hospLevel),
  resp.GetHospResp getHosp(1: i32 hospId),
  // orderBy: -1 default, 0 by free time points, 1 by level
  resp.FindHospsResp findHosps(1: string province, 2: string city, 3: i32 fieldId, 4: i32 hospType,
      5: i32 hospLevel, 6: i32 comDeptId, 7: string hospName, 8: i32 isRecommend, 9: i32 orderBy,
      10: i32 pageNo, 11: i32 pageSize),
  resp.FindDoctorsResp findDoctors(1: string province, 2: string city, 3: i32 fieldId,
      4: i32 hospType, 5: i32 level, 6: i32 comDeptId, 7: i32 isExpert, 8: i32 isRecommend,
      9: i32 orderBy, 10: i32 isRegisted, 11: string docName, 12: i32 gender, 13: i32 pageNo,
      14: i32 pageSize),
  resp.GetComDeptsResp getComDepts(1: bool showDesc),
  resp.GetDeptsResp getDepts(1: i32 hospId),
  resp.GetExpertsResp getExperts(1: i32 hospId),
  // token may be empty; with one, isFavor tells whether the doctor is a favourite of the user
  resp.GetDrResp getDr(1: string token, 2: i64 drId),
  resp.GetDiseasesResp getDiseases(1: i32 bodyPart, 2: i32 crowd, 3: i32 comDeptId, 4: string name),
  resp.GetDiseaseResp getDisease(1: i64 diseaseId),
  resp.GetGuideResp getGuide(1: i32 hospId),
  resp.GetNoticeResp getNotice(1: i32 hospId, 2: string deptId),

  // ---- booking ----
  resp.RegTargetsResp regTargets(1: i64 drId, 2: string drName, 3: i32 targetType, 4: i32 hospId,
      5: string deptId, 6: string date),
  resp.RegPointsResp regPoints(1: base.Page page, 2: i64 targetId, 3: i32 targetType,
      4: string date, 5: i64 deptId),
  resp.RegPointResp regPoint(1: string token, 2: i64 patientId, 3: i64 deptId, 4: i64 drId,
      5: string visitTime, 6: string pointId, 7: string pointName, 8: string pointDate,
      9: string regLevelId, 10: string regLevelName),
  resp.CancelRegResp cancelReg(1: string token, 2: i64 orderId),

  // ---- treatment records ----
  resp.GetMedInfosResp getMedInfos(1: string token, 2: i64 patientId),
  resp.GetRegResp getReg(1: string token, 2: i64 regId),
  resp.GetQueResp getQue(1: string token, 2: i64 patientId, 3: i32 hospId),
  resp.GetRecipesResp getRecipes(1: string token, 2: i64 regId, 3: i64 patientId, 4: i32 hospId,
      5: i32 payStatus, 6: string fromDate, 7: string toDate),
  resp.OrderRecipeResp orderRecipe(1: string token, 2: i32 hospId, 3: i64 patientId, 4: string regNo,
      5: set<i64> recipeIds),
  resp.GetReportsResp getReports(1: string token, 2: i64 regId, 3: i32 hospId, 4: i64 patientId,
      5: string reportType, 6: string fromDate, 7: string toDate, 8: i32 status),
  resp.GetReportResp getReport(1: string token, 2: i64 patientId, 3: string reportId,
      4: string reportType, 5: i32 hospId),

  // ---- payment ----
  resp.GetPayWaysResp getPayWays(1: i32 hospId),
  resp.GetPayInfoResp getPayInfo(1: string token, 2: i64 orderId, 3: i32 payWayTypeId, 4: string remark),
  // the client says it has paid; the server checks the payment itself
  resp.ClientPaidResp clientPaid(1: string token, 2: i64 orderId),
}
