/*
 * Holds one department of a hospital for a list sorted by letter: its name, its own id, its
 * hospital's id and the sortLetters key. Each member only stores or returns its field, with no
 * checks or derivation.
 */
package com.neusoft.healthcarebao.main.hospital.register.model;

/**
 * 某医院科室经过排序处理（拼音首字母）后的科室名称的类
 */
public class SortDeptDto {
    private String deptName;
    private long deptId;
    private long hospId;
    /**
     * Set from outside; nothing here derives it from deptName.
     */
    private String sortLetters;
    private String notice;

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public long getHospId() {
        return hospId;
    }

    public void setHospId(long hospId) {
        this.hospId = hospId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
