// Structs kept as hand-written Java in src/main/java/com/telralor/api1/tf/resp.
// Declared here only so that the other schema files can name them: NOT generated.
include "base.thrift"

namespace java com.telralor.api1.tf.resp

struct RecipeItemDto {
  1: string recipeType,
  2: string itemName,
  3: string dose,
  4: string frequency,
  5: string usage,
  6: string dosage,
  7: string dosageSpec,
  8: string itemNum,
  9: string itemSpec,
  10: string itemPrice,
  11: string itemFee,
  12: string execDeptName,
  13: string execStatus,
  14: string execLocation,
}

struct RecipeDto {
  1: string regNo,
  2: string recipeNo,
  3: string recipeId,
  4: string recipeDate,
  5: string recipeFee,
  6: string payStatus,
  7: string recipeDrName,
  8: optional i32 medicalCount,
  9: optional i32 nonMedicalCount,
  10: list<RecipeItemDto> recipeItems,
}

struct AddConsultResp {
  1: base.RespHeader header,
  2: string consultId,
  3: optional i64 consultNum,
}
