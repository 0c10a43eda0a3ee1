/*
 * Finds the constant of an id-carrying enum whose getId equals the given id. It scans in
 * declaration order, so with duplicate ids the first one wins. Throws IllegalArgumentException
 * when nothing matches.
 */
package com.neusoft.healthcarebao.utils;

import java.util.EnumSet;

public class EnumUtils {

    private EnumUtils() {
    }

    public static <E extends Enum<E> & IdNameEnumable> Enum<E> parseById(int id, Class<E> clazz) {
        EnumSet<E> enums = EnumSet.allOf(clazz);

        for (E e : enums) {
            if (e.getId() == id) {
                return e;
            }
        }
        throw new IllegalArgumentException("Illegal argument id:" + id);
    }

}
