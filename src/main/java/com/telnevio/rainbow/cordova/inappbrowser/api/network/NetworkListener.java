/*
 * Callback contract for network change notices, keyed by an identity string.
 */
package com.telnevio.rainbow.cordova.inappbrowser.api.network;

public interface NetworkListener {
    public void onChange();
    public String getIdentify();
}
