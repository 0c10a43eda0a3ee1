/*
 * Holds one hospital row. The activity fills it field by field from a HospDto, and the adapter
 * reads it to draw rows, headers and the tap behaviour. A field whose source value was empty stays
 * null.
 */
package com.neusoft.healthcarebao.main.user.selectbindcardhosp;

public class SortHospDto {
    private String name;
    private String hospId;
    private String imgUrl;
    private String hospLogo;
    private String remark;
    private String pinyin;
    /**
     * "1" lets a tap open the bind screen, and "0" shows the not-open marker.
     */
    private String opened;
    private String level;
    private String serviceCode;
    /**
     * The activity sets this to one uppercase letter A–Z or "#". The adapter's comparator calls
     * equals on it, so it must be set before an adapter is built.
     */
    private String sortLetters;  //排序字母

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHospId() {
        return hospId;
    }

    public void setHospId(String hospId) {
        this.hospId = hospId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHospLogo() {
        return hospLogo;
    }

    public void setHospLogo(String hospLogo) {
        this.hospLogo = hospLogo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getOpened() {
        return opened;
    }

    public void setOpened(String opened) {
        this.opened = opened;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
