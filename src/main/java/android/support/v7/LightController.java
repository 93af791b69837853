/*
 * Keeps light listener stubs in a concurrent map keyed by Object; release, called from
 * Glass3Manager, unregisters each one from the light service and empties the map.
 */
package android.support.v7;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.selvovel.glass3.sdk.hid.LightEventListener.LightEventListenerStub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class LightController {

    private ConcurrentMap<Object, LightEventListenerStub> pendingEvents = new
            ConcurrentHashMap<>();
    private com.selvovel.glass3.sdk.hid.LightService lightService;
    private Handler handler = new Handler(Looper.getMainLooper());

    public LightController(com.selvovel.glass3.sdk.hid.LightService lightService) {
        this.lightService = lightService;
    }

    public void release() {
        if (pendingEvents != null) {
            for (Map.Entry<Object, LightEventListenerStub> entry : pendingEvents.entrySet()) {
                LightEventListenerStub value = entry.getValue();
                try {
                    // Unregisters only when the service is present and its binder alive; a
                    // RemoteException for one entry is printed without stopping the loop.
                    if (lightService != null && lightService.asBinder().isBinderAlive()) {
                        lightService.unregisterListener(value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // The map is emptied however each unregister went.
            pendingEvents.clear();
        }
    }

}
