/*
 * Tracks sensor listener stubs wrapped in PendingSensorEvent and, when Glass3Manager releases it,
 * removes each from the sensor service before emptying the map.
 */
package android.support.v7;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.selvovel.glass3.sdk.hid.SensorEventListener.SensorEventListenerStub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This has the same shape as LightController, but each entry wraps its stub in PendingSensorEvent and removal
 * goes through removeListener.
 */
public class SensorController {

    private com.selvovel.glass3.sdk.hid.SensorService sensorService;
    private ConcurrentMap<Object, PendingSensorEvent> pendingEvents = new ConcurrentHashMap<>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public SensorController(com.selvovel.glass3.sdk.hid.SensorService sensorService) {
        this.sensorService = sensorService;
    }

    public void release() {
        if (pendingEvents != null) {
            for (Map.Entry<Object, PendingSensorEvent> entry : pendingEvents.entrySet()) {
                // The stub is read from the wrapper's event field; the wrapper itself is never
                // passed to the service.
                SensorEventListenerStub value = entry.getValue().event;
                try {
                    // Skips removal when the service is absent or its binder has died; a
                    // RemoteException for one entry is printed and the rest are still processed.
                    if (sensorService != null && sensorService.asBinder().isBinderAlive()) {
                        sensorService.removeListener(value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            pendingEvents.clear();
        }
    }

    /**
     * Holder with a single stub field, stored in pendingEvents under any Object key.
     */
    private static class PendingSensorEvent {
        SensorEventListenerStub event;
    }

}
