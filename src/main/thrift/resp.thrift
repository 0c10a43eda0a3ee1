// Replies of the backend (HealthApi in service.thrift) and the records they carry.
// Every *Resp starts with the header (status 0 = success).
include "base.thrift"
include "given.thrift"

namespace java com.telralor.api1.tf.resp

// ---- records ----

struct PatientDto {
  1: string patientId,
  2: string name,
  3: string gender,            // "0" female, "1" male
  4: string relationId,        // "1" = the user himself
  5: string phoneNo,
  6: string papersTypeId,      // "1" = ID card
  7: string papersNo,
  8: string cardNo,
  9: string cardCount,
  10: string medInsureance,
  11: string stature,
  12: string weight,
  13: string bloodType,
  14: string criticalIllness,
  15: string allergicHistory,
  16: string familyHistory,
}

struct CityDto {
  1: string provinceId,
  2: string province,
  3: string cityId,
  4: string city,
  5: i32 opened,
  6: i32 online,
  7: i32 hotCity,
}

struct ComDeptDto {
  1: string comDeptId,
  2: string comDeptName,
  3: string comDeptDesc,
}

struct DeptDto {
  1: i64 deptId,
  2: string deptName,
  3: i32 hospId,
  4: string notice,
}

struct DictData {
  1: string dictId,
  2: string name,
  3: i32 sample,               // 1 = show the sample picture
  4: string medCardImage,
}

struct DiseaseDto {
  1: string diseaseId,
  2: string name,
}

struct DoctorDto {
  1: i64 drId,
  2: string drName,
  3: string headImg,
  4: string levelName,
  5: string hospName,
  6: string deptName,
  7: string specialty,
  8: string evaluation,
}

struct FindDoctorOutput {
  1: string docId,
  2: string docName,
  3: string headImg,
  4: string levelName,
  5: string isRegisted,        // "1" can be booked
  6: string isExpert,          // "1" can be consulted
  7: string evaluation,
  8: string totalVisits,
  9: string hospName,
  10: string deptName,
  11: string remark,
}

struct FindHospOutput {
  1: string hospId,
  2: string name,
  3: string hospLevel,
  4: string hospType,
  5: string hospLogoUrl,
  6: string imageUrl,
  7: string patientCount,
  8: string dailyVisitCount,
  9: string remark,
  10: list<DeptDto> deptDtos,
}

struct HospDto {
  1: string hospId,
  2: string name,
  3: string hospLogo,
  4: string imgUrl,
  5: string level,
  6: string opened,
  7: string remark,
  8: string serviceCode,
}

struct LisItemDto {
  1: string itemName,
  2: string itemValue,
  3: string refValue,
  4: string resultMark,
}

struct MedCardDto {
  1: string patientId,
  2: string hospId,
  3: string hospName,
  4: string hospLogo,
  5: string cardNo,
  6: string markTypeId,
  7: string markTypeName,
  8: string markNo,
}

struct MedInfoDto {
  1: i64 regId,
  2: i64 orderId,
  3: i64 patientId,
  4: string patient,
  5: i32 hospId,
  6: string hospName,
  7: string districtName,
  8: string dept,
  9: string dr,
  10: string cardNo,
  11: string hisRegNo,
  12: string medDate,          // yyyyMMddHHmm...
  13: string orderDate,        // yyyyMMddHHmm...
  14: string fee,
  15: i32 statusId,
  16: string status,
}

struct PayWayDto {
  1: string payWayTypeId,      // "1" UnionPay, "2" Alipay, "11" UnionPay (new)
}

struct QueueDto {
  1: string position,
  2: string queueNo,
  3: string roomName,
}

struct RegPointDto {
  1: string pointId,
  2: string pointName,
  3: string pointType,
  4: string pointDate,
  5: string startTime,         // yyyyMMddHHmm...
  6: string endTime,
  7: string deptId,
  8: string deptName,
  9: string regLevelId,
  10: string regLevelName,
  11: string totalFee,
  12: string rmngNum,
}

struct RegTargetDto {
  1: string targetId,
  2: string targetType,        // "1" = a doctor
  3: string name,
  4: string gender,
  5: string headerUrl,
  6: string levelName,
  7: string remark,
  8: string evaluation,
  9: i32 totalVisited,
  10: bool isConsulted,
}

struct ReportDto {
  1: string reportId,
  2: string reportName,
  3: string reportType,
  4: string date,              // yyyyMMddHHmmss
  5: string status,            // "0" = out, otherwise not out yet
}

// ---- replies ----

struct ReqAuthCodeResp { 1: base.RespHeader header }
struct SignUpResp { 1: base.RespHeader header }
struct SignInResp {
  1: base.RespHeader header,
  2: string token,
  3: string userId,
}
struct SignOutResp { 1: base.RespHeader header }
struct ChangePwdResp { 1: base.RespHeader header }
struct FeedbackResp { 1: base.RespHeader header }

