/*
 * Holds one first-level department read from JSON: its deptId, deptName, hospDisId and the
 * SmallDeptDto entries under it. getJsonValue lets DtoBase read its own part first, then copies
 * each known key only when the object has it, so a missing key leaves that field as it was, which
 * is null on a new instance.
 */
package com.neusoft.healthcarebao.main.hospital.register.model;

import com.neusoft.healthcarebao.main.base.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BigDeptDto extends DtoBase {
    /* 医院科室id */
    private String hospDisId;
    /*科室名称*/
    private String deptName;
    private String deptId;
    private List<SmallDeptDto> sndDepartment;

    public String getHospDisId() {
        return hospDisId;
    }

    public void setHospDisId(String hospDisId) {
        this.hospDisId = hospDisId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public List<SmallDeptDto> getSndDepartment() {
        return sndDepartment;
    }

    public void setSndDepartment(List<SmallDeptDto> sndDepartment) {
        this.sndDepartment = sndDepartment;
    }

    @Override
    public void getJsonValue(JSONObject o) throws JSONException {
        super.getJsonValue(o);
        if (o.has("deptId")) {
            setDeptId(o.getString("deptId"));
        }
        if (o.has("deptName")) {
            setDeptName(o.getString("deptName"));
        }
        if (o.has("hospDisId")) {
            setHospDisId(o.getString("hospDisId"));
        }
        if (o.has("sndDepartment")) {
            // The nested departments are read as JSON text and turned into SmallDeptDto objects by
            // parseList; without the key the list stays null, not empty.
            sndDepartment = SmallDeptDto.parseList(o.getString("sndDepartment"), SmallDeptDto.class);
            setSndDepartment(sndDepartment);
        }
    }
}
