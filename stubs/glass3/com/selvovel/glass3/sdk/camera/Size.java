package com.selvovel.glass3.sdk.camera;

/**
 * Stand-in for the SelvoVel glass3 camera SDK's frame size: the UVC format type, frame type,
 * format index and the size in pixels.
 */
public class Size {

    public final int type;
    public final int frameType;
    public final int index;
    public final int width;
    public final int height;

    public Size(int type, int frameType, int index, int width, int height) {
        this.type = type;
        this.frameType = frameType;
        this.index = index;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
