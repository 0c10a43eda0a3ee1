/*
 * Hospital service entries, each pairing an id from 0 to 8 with a Chinese display name; ids follow
 * declaration order, so ordinal() and getId() currently agree.
 */
package com.neusoft.healthcarebao.utils;

public enum HospSerInfo implements IdNameEnumable {
    QUANSHEN(0, "挂号"),
    TOUBU(1, "医院简介"),
    JINGBU(2, "就医指南"),
    SIZHI(3, "医院导航"),
    XIONGBU(4, "取报告"),
    BEIBU(5, "缴费"),
    FUBU(6, "知名专家"),
    YAOBU(7, "候诊排队"),
    PENQIANG(8,"住院");

    private int id;
    private String name;
    
    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }
    
    HospSerInfo(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Maps an id back to its constant through the shared EnumUtils lookup.
     */
    public static HospSerInfo parseById(int id) {
        return (HospSerInfo) EnumUtils.parseById(id, HospSerInfo.class);
    }
}
