/*
 * Hospital grade constants, each pairing a fixed id from 1 to 6 with a Chinese display name
 * through the IdNameEnumable contract.
 */
package com.neusoft.healthcarebao.utils;

public enum HospLevel implements IdNameEnumable {
    THREE_GRADE_A(1, "三级甲等"),
    THREE_GRADE(2, "三级"),
    TWO_GRADE_A(3, "二级甲等"),
    TWO_GRADE(4, "二级"),
    ONE_GRADE_A(5, "一级甲等"),
    ONE_GRADE(6, "一级");
   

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
    
    HospLevel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reverse lookup from a stored id, delegated to the shared EnumUtils helper and cast back to
     * this enum.
     */
    public static HospLevel parseById(int id) {
        return (HospLevel) EnumUtils.parseById(id, HospLevel.class);
    }
}
