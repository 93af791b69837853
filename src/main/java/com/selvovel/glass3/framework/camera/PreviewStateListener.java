/*
 * Receives preview start and stop events, delivered on the main thread.
 */
package com.selvovel.glass3.framework.camera;

public interface PreviewStateListener {
    void onPreviewStarted();

    void onPreviewStopped();
}
