package com.neusoft.healthcarebao.utils;

/**
 * A family member's relation to the user, by the relationId the server keeps for a patient
 * (the same order as the family_member_relation array: id 1 is its first entry).
 */
public enum RelationShip implements IdNameEnumable {
    /**
     * The ids are sent to and stored by the server. Changing or reordering one breaks stored
     * relations and the match with family_member_relation.
     */
    ME(1, "本人"),
    MOM(2, "母亲"),
    DAD(3, "父亲"),
    BROTHER(4, "兄弟"),
    SISTER(5, "姐妹"),
    SON(6, "儿子"),
    DAUGHTER(7, "女儿"),
    RELATIVE(8, "亲戚"),
    FRIEND(9, "朋友"),
    OTHER(10, "其他"),
    SPOUSE(11, "配偶");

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

    RelationShip(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Lookup goes through EnumUtils, so an unknown id throws IllegalArgumentException.
     */
    public static RelationShip parseById(int id) {
        return (RelationShip) EnumUtils.parseById(id, RelationShip.class);
    }
}
