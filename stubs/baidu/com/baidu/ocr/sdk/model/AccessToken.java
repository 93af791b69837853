/*
 * Stand-in for the Baidu OCR SDK: the cloud's access token. The cloud is not here, so none is ever
 * issued (see OCR).
 */
package com.baidu.ocr.sdk.model;

public class AccessToken {

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
