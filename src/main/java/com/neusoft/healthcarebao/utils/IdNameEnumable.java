/*
 * Contract for enums that carry a numeric id and a display name.
 */
package com.neusoft.healthcarebao.utils;

public interface IdNameEnumable {
    int getId();
    String getName();
}
