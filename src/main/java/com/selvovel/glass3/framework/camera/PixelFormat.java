/*
 * Pixel formats for frame callbacks. getValue supplies the integer that is sent to the camera
 * service.
 */
package com.selvovel.glass3.framework.camera;

public enum PixelFormat
{
    PIXEL_FORMAT_RAW(0), PIXEL_FORMAT_NV21(5),PIXEL_FORMAT_YV12(6);
    private int value;

    public int getValue() {
        return value;
    }

    private PixelFormat(int i) {
        this.value = i;
    }
}
