package vulture.module.call;

import android.util.SparseArray;

import com.valvirex.module.call.data.CallStatistics;

/**
 * Stand-in for the XYLink call SDK's CallManager listener (see CallManager): receives the call
 * statistics.
 */
public interface CallListener {

    void onStatistics(SparseArray<CallStatistics> statistics);
}
