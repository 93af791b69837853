/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), a small working replacement: a failed
 * HTTP request; the code is the HTTP status, or 0 when the request never got one.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
