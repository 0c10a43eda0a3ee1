/*
 * Maps one push message to a row of the xUtils table tb_message. id is the key column, and every
 * other field is stored in the column of the same name. NXMessageReceiver fills all fields except
 * id before saving. The class holds no logic: each method reads or writes one field.
 */
package com.neusoft.healthcarebao.main.message.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 一条推送消息，按用户保存在本地数据库（NXDbManager）。
 * messageType: "0"/"3" 待缴费（打开缴费列表），"1"/"2" 通知，"4" 报告（打开报告详情）。
 */
@Table(name = "tb_message")
public class NXMessageInfo {

	@Id(column = "id")
	private int id;
	/** 消息所属用户 */
	@Column(column = "userId")
	private String userId;
	/**
	 * Holds whatever the push extras carried, or "" when the key was absent.
	 */
	@Column(column = "messageType")
	private String messageType;
	/** 消息正文 */
	@Column(column = "message")
	private String message;
	/** 显示的时间 */
	@Column(column = "time")
	private String time;
	/** 接收时间（毫秒），列表按它倒序 */
	@Column(column = "msgDate")
	private long msgDate;
	/** "true" 已读，"false" 未读 */
	@Column(column = "isRead")
	private String isRead;
	/**
	 * 0 when the push extras had no hospId.
	 */
	@Column(column = "hospId")
	private int hospId;
	/** 报告消息的报告id */
	@Column(column = "orderId")
	private String orderId;
	/** 报告消息的报告类型 */
	@Column(column = "reportType")
	private String reportType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getMsgDate() {
		return msgDate;
	}

	/**
	 * Set to the receive instant in milliseconds since the epoch, the same moment that time shows
	 * as text.
	 */
	public void setMsgDate(long msgDate) {
		this.msgDate = msgDate;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public int getHospId() {
		return hospId;
	}

	public void setHospId(int hospId) {
		this.hospId = hospId;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}
}
