/*
 * Implements AttendanceService by putting each attendance and stay action behind a runtime request
 * for storage read, storage write and Wi-Fi state permissions, then forwarding to the
 * AttendanceManager or StayManager instance looked up for the stored context and source.
 * setContext must run before any action, because the managers and the refusal toast both use that
 * context. When permission is refused, the action is dropped and a toast is shown at most once per
 * three seconds; errors from the request itself are swallowed, so the action is dropped without a
 * toast. isSupported, isEnabled and init skip the permission step.
 */
package android.support.v7;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.tbruyelle.rxpermissions.RxPermissions;

import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.AttendanceLBSItem;
import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.WifiIds;
import com.telnevio.rainbow.common.util.ToastUtil;

public class AttendanceActionHandler implements AttendanceService {

    /**
     * Mode passed to every manager lookup; 1 until setMode changes it, and only later lookups see
     * the new value.
     */
    private int source = 1;


    private Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setMode(int source) {
        this.source = source;
    }

    @Override
    public void checkInWithCallback(Activity activity, final String userId, final ActionListener listener) {
        requestStoragePermissions(activity, new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // listener goes to fetchSetting only on grant; when refused, it receives no
                    // call from here.
                    AttendanceManager.getInstance(context, source).fetchSetting(userId, listener);
                } else {
                    showNotRequiredToast(context);
                }
            }
        });
    }

    @Override
    public void checkIn(Activity activity, final String userId) {
        requestStoragePermissions(activity, new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // Syncs the attendance setting through syncSettingIfStale; no clock-in is made
                    // on this path.
                    AttendanceManager.getInstance(context, source).syncSettingIfStale(userId);
                } else {
                    showNotRequiredToast(context);
                }
            }
        });
    }

    @Override
    public boolean isSupported(String userId) {
        // Reports whether the user has the off-duty type; isEnabled below checks the on-duty type.
        return AttendanceManager.getInstance(context, source).hasOffDutyType(userId);
    }

    @Override
    public boolean isEnabled(String userId) {
        return AttendanceManager.getInstance(context, source).hasOnDutyType(userId);
    }

    @Override
    public void checkInLocation(Activity activity, final String userId, final WifiIds wifiIds, final LBSLocation location, final Device device) {
        requestStoragePermissions(activity, new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // Same field copy as AttendanceUtils.toDeviceItem, with the device platform
                    // stored as os.
                    AttendanceDeviceItem deviceItem = new AttendanceDeviceItem();
                    deviceItem.id = device.id;
                    deviceItem.model = device.model;
                    deviceItem.manufacturer = device.manufacturer;
                    deviceItem.os = device.platform;
                    deviceItem.imsi = device.imsi;

                    AttendanceLBSItem lbs = new AttendanceLBSItem();
                    lbs.name = location.getName();
                    lbs.lat = location.getLatitude();
                    lbs.lng = location.getLongitude();
                    // The location's scale is sent as the accuracy of the clock-in point.
                    lbs.accuracy = location.getScale();

                    AttendanceManager.getInstance(context, source).clockin(userId, lbs, wifiIds, deviceItem);
                } else {
                    showNotRequiredToast(context);
                }
            }
        });
    }

    @Override
    public void checkOut(Activity activity, final String userId) {
        requestStoragePermissions(activity, new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // Uploads the user's offline records; no separate check-out call is made here.
                    AttendanceManager.getInstance(context, source).uploadOfflineRecords(userId);
                } else {
                    showNotRequiredToast(context);
                }
            }
        });
    }

    @Override
    public void viewRecords(Activity activity, final String userId) {
        requestStoragePermissions(activity, new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    StayManager.getInstance(context, source).syncStaySetting(userId);
                } else {
                    showNotRequiredToast(context);
                }
            }
        });
    }

    @Override
    public void viewStatistics(Activity activity, final String userId) {
        // A null activity skips the permission request, which needs an activity, and runs stay
        // detection directly.
        if (activity != null) {
            requestStoragePermissions(activity, new ActionCallback<Boolean>() {
                @Override
                public void call(Boolean granted) {
                    if (granted) {
                        StayManager.getInstance(context, source).checkStayDetect(userId);
                    } else {
                        showNotRequiredToast(context);
                    }
                }
            });
        } else {
            StayManager.getInstance(context, source).checkStayDetect(userId);
        }
    }

    @Override
    public void checkInDevice(Activity activity, final String userId, final Device device) {
        requestStoragePermissions(activity, new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    StayManager.getInstance(context, source).reportStay(userId, device);
                } else {
                    showNotRequiredToast(context);
                }
            }
        });
    }

    @Override
    public void init() {
        // Releases the StayManager for the current context and source.
        StayManager.getInstance(context, source).release();
    }

    /**
     * 请求存储读写及WiFi状态权限，授权结果交给callback处理
     */
    private void requestStoragePermissions(Activity activity, ActionCallback<Boolean> callback) {
        // RxPermissions emits true only when all three permissions are granted.
        new RxPermissions(activity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE)
                .subscribe(callback, new ActionCallback<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // 忽略权限请求中的异常
                    }
                });
    }

    /**
     * Time of the last refusal toast; it starts at 0, so the first refusal always shows one.
     */
    private long lastToastTime;

    /**
     * Throttles the refusal toast: after a toast at 10000 ms, a refusal at 12000 is skipped (2000
     * is not over 3000) and one at 13500 shows. context must be an Activity, since the toast is
     * posted through its runOnUiThread.
     */
    private void showNotRequiredToast(final Context context) {
        // 3秒内只提示一次
        if (System.currentTimeMillis() - lastToastTime > 3000L) {
            lastToastTime = System.currentTimeMillis();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(context, Resources2.StringIds.attendance_permission_not_required);
                }
            });
        }
    }
}