struct GetPrefResp {
  1: base.RespHeader header,
  2: string name,
  3: string phone,
  4: i32 gender,
  5: i32 favorDrCnt,
  6: i32 patientCount,
}

struct GetLatestVerResp {
  1: base.RespHeader header,
  2: string versionName,
  3: string downloadUrl,
  4: i32 forceUpdate,
}

struct QueryPatientsResp {
  1: base.RespHeader header,
  2: list<PatientDto> patients,
}
struct AddPatientResp {
  1: base.RespHeader header,
  2: PatientDto patient,
}
struct ModifyPatientResp { 1: base.RespHeader header }
struct RemovePatientResp { 1: base.RespHeader header }

struct GetFavorDrsResp {
  1: base.RespHeader header,
  2: list<DoctorDto> favorDrs,
}
struct FavorDrResp { 1: base.RespHeader header }

struct GetMedCardsResp {
  1: base.RespHeader header,
  2: list<MedCardDto> medCards,
}
struct BindMedCardResp { 1: base.RespHeader header }
struct RegCardNoResp {
  1: base.RespHeader header,
  2: string data,
}
struct GetDictDataResp {
  1: base.RespHeader header,
  2: list<DictData> dictDatas,
}

struct GetCitiesResp {
  1: base.RespHeader header,
  2: list<CityDto> citys,
}
struct GetHospsResp {
  1: base.RespHeader header,
  2: list<HospDto> hosps,
}
struct GetHospResp {
  1: base.RespHeader header,
  2: string name,
  3: string desc,
}
struct FindHospsResp {
  1: base.RespHeader header,
  2: base.Page page,
  3: list<FindHospOutput> findHospOutputs,
}
struct FindDoctorsResp {
  1: base.RespHeader header,
  2: base.Page page,
  3: list<FindDoctorOutput> findDoctorOutputs,
}
struct GetComDeptsResp {
  1: base.RespHeader header,
  2: list<ComDeptDto> comDepts,
}
struct GetDeptsResp {
  1: base.RespHeader header,
  2: list<DeptDto> depts,
}
struct GetExpertsResp {
  1: base.RespHeader header,
  2: list<DoctorDto> expertDrs,
}
struct GetDrResp {
  1: base.RespHeader header,
  2: string docId,
  3: string name,
  4: string gender,
  5: string headImg,
  6: i32 hospId,
  7: string hospName,
  8: string deptId,
  9: string deptName,
  10: string levelName,
  11: string totalVisits,
  12: string evalScores,
  13: string specialNote,
  14: string desc,
  15: string isConsulted,      // "0" = no
  16: string isFavor,          // "1" = a favourite of the user
  17: bool isRegisted,
}
struct GetDiseasesResp {
  1: base.RespHeader header,
  2: list<DiseaseDto> diseases,
}
struct GetDiseaseResp {
  1: base.RespHeader header,
  2: string name,
  3: string desc,
  4: string symptom,
  5: string examination,
  6: string cure,
  7: string precaution,
  8: string recomDepts,
}
struct GetGuideResp {
  1: base.RespHeader header,
  2: string guide,
}
struct GetNoticeResp {
  1: base.RespHeader header,
  2: string notice,
}

struct RegTargetsResp {
  1: base.RespHeader header,
  2: string deptId,
  3: list<RegTargetDto> regTargets,
}
struct RegPointsResp {
  1: base.RespHeader header,
  2: map<string, list<RegPointDto>> regPoints,   // by date
}
struct RegPointResp {
  1: base.RespHeader header,
  2: string orderId,
  3: string hospId,
  4: string totalFee,
  5: i64 outTime,              // pay before this time (ms since 1970)
}
struct CancelRegResp { 1: base.RespHeader header }

struct GetMedInfosResp {
  1: base.RespHeader header,
  2: list<MedInfoDto> medInfos,
}
struct GetRegResp {
  1: base.RespHeader header,
  2: string patientId,
  3: string gender,
  4: string deptName,
  5: string symptom,
  6: string orderStatus,
  7: string serviceCode,
}
struct GetQueResp {
  1: base.RespHeader header,
  2: list<QueueDto> queues,
}
struct GetRecipesResp {
  1: base.RespHeader header,
  2: list<given.RecipeDto> recipes,
}
struct OrderRecipeResp {
  1: base.RespHeader header,
  2: string orderId,
}
struct GetReportsResp {
  1: base.RespHeader header,
  2: list<ReportDto> reports,
}
struct GetReportResp {
  1: base.RespHeader header,
  2: string patientName,
  3: string checkTime,         // yyyyMMddHHmmss
  4: string checkDoctorName,
  5: string confirmDoctorName,
  6: list<LisItemDto> lisItems,
  7: string desc,
  8: string diagnosis,
  9: string summary,
}

struct GetPayWaysResp {
  1: base.RespHeader header,
  2: list<PayWayDto> payWays,
}
struct GetPayInfoResp {
  1: base.RespHeader header,
  2: string payInfo,
}
struct ClientPaidResp { 1: base.RespHeader header }
