package com.telnevio.pontos.jssdk.common;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives, on the main thread, the actions that plugins send with BasePlugin.sendAction.
 */
public interface JsapiActionReceiver {
    void onReceive(Context context, String action, Bundle extras);
}
