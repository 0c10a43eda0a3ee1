/*
 * Maps tb_service_code rows for xUtils persistence, storing a service code against its hosp_id
 * primary key, which NXDbManager uses to save and look up one code per hospital.
 */
package com.neusoft.healthcarebao.db.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "tb_service_code")
public class NXServiceCode {

	@Id(column = "hosp_id")
	private String hospId;
	@Column(column = "service_code")
	private String serviceCode;
	
	
	public String getHospId() {
		return hospId;
	}
	public void setHospId(String hospId) {
		this.hospId = hospId;
	}
	public String getServiceCode() {
		return serviceCode;
	}
	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}
	
}
