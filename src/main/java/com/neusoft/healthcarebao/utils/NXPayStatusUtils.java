/*
 * Translates the pay-status code string sent by the server into display text from the app's string
 * resources, using the Context given at construction. The code is parsed as an integer and
 * switched on: 0 to 13 are order and payment states, 101 to 105 are ticket states, and every other
 * value, text that is not a number, and code 6 all produce the unknown-status text.
 */
package com.neusoft.healthcarebao.utils;

import android.content.Context;

import com.neusoft.healthcarebao.R;

public class NXPayStatusUtils {

	private Context mContext = null;

	/**
	 * The context must be non-null, since every result is read through it.
	 */
	public NXPayStatusUtils(Context context) {
		this.mContext = context;
	}

	public String displayedStatus(String serverPayStatus) {
//		“0”:未支付   —— 未缴费
//		“1”:支付中   —— 支付处理中
//		“2”:已支付   —— 已缴费
//		“3”:退费中   —— 退费处理中
//		“4”:已退费   —— 已退费
//		“5”:已取消   —— 已取消
//		“6”:已过期   —— 未知状态
//		“7”:交易失败 —— 支付失败
//		"8":退费失败 —— 退款失败
//		"9":异常待处理 —— 异常待人工处理
//		"10":退款异常待处理 —— 退款异常待人工处理
//		"11":交易关闭 —— 已取消(交易关闭)
//		"12":已存在退款 —— 已提交退款
//		"13":订单操作成功 —— 挂号缴费成功
		String displayedString = "";
		int statusNum = 0;
		try {
			// parseInt rejects null, empty and space-padded text such as " 2" with
			// NumberFormatException, so those all map to unknown_status.
			statusNum = Integer.parseInt(serverPayStatus);
		} catch (NumberFormatException nfe) {
			return mContext.getString(R.string.unknown_status);
		}
		switch (statusNum) {
		case 0:
			displayedString = mContext.getString(R.string.status_unpaid);
			break;
		case 1:
			displayedString = mContext.getString(R.string.status_on_handle);
			break;
		case 2:
			displayedString = mContext.getString(R.string.status_paid);
			break;
		case 3:
			displayedString = mContext.getString(R.string.status_refund_on_handle);
			break;
		case 4:
			displayedString = mContext.getString(R.string.status_refunded);
			break;
		case 5:
			displayedString = mContext.getString(R.string.status_cancelled);
			break;
		case 6:
			// Code 6 shows the same text as an unrecognised code, as the table above lists.
			displayedString = mContext.getString(R.string.unknown_status);
			break;
		case 7:
			displayedString = mContext.getString(R.string.status_failure);
			break;
		case 8:
			displayedString = mContext.getString(R.string.status_refund_failure);
			break;
		case 9:
			displayedString = mContext.getString(R.string.exception_manual_handle_needed);
			break;
		case 10:
			displayedString = mContext.getString(R.string.refund_exception_manual_handle_needed);
			break;
		case 11:
			displayedString = mContext.getString(R.string.deal_closed);
			break;
		case 12:
			displayedString = mContext.getString(R.string.refund_existing);
			break;
		case 13:
			displayedString = mContext.getString(R.string.book_success);
			break;
		//票据状态 eg:101,102,103,104,105
		case 101: 
			displayedString = mContext.getString(R.string.registered);
			break;
		case 102: 
			displayedString = mContext.getString(R.string.waiting_for_treatment);
			break;
		case 103: 
			displayedString = mContext.getString(R.string.treating);
			break;
		case 104: 
			displayedString = mContext.getString(R.string.waiting_for_report);
			break;
		case 105: 
			displayedString = mContext.getString(R.string.treatment_finished);
			break;
		default:
			displayedString = mContext.getString(R.string.unknown_status);
			break;
		}
		return displayedString;
	}
}
