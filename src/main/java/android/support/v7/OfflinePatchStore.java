/*
 * Storage contract for offline patches: saving reports success through an rx Observable, while
 * loading and deletion return directly.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.OfflinePatch;

import java.util.ArrayList;

public interface OfflinePatchStore {
    void deleteOfflinePatch(String store);
    OfflinePatch loadOfflinePatch(String vn);
    ArrayList<OfflinePatch> loadOfflinePatches();
    rx.Observable<Boolean> saveOfflinePatches(ArrayList<OfflinePatch> offlinePatches);
}
