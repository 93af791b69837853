/*
 * State names as an enum with five constants; no transitions between them are defined here.
 */
package com.telnevio.rainbow.android.pushservice.consts;

/**
 * 状态
 */
public enum ST {
    ACTIVE,
    START,
    PAUSE,
    RESUME,
    DESTROY
}
