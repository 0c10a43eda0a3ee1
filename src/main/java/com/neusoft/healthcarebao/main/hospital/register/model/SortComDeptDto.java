/*
 * Plain holder for one department entry in a sorted list: name, id, sortLetters and notice, all
 * strings with matching getters and setters. It has no JSON parsing and no logic, so callers set
 * every field themselves, and any field left unset stays null.
 */
package com.neusoft.healthcarebao.main.hospital.register.model;

/**
 * 对深三级科室Model的经过了排序处理的科室名称的类
 */
public class SortComDeptDto {
    private String comDeptName;
    private String comDeptId;
    private String sortLetters;
    private String notice;

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getComDeptId() {
        return comDeptId;
    }

    public void setComDeptId(String comDeptId) {
        this.comDeptId = comDeptId;
    }

    public String getComDeptName() {
        return comDeptName;
    }

    public void setComDeptName(String comDeptName) {
        this.comDeptName = comDeptName;
    }
}
