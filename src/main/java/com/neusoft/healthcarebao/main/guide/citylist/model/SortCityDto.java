/*
 * Plain data holder for one entry in a city list: province and city names with their IDs, a
 * timestamp, the pinyin spelling, three integer flags and the letters used for display grouping.
 * It has no logic of its own, and every field is read and written only through its matching getter
 * and setter.
 */
package com.neusoft.healthcarebao.main.guide.citylist.model;

public class SortCityDto  {


    private String province;       // 省份
    private String provinceId;  // 省份ID
    private String city;   // 城市
    private String cityId;    // 城市ID

    private long timeStamp;

    private String pinyin;      // 汉字拼音
    /**
     * An unset int stays 0, so a DTO that was never given this flag reads as closed; the same
     * default makes online read as cut off.
     */
    private int opened;         // 0：关闭，1：开放（能就诊）
    private int online;         // 截号标志，0：表示截号，1，表示未截号（能挂号）
    private int hotCity;		//	热门城市

    /**
     * Nothing here derives this from pinyin, so whoever fills the object must set both fields.
     */
    private String sortLetters; //显示数据拼音的首字母

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getOpened() {
        return opened;
    }

    public void setOpened(int opened) {
        this.opened = opened;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getHotCity() {
        return hotCity;
    }

    public void setHotCity(int hotCity) {
        this.hotCity = hotCity;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }


}
