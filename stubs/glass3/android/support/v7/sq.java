package android.support.v7;

import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SelvoVel glass3 SDK's device controller (obfuscated sq), built by Glass3Manager on the
 * platform service ta: a() reads the glass's device state (6 = connected, 0 when the service
 * cannot answer), a(sp)/b(sp) add and remove device listeners, release drops them. Device events
 * come from the glass3 platform, which is not part of this build, so the listeners hear none.
 */
public class sq {

    private final ta platformService;
    private final List<sp> listeners = new CopyOnWriteArrayList<>();

    public sq(ta platformService) {
        this.platformService = platformService;
    }

    public int a() {
        if (platformService == null || !platformService.asBinder().isBinderAlive()) {
            return 0;
        }
        try {
            return platformService.getDeviceState();
        } catch (RemoteException e) {
            return 0;
        }
    }

    public void a(sp listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b(sp listener) {
        listeners.remove(listener);
    }

    public void release() {
        listeners.clear();
    }
}
