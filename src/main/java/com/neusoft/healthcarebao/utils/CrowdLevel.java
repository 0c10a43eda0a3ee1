/*
 * Defines four population groups with ids 0 to 3 and display names, and converts an id back into
 * its constant.
 */
package com.neusoft.healthcarebao.utils;


public enum CrowdLevel implements IdNameEnumable {
    WOMEN(0, "女性"),
    MEN(1, "男性"),
    OLDMEN(2, "老人"),
    CHILD(3, "儿童");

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

    private CrowdLevel(int id, String name) {
        this.id = id;
        this.name = name;
    }


    /**
     * Any id other than 0 to 3 throws IllegalArgumentException instead of returning null.
     */
    public static CrowdLevel parseById(int id) {
        return (CrowdLevel) EnumUtils.parseById(id, CrowdLevel.class);
    }
}
