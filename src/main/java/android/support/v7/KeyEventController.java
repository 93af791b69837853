/*
 * Created by Glass3Manager around the key event service interface and released by it when that
 * connection ends or the manager is released. release walks the stub map, unregistering each stub
 * only while the service binder is alive, then clears the map and the local key state.
 */
package android.support.v7;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.selvovel.glass3.sdk.hid.KeyEventListener.KeyEventListenerStub;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Holds one remote listener stub per KeyEventListenerKey key. release unregisters them all and resets the local key
 * state.
 */
public class KeyEventController implements KeyEventCallbacks {

    private com.selvovel.glass3.sdk.hid.KeyEventService keyEventService;
    /**
     * ConcurrentHashMap iteration in release does not throw if entries change during the loop.
     */
    private ConcurrentMap<KeyEventListenerKey, KeyEventListenerStub> callbacks = new ConcurrentHashMap<>();
    private int state;
    private KeyCallback keyCallback;
    private KeyListener keyListener;
    private boolean active;
    private int lastKeyCode = -1;
    private Handler handler = new Handler(Looper.getMainLooper());
    private KeyEventListenerKey defaultKey = new KeyEventListenerKey() {
    };

    public KeyEventController(com.selvovel.glass3.sdk.hid.KeyEventService keyEventService) {
        this.keyEventService = keyEventService;
    }

    public void release() {
        if (callbacks != null) {
            for (Map.Entry<KeyEventListenerKey, KeyEventListenerStub> entry : callbacks.entrySet()) {
                KeyEventListenerStub value = entry.getValue();
                try {
                    // A dead binder skips the unregister, since the remote side is gone; each
                    // stub's RemoteException is printed and the loop moves on.
                    if (keyEventService.asBinder().isBinderAlive()) {
                        keyEventService.unregisterListener(value);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // Cleared even for stubs whose unregister was skipped or failed.
            callbacks.clear();
        }
        keyCallback = null;
        keyListener = null;
        active = false;
        state = 0;
    }
}
