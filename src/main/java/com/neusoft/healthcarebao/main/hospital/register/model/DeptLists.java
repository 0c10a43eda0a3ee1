/*
 * Wraps the top of the department tree: after DtoBase reads its own fields, getJsonValue fills
 * bigDeptDtoList from the FstDepartments key and leaves it null when that key is absent.
 */
package com.neusoft.healthcarebao.main.hospital.register.model;

import com.neusoft.healthcarebao.main.base.DtoBase;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeptLists extends DtoBase {
    private List<BigDeptDto> bigDeptDtoList;

    public List<BigDeptDto> getBigDeptDtoList() {
        return bigDeptDtoList;
    }

    public void setBigDeptDtoList(List<BigDeptDto> bigDeptDtoList) {
        this.bigDeptDtoList = bigDeptDtoList;
    }

    @Override
    public void getJsonValue(JSONObject o) throws JSONException {
        super.getJsonValue(o);
        if (o.has("FstDepartments")) {
            bigDeptDtoList = BigDeptDto.parseList(o.getString("FstDepartments"), BigDeptDto.class);
            setBigDeptDtoList(bigDeptDtoList);
        }
    }

    /**
     * Shortcut for turning JSON array text into BigDeptDto objects without passing the class each
     * time.
     */
    public static List<BigDeptDto> parseList(String jsonString) {
        return DtoBase.parseList(jsonString, BigDeptDto.class);
    }
}
