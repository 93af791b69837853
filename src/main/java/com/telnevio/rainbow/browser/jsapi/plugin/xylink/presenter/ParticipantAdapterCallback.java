/*
 * Receives participant row actions: mute clicks come with the row position, hangup clicks with the
 * item alone.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.presenter;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ParticipantItem;

public interface ParticipantAdapterCallback {
    void onMuteClick(ParticipantItem item, int position);
    void onHangupClick(ParticipantItem item);
}
