/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a sign-in/share service: a
 * response from WeChat (errCode 0 = OK, -2 = user cancelled, -3 = failed, -4 = denied).
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    public int errCode;
    public String transaction;
}
