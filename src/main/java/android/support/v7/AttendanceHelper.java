/*
 * Static wrappers that forward attendance actions to the attendance service from ServiceLocator,
 * but only after isAvailable confirms the "/attendance/service" path with FeatureGate. When the
 * gate is closed, every void call does nothing and the two boolean queries return true. No state
 * is kept here: each call checks the gate and looks up the service again, so the outcome can
 * change from one call to the next.
 */
package android.support.v7;

import android.app.Activity;

import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.WifiIds;

public class AttendanceHelper {
    private static boolean isAvailable() {
        return FeatureGate.getInstance().isAllowed("/attendance/service");
    }

    public static void setMode(int detectionType) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().setMode(detectionType);
        }
    }

    /**
     * Goes to checkInWithCallback. When the gate is closed the listener is never invoked, so a
     * caller waiting on it gets no answer.
     */
    public static void check(Activity activity, String callId, ActionListener listener) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().checkInWithCallback(activity, callId, listener);
        }
    }

    public static void begin(Activity activity, String callId) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().checkIn(activity, callId);
        }
    }

    /**
     * Returns true when the gate is closed, so a missing service counts as ready; otherwise the
     * service's isSupported decides.
     */
    public static boolean isReady(String callId) {
        return !isAvailable() ? true : ServiceLocator.getInstance().getAttendanceService().isSupported(callId);
    }

    /**
     * Same closed-gate default of true as isReady; otherwise the answer comes from the service's
     * isEnabled.
     */
    public static boolean isDone(String callId) {
        return !isAvailable() ? true : ServiceLocator.getInstance().getAttendanceService().isEnabled(callId);
    }

    /**
     * Wifi, location and device arguments go unchanged, in order, to checkInLocation.
     */
    public static void submit(Activity activity, String callId, WifiIds wifiIds, LBSLocation lbsLocation, Device device) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().checkInLocation(activity, callId, wifiIds, lbsLocation, device);
        }
    }

    public static void end(Activity activity, String callId) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().checkOut(activity, callId);
        }
    }

    /**
     * Forwards to the service's viewRecords, not to a pause method.
     */
    public static void pause(Activity activity, String callId) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().viewRecords(activity, callId);
        }
    }

    /**
     * Forwards to the service's viewStatistics.
     */
    public static void resume(Activity activity, String callId) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().viewStatistics(activity, callId);
        }
    }

    /**
     * Forwards to checkInDevice with the device unchanged.
     */
    public static void bind(Activity activity, String callId, Device device) {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().checkInDevice(activity, callId, device);
        }
    }

    /**
     * Calls the service's init; it can run any number of times and has no effect while the gate is
     * closed.
     */
    public static void reset() {
        if (isAvailable()) {
            ServiceLocator.getInstance().getAttendanceService().init();
        }
    }
}
