package com.valvirex.sdk.module;

import android.util.SparseArray;

import com.valvirex.module.call.data.CallStatistics;

/**
 * Stand-in for the XYLink SDK's CallModule listener: receives the call statistics.
 */
public interface CallModuleListener {

    void onStatistics(SparseArray<CallStatistics> statistics);
}
