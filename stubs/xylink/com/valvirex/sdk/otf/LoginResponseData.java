package com.valvirex.sdk.otf;

/**
 * Stand-in for the XYLink OTF SDK's login answer. No XYLink server is reachable from the
 * stand-in NemoSDK, so no login ever succeeds and none is made.
 */
public class LoginResponseData {
}
