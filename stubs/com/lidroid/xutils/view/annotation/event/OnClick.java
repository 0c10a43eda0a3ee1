/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): the @OnClick annotation.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method taking the clicked View; ViewUtils.inject makes it the click listener of the
 * views with these ids.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
