/*
 * Invoked when picture data arrives, before its bytes are copied.
 */
package com.selvovel.glass3.framework.camera;

public interface ShutterListener {

    void onShutter();

}
