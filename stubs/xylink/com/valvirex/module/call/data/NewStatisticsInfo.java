package com.valvirex.module.call.data;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the XYLink SDK's statistics snapshot. Without a media engine there are no media
 * figures, so a snapshot holds only the call state it was taken in.
 */
public class NewStatisticsInfo {

    private final Map<String, Object> callState;

    public NewStatisticsInfo(Map<String, Object> callState) {
        this.callState = Collections.unmodifiableMap(callState);
    }

    @Override
    public String toString() {
        return "NewStatisticsInfo" + callState;
    }
}
