package com.valvirex.sdk.module;

import android.util.SparseArray;

import com.valvirex.module.call.data.CallStatistics;

import vulture.module.call.CallListener;

/**
 * Stand-in for the XYLink SDK's CallListener factory: makes the CallManager listener that hands
 * the statistics on to the CallModule.
 */
final class CallListenerFactory {

    private CallListenerFactory() {
    }

    static CallListener create(final CallModule module) {
        return new CallListener() {
            @Override
            public void onStatistics(SparseArray<CallStatistics> statistics) {
                module.dispatchStatistics(statistics);
            }
        };
    }
}
