/*
 * Pairs each body region with a fixed id from 0 to 11 and a display name, and converts stored ids
 * back into constants.
 */
package com.neusoft.healthcarebao.utils;

public enum BodyPartLevel implements IdNameEnumable {

    QUANSHEN(0, "全身"),
    TOUBU(1, "头部"),
    JINGBU(2, "颈部"),
    SIZHI(3, "四肢"),
    XIONGBU(4, "胸部"),
    BEIBU(5, "背部"),
    FUBU(6, "腹部"),
    YAOBU(7, "腰部"),
    PENQIANG(8, "盆腔"),
    TUNBU(9, "臀部"),
    SHENGZHI(10, "生殖部位"),
    PIFU(11, "皮肤");

    private int id;
    private String name;

    private BodyPartLevel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }


    /**
     * Scans all constants in order; an id outside 0 to 11 throws IllegalArgumentException.
     */
    public static BodyPartLevel parseById(int id) {
        return (BodyPartLevel) EnumUtils.parseById(id, BodyPartLevel.class);
    }
}
