/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a sign-in/share service: the
 * "send a message to a chat or the timeline" request and its response.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
