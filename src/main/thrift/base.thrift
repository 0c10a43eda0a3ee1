// Common parts of every backend reply.
namespace java com.telralor.api1.tf.base

// Outcome of a call: status 0 = success, anything else = failure told in msg.
struct RespHeader {
  1: i32 status,
  2: string msg,
}

// Paging of a list: pageNo counts from 1; total is the number of all matching items.
struct Page {
  1: i32 pageNo,
  2: i32 pageSize,
  3: i64 total,
}
