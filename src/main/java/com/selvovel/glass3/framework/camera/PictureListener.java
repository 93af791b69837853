/*
 * Receives still picture bytes, either raw frame data or JPEG-encoded.
 */
package com.selvovel.glass3.framework.camera;

public interface PictureListener {
    void onPictureTaken(byte[] data);
}
