/*
 * Declares what an attendance module offers: setup through init and setMode, check-in in four
 * forms that add a callback, a Device, or WiFi ids with an LBS location, check-out, capability
 * queries by action or key, and screens for records and statistics. Each check-in, check-out and
 * viewing call takes an Activity and a String value.
 */
package android.support.v7;

import android.app.Activity;

import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.WifiIds;

public interface AttendanceService extends BaseService {

    public void init();
    public void setMode(int mode);
    public void checkIn(Activity activity, String value);
    public void checkInWithCallback(Activity activity, String value, ActionListener l);
    public void checkInDevice(Activity activity, String value, Device device);
    public void checkInLocation(Activity activity, String value, WifiIds wifiIds, LBSLocation lbsLocation, Device device);
    public void checkOut(Activity activity, String value);
    public boolean isSupported(String action);
    public boolean isEnabled(String key);
    public void viewRecords(Activity activity, String value);
    public void viewStatistics(Activity activity, String value);

}
