/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a sign-in/share service: the
 * receiver of the requests and responses that WeChat sends back to the app.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
