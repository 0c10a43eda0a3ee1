/*
 * Holds one second-level department read from JSON: its own deptId and deptName plus fstDeptId,
 * hospDisId and hospDisName. getJsonValue runs DtoBase's parsing first and then copies each of the
 * five keys only when the object has it, so absent keys leave the field unchanged, null on a new
 * instance.
 */
package com.neusoft.healthcarebao.main.hospital.register.model;

import com.neusoft.healthcarebao.main.base.DtoBase;

import org.json.JSONException;
import org.json.JSONObject;

public class SmallDeptDto extends DtoBase {
    /*二级科室名称*/
    private String deptName;
    /* 二级科室ID */
    private String deptId;
    private String hospDisId;
    private String fstDeptId;
    private String hospDisName;

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getFstDeptId() {
        return fstDeptId;
    }

    public void setFstDeptId(String fstDeptId) {
        this.fstDeptId = fstDeptId;
    }

    public String getHospDisId() {
        return hospDisId;
    }

    public void setHospDisId(String hospDisId) {
        this.hospDisId = hospDisId;
    }

    public String getHospDisName() {
        return hospDisName;
    }

    public void setHospDisName(String hospDisName) {
        this.hospDisName = hospDisName;
    }

    @Override
    public void getJsonValue(JSONObject o) throws JSONException {
        super.getJsonValue(o);
        // Keys are matched exactly and case-sensitively, so DeptId would not match deptId. If
        // getString throws JSONException for a present key, the exception leaves the method and
        // the fields set before it keep their new values.
        if (o.has("deptId")) {
            setDeptId(o.getString("deptId"));
        }
        if (o.has("deptName")) {
            setDeptName(o.getString("deptName"));
        }
        if (o.has("fstDeptId")) {
            setFstDeptId(o.getString("fstDeptId"));
        }
        if (o.has("hospDisId")) {
            setHospDisId(o.getString("hospDisId"));
        }
        if (o.has("hospDisName")) {
            setHospDisName(o.getString("hospDisName"));
        }
    }
}
