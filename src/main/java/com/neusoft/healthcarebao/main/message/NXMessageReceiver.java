/*
 * Turns each JPush custom-message broadcast into an unread NXMessageInfo row and saves it, tagged
 * with the user id from the "User" preferences. Other broadcast actions are ignored. A JSON or
 * database failure prints its trace, and the message is dropped.
 */
package com.neusoft.healthcarebao.main.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.DbException;
import com.neusoft.healthcarebao.db.NXDbManager;
import com.neusoft.healthcarebao.main.message.model.NXMessageInfo;
import com.neusoft.healthcarebao.utils.SharedPrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送的自定义消息：按当前用户保存到本地数据库（NXDbManager），消息页（NXFragmentMessage）从那里列出。
 * 附加字段（JSON）：messageType、hospId，报告消息另有 orderId（报告id）、reportType。
 */
public class NXMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		try {
			// Keys missing from the extras fall back to the opt defaults below: "" for the strings
			// and 0 for hospId.
			JSONObject extras = new JSONObject(intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			Date now = new Date();
			NXMessageInfo msg = new NXMessageInfo();
			msg.setUserId(SharedPrefUtils.getInstance("User").getString("userId", ""));
			msg.setMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msg.setMessageType(extras.optString("messageType"));
			msg.setHospId(extras.optInt("hospId"));
			msg.setOrderId(extras.optString("orderId"));
			msg.setReportType(extras.optString("reportType"));
			// Both stamps come from the single instant now, so the shown time and the sort value
			// agree.
			msg.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(now));
			msg.setMsgDate(now.getTime());
			msg.setIsRead("false");
			NXDbManager.getInstance().save(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
