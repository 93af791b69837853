package com.telnevio.spider.network.response;

import com.telnevio.spider.Config;

/**
 * Reply of the tracking server: errcode (Config.ERRCODE) and errmsg.
 */
public class BaseResponse {

    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public boolean isOK() {
        return errcode == Config.ERRCODE.OK;
    }
}
