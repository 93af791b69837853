package vulture.module.call;

import android.content.Context;
import android.log.L;
import android.util.SparseArray;

import com.valvirex.module.call.data.CallInfo;
import com.valvirex.module.call.data.CallStatistics;
import com.valvirex.module.call.data.FECCCommand;
import com.valvirex.module.call.data.NewStatisticsInfo;
import com.valvirex.module.call.data.Provision;
import com.valvirex.rxbus.RxBus;
import com.valvirex.sdk.module.settings.CallSettings;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the XYLink call SDK's CallManager: keeps the call state machine (registration,
 * network, incoming, outgoing and connected calls, mute and device switches) without a native
 * engine, call server or media. An outgoing call needs a registration with a call server, which
 * only the native engine can make; without one makeCall returns -1 (no call placed).
 */
public class CallManager {

    private static final String TAG = "CallManager";

    private static final String STATE_INCOMING = "INCOMING";
    private static final String STATE_OUTGOING = "OUTGOING";
    private static final String STATE_CONNECTED = "CONNECTED";

    private final Context context;
    private final RxBus messageBus;
    private final CallListener listener;
    private final CallSettings callSettings;
    private final CallEvents callEvents;

    private final Map<Integer, String> callStates = new LinkedHashMap<>();
    private final Map<Integer, CallInfo> callInfos = new HashMap<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private boolean initialized;
    private boolean started;
    private boolean registered;
    private InetAddress registeredAddress;
    private android.util.a networkState;
    private Provision provision;
    private int nextCallIndex = 1;
    private int activeCall = -1;

    public CallManager(Context context, RxBus messageBus, CallListener listener, CallSettings callSettings,
                       CallEvents callEvents) {
        this.context = context;
        this.messageBus = messageBus;
        this.listener = listener;
        this.callSettings = callSettings;
        this.callEvents = callEvents;
    }

    public void init() {
        initialized = true;
    }

    public void start() {
        started = initialized;
    }

    public void release() {
        callStates.clear();
        callInfos.clear();
        activeCall = -1;
        registered = false;
        started = false;
        initialized = false;
    }

    public NewStatisticsInfo getStatistics() {
        return new NewStatisticsInfo(getStatusMap());
    }

    public Map<String, Object> getStatusMap() {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("started", started);
        status.put("registered", registered);
        status.put("registeredAddress", registeredAddress == null ? null : registeredAddress.getHostAddress());
        status.put("network", networkState == null ? null : networkState.toString());
        status.put("calls", new LinkedHashMap<>(callStates));
        status.put("activeCall", activeCall);
        status.put("provision", provision == null ? null : provision.toString());
        status.putAll(settings);
        return status;
    }

    public boolean isInCall() {
        return activeCall >= 0 && STATE_CONNECTED.equals(callStates.get(activeCall));
    }

    /** Busy while any call is being placed or is connected. */
    public boolean isBusy() {
        for (String state : callStates.values()) {
            if (STATE_OUTGOING.equals(state) || STATE_CONNECTED.equals(state)) {
                return true;
            }
        }
        return false;
    }

    public String getCallId() {
        CallInfo info = callInfos.get(activeCall);
        return info == null ? null : info.getCallId();
    }

    public void setMuted(boolean muted) {
        settings.put("muted", muted);
    }

    public void setMicMuted(boolean muted) {
        settings.put("micMuted", muted);
    }

    public void setMediaMuted(int callIndex, boolean muted, boolean forceSendIFrame, String mediaType) {
        if (callStates.containsKey(callIndex)) {
            settings.put("mediaMuted." + mediaType, muted);
        }
    }

    public void setLocalVideo(boolean show) {
        settings.put("localVideo", show);
    }

    public void enableLocalVideo() {
        settings.put("localVideo", true);
    }

    public void enableVideo(boolean enable) {
        settings.put("video", enable);
    }

    public void enableOpus(String config) {
        settings.put("opus", config);
    }

    /**
     * Places an outgoing call. Returns its index, or -1 when no call server registration or no
     * usable network is there to carry it.
     */
    public int makeCall(String remoteUri, String customizedMsg) {
        if (!registered || networkState == null || !networkState.a()) {
            L.i(TAG, "makeCall " + remoteUri + ": no call server is reachable (registered=" + registered
                    + ", network=" + networkState + ")");
            return -1;
        }
        int index = nextCallIndex++;
        callStates.put(index, STATE_OUTGOING);
        callInfos.put(index, new CallInfo(remoteUri, null, String.valueOf(index)));
        activeCall = index;
        return index;
    }

    public void onIncomingCall(int callIndex, CallInfo callInfo) {
        callStates.put(callIndex, STATE_INCOMING);
        callInfos.put(callIndex, callInfo);
    }

    public void acceptCall(int callIndex, CallInfo callInfo) {
        if (STATE_INCOMING.equals(callStates.get(callIndex))) {
            callStates.put(callIndex, STATE_CONNECTED);
            callInfos.put(callIndex, callInfo);
            activeCall = callIndex;
        }
    }

    public void rejectCall(int callIndex, String reason) {
        L.i(TAG, "rejectCall " + callIndex + ", reason=" + reason);
        dropCall(callIndex);
    }

    public void rejectIncomingCall(int callIndex, String reason) {
        if (STATE_INCOMING.equals(callStates.get(callIndex))) {
            rejectCall(callIndex, reason);
        }
    }

    public void endCall() {
        callStates.clear();
        callInfos.clear();
        activeCall = -1;
    }

    public void transferCall(int callIndex, String transferTo, String conferenceId) {
        if (callStates.containsKey(callIndex)) {
            settings.put("transfer." + callIndex, transferTo + "@" + conferenceId);
        }
    }

    public void farEndHardwareControl(int callIndex, FECCCommand command, int value) {
        if (callStates.containsKey(callIndex)) {
            settings.put("fecc." + callIndex, command + ":" + value);
        }
    }

    public void setFarEndControl(int callIndex, boolean enable) {
        if (callStates.containsKey(callIndex)) {
            settings.put("farEndControl." + callIndex, enable);
        }
    }

    public void onRemoteVideoReceived(int callIndex) {
        L.i(TAG, "remote video for call " + callIndex + " (no media engine)");
    }

    public void switchSpeakerOnMode(boolean speakerOn) {
        settings.put("speakerOn", speakerOn);
    }

    public void changeAudioMode(int mode) {
        settings.put("audioMode", mode);
    }

    public void startRecord(int callIndex, String conferenceId) {
        if (callStates.containsKey(callIndex)) {
            settings.put("recording." + callIndex, conferenceId);
        }
    }

    public void stopRecord(int callIndex, String conferenceId) {
        settings.remove("recording." + callIndex);
    }

    public void onRegistered(boolean success, InetAddress address) {
        registered = success;
        registeredAddress = success ? address : null;
    }

    public void unregister(String reason) {
        L.i(TAG, "unregister, reason=" + reason);
        registered = false;
        registeredAddress = null;
    }

    public void onNetworkStateChanged(android.util.a state) {
        networkState = state;
    }

    public void setProvision(Provision provision) {
        this.provision = provision;
    }

    public void setNetworkConfig(String config) {
        settings.put("networkConfig", config);
    }

    private void dropCall(int callIndex) {
        callStates.remove(callIndex);
        callInfos.remove(callIndex);
        if (activeCall == callIndex) {
            activeCall = -1;
        }
    }

    /** What CallManager needs from its owner (CallModule). */
    public interface CallEvents {

        /** True when the caller is not on the call thread. */
        boolean isOffThread();

        void dispatchStatistics(SparseArray<CallStatistics> statistics);
    }
}
