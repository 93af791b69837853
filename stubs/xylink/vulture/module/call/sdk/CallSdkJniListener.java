package vulture.module.call.sdk;

import com.valvirex.rxbus.RxBus;

import vulture.module.call.CallManager;

/**
 * Stand-in for the XYLink call SDK's JNI listener, which turns the native call engine's callbacks
 * into bus messages on the call thread. There is no native engine in this stand-in, so no
 * callbacks ever arrive; it only keeps what it was built with.
 */
public class CallSdkJniListener {

    private final android.util.e looperThread;
    private final CallManager callManager;
    private final RxBus messageBus;

    public CallSdkJniListener(android.util.e looperThread, CallManager callManager, RxBus messageBus) {
        this.looperThread = looperThread;
        this.callManager = callManager;
        this.messageBus = messageBus;
    }
}
