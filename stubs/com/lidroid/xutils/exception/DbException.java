/*
 * Stand-in for xUtils 2 (com.lidroid.xutils, not served): DbException.
 */
package com.lidroid.xutils.exception;

/**
 * A failed DbUtils operation.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
