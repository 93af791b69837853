/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), a small working replacement: a failed
 * database operation (of a download list kept in a database).
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
