/*
 * Runs attendance clock-in. It fetches and caches the clock-in setting, checks the current period
 * against the Wi-Fi and location rules, and sends the request. A success becomes a stored record,
 * a notification and a broadcast. A rejected or failed request is stored offline, and
 * uploadOfflineRecords later resends it. Storage goes through AttendanceManager2, and network
 * calls go through AttendanceApi on an io-to-main scheduler. The syncing flag is shared state that
 * keeps setting fetches from overlapping.
 */
package android.support.v7;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.AttendanceConstants.ResultCode;
import android.util.Log;

import com.google.gson.Gson;
import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.AttendanceLBSItem;
import com.telnevio.rainbow.attendance.model.AttendancePeriod;
import com.telnevio.rainbow.attendance.model.AttendanceRecord;
import com.telnevio.rainbow.attendance.model.AttendanceSetting;
import com.telnevio.rainbow.attendance.network.request.ClockinRequest;
import com.telnevio.rainbow.attendance.network.request.GetSettingRequest;
import com.telnevio.rainbow.attendance.network.request.OfflineClockinRequest;
import com.telnevio.rainbow.attendance.network.response.BaseResponse;
import com.telnevio.rainbow.attendance.network.response.GetSettingResponse;
import com.telnevio.rainbow.common.model.WifiIds;
import com.telnevio.spider.network.rxjava.RxHelper;

import java.util.ArrayList;

public class AttendanceManager {
    private static AttendanceManager instance;
    private Context context;
    private int clientType;
    /**
     * Set when a setting fetch starts and cleared in both of its callbacks. While it is set,
     * fetchSetting returns at once.
     */
    private boolean syncing = false;

    private AttendanceManager(Context context, int clientType) {
        this.context = context;
        this.clientType = clientType;
    }

    /**
     * Only the first call's context and clientType are kept. Later arguments are ignored.
     */
    public static AttendanceManager getInstance(Context context, int clientType) {
        if (null == instance) {
            instance = new AttendanceManager(context, clientType);
        }

        return instance;
    }

    public void syncSettingIfStale(final String uid) {
        if (isSettingStale(uid)) {
            // The listener does nothing, so the result of a background refresh only shows up in
            // storage.
            fetchSetting(uid, new ActionListener() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onFail(String reason) {
                }
            });
        }
    }

    public void fetchSetting(final String uid, final ActionListener listener) {
        // Any call made while a fetch is in flight is dropped without calling its listener.
        if (syncing) {
            return;
        }

        syncing = true;
        AttendanceApi.getInstance(context, clientType).getSetting(buildSettingRequest(uid))
                .compose(RxHelper.io_main())
                .subscribe(new ActionCallback() {
                    @Override
                    public void call(Object getSettingResponse) {
                        handleResponse((GetSettingResponse) getSettingResponse);
                    }

                    public void handleResponse(final GetSettingResponse getSettingResponse) {
                        syncing = false;

                        if (getSettingResponse.getErrcode() == ResultCode.successCode) {
                            //成功
                            long time = System.currentTimeMillis();
                            // The fetch time is written both into the setting and as the uid's
                            // separate update date. isSettingStale reads that separate date.
                            AttendanceSetting setting = getSettingResponse.getSetting();
                            setting.setLastUpdateDate(time);

                            AttendanceManager2.getInstance(context).saveSetting(uid, setting);
                            AttendanceManager2.getInstance(context).setSettingUpdateDate(uid, time);
                            listener.onComplete();
                        } else {
                            //获取失败
                            listener.onFail(new Gson().toJson(getSettingResponse));
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object throwable) {
                        handleError((Throwable) throwable);
                    }

                    public void handleError(final Throwable throwable) {
                        syncing = false;
                        //获取失败
                        listener.onFail(throwable.toString());
                        Log.e("AttendanceManager", throwable.toString());
                    }
                });
    }

    public boolean hasOnDutyType(String uid) {
        AttendanceSetting setting = AttendanceManager2.getInstance(context).getSetting(uid);

        // Returns true at the first type equal to 1. An empty list gives false.
        for (Integer type : setting.getAttendTypes()) {
            if (type == 1) {
                return true;
            }
        }

        return false;
    }

    public boolean hasOffDutyType(String uid) {
        AttendanceSetting setting = AttendanceManager2.getInstance(context).getSetting(uid);

        // Same scan as hasOnDutyType, but it matches type 0.
        for (Integer type : setting.getAttendTypes()) {
            if (type == 0) {
                return true;
            }
        }

        return false;
    }

    public void clockin(final String uid, AttendanceLBSItem lbs, final WifiIds wifi, AttendanceDeviceItem device) {
        AttendanceSetting setting = AttendanceManager2.getInstance(context).getSetting(uid);
        // The minute of day and wall-clock time are taken before the request, so the stored record
        // or offline entry carries the moment of clock-in rather than the response time.
        final int currentMinutes = AttendanceUtils.currentMinutesOfDay();
        final long currentDate = System.currentTimeMillis();
        final AttendancePeriod currentPeriod = AttendanceUtils.findPeriodAt(currentMinutes, setting.getAttendPeriods());
        // A refused check returns quietly, with no notification or broadcast.
        if (!canClockin(uid, currentPeriod, currentMinutes, setting, lbs, wifi)) {
            return;
        }

        final ClockinRequest request = buildClockinRequest(uid, lbs, wifi, device);
        AttendanceApi.getInstance(context, clientType).clockin(request).compose(RxHelper.io_main()).subscribe(new ActionCallback() {
            @Override
            public void call(Object baseResponse) {
                handleResponse((BaseResponse) baseResponse);
            }

            public void handleResponse(BaseResponse baseResponse) {
                if (baseResponse.getErrcode() == ResultCode.successCode) {
                    //打卡成功
                    saveRecord(uid, currentPeriod, currentDate);

                    String title = "";
                    String content = "";
                    int vibrating = 0;

                    title = context.getString(R.string.attendance_clockin_success);
                    // Period type 0 picks the on-duty texts and every other type picks the
                    // off-duty texts. The same rule is used for the broadcast below.
                    if (currentPeriod.getType() == 0) {
                        content = context.getString(R.string.attendance_on_duty_clockin_success);
                    } else {
                        content = context.getString(R.string.attendance_off_duty_clockin_success);
                    }
                    vibrating = 0;

                    // Type 0 makes the notification play the success sound and vibrate.
                    showClockinNotification(title, content, vibrating);

                    //send broadcast
                    String msg = "";
                    if (currentPeriod.getType() == 0) {
                        msg = context.getString(R.string.attendance_on_duty_success_notify);
                    } else {
                        msg = context.getString(R.string.attendance_off_duty_success_notify);
                    }

                    sendNotifyBroadcast(msg);
                } else {
                    //失败，存储离线
                    saveOfflineClockin(request, currentPeriod, currentDate);
                }
            }
        }, new ActionCallback() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(final Throwable throwable) {
                saveOfflineClockin(request, currentPeriod, currentDate);
            }
        });
    }

    /**
     * Resends one stored request. Only a success response removes the stored entry and writes the
     * record, using the original period and date. A failure or non-success errcode leaves the
     * entry for the next uploadOfflineRecords.
     */
    private void uploadOfflineRequest(final OfflineClockinRequest request) {
        AttendanceApi.getInstance(context, clientType).clockin(request.getClockinRequest()).compose(RxHelper.io_main()).subscribe(new ActionCallback() {
            @Override
            public void call(Object baseResponse) {
                handleResponse((BaseResponse) baseResponse);
            }

            public void handleResponse(BaseResponse baseResponse) {
                if (baseResponse.getErrcode() == ResultCode.successCode) {
                    AttendanceManager2.getInstance(context).removeOfflineClockin(request.getUid(), request.getId());
                    saveRecord(request.getUid(), request.getPeriod(), request.getDate());

                    String title = "";
                    String content = "";
                    // Type 1 gives a silent notification with its own id, so it does not replace a
                    // success notification.
                    int vibrating = 1;

                    title = context.getString(R.string.attendance_offline_clockin_upload_success);
                    content = context.getString(R.string.attendance_offline_clockin_upload_success_tip);

                    showClockinNotification(title, content, vibrating);

                    sendNotifyBroadcast(context.getString(R.string.attendance_offline_clockin_upload_success));
                }
            }
        }, new ActionCallback() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(final Throwable throwable) {

            }
        });
    }

    /**
     * Stores the request with its period and date, then shows a silent notification and broadcasts
     * the same content text.
     */
    private void saveOfflineClockin(ClockinRequest request, AttendancePeriod period, final long date) {
        saveOfflineRequest(request, period, date);

        showClockinNotification(context.getString(R.string.attendance_offline_clockin_success_title),
                context.getString(R.string.attendance_offline_clockin_success_content), 1);

        sendNotifyBroadcast(context.getString(R.string.attendance_offline_clockin_success_content));
    }

    public void uploadOfflineRecords(String uid) {
        ArrayList<OfflineClockinRequest> requests = AttendanceManager2.getInstance(context).getOfflineClockins(uid);
        // Each stored request is sent at once and on its own. Results are not awaited, so uploads
        // may finish in any order.
        if (requests.size() == 0) {
            return;
        }

        for (OfflineClockinRequest request : requests) {
            uploadOfflineRequest(request);
        }
    }


    private GetSettingRequest buildSettingRequest(String uid) {
        AttendanceSetting setting = AttendanceManager2.getInstance(context).getSetting(uid);

        GetSettingRequest request = new GetSettingRequest();
        request.setUid(uid);
        // The request carries the update date of the locally stored setting.
        request.setDate(setting.getUpdateDate());

        return request;
    }

    private ClockinRequest buildClockinRequest(String uid, AttendanceLBSItem lbs, WifiIds wifi, AttendanceDeviceItem device) {
        ClockinRequest request = new ClockinRequest();
        request.setUid(uid);
        request.setPlatform(AttendanceConstants.platform);
        request.setWifi(wifi);
        request.setLbs(lbs);
        request.setDevice(device);

        return request;
    }

    /**
     * Refuses when there is no setting, when the period is empty or already recorded, or when a
     * type 1 period is checked before its start minute. Each check result starts at 1 (failed) and
     * is computed only if its attend type is configured. For example, with types [0] only and
     * concurrent 0, a matching Wi-Fi gives wifiResult 0, so clock-in is allowed even though
     * lbsResult stays 1.
     */
    private boolean canClockin(String uid, AttendancePeriod period, long currentMinutes, AttendanceSetting setting, AttendanceLBSItem item, WifiIds wifi) {
        if (setting.isEmpty()) {
            return false;
        }

        // The start minute is compared with currentMinutes, which is a minute of the day.
        if (period.getType() == 1 && currentMinutes < period.getDate()) {
            return false;
        }

        if (period.isEmpty()) {
            return false;
        }

        if (AttendanceUtils.isPeriodRecorded(context, uid, period)) {
            return false;
        }

        // 0 means the check passed; a check that is not configured counts as failed
        int wifiResult = 1, lbsResult = 1;
        if (AttendanceUtils.hasZero(setting.getAttendTypes())) {
            wifiResult = AttendanceUtils.notContainsWifi(setting.getWifis(), wifi);
        }

        if (AttendanceUtils.hasOne(setting.getAttendTypes())) {
            lbsResult = AttendanceUtils.isNotWithinRange(setting.getLBSRange(), setting.getLBSLocations(), item);
        }

        // Concurrent 1 needs every check to pass, so a configuration missing either type can never
        // clock in.
        if (setting.getConcurrent() == 1) {
            return wifiResult == 0 && lbsResult == 0;
        }

        return wifiResult == 0 || lbsResult == 0;
    }

    private boolean isSettingStale(String uid) {
        long lastDate = AttendanceManager2.getInstance(context).getSettingUpdateDate(uid);
        long currentDate = System.currentTimeMillis();

        // Stale once at least 86,400,000 ms have passed. For example, a setting saved exactly 24
        // hours ago is refetched.
        return (currentDate - lastDate) >= 1L * 60 * 60 * 24 * 1000;
    }

    private void saveRecord(String uid, AttendancePeriod period, long date) {
        AttendanceRecord record = new AttendanceRecord();
        record.setApid(period.getApid());
        record.setType(period.getType());
        record.setDate(date);

        AttendanceManager2.getInstance(context).addRecord(uid, record);
    }

    private void saveOfflineRequest(ClockinRequest request, AttendancePeriod period, long date) {
        AttendanceManager2.getInstance(context).saveOfflineClockin(request, period, date);
    }

    private void showClockinNotification(String title, String text, int type) {
        Intent intent = new Intent();
        intent.setAction(AttendanceConstants.notifyClickedAction);
        intent.setPackage(context.getPackageName());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every clock-in
        // notification. Tapping it sends notifyClickedAction, limited to this app's package.
        PendingIntent notifyIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // As a vibration pattern this means 200 ms wait, 600 ms on, 400 ms off, 600 ms on.
        long[] pattern = {200, 600, 400, 600};
        Uri sound = null;
        // Type 0 and all other types use two different notification ids. notify with the same id
        // replaces the earlier notification, so at most one of each kind is shown.
        int offlineResultBit = -1876917500;
        if (type == 0/*成功*/) {
            offlineResultBit = -1876917500;
            sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.clockin_success);
        } else {
            offlineResultBit = -1876917499;
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app);
        Notification notification = new android.support.v4.app.NotificationCompat.Builder(context)
                .setContentIntent(notifyIntent)//点击后设置autoClean=true时，通知会被删除
                .setTicker(title)
                .setLargeIcon(largeIcon)
                .setSmallIcon(R.drawable.icon_app_small)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build();

        if (type == 0/*成功*/) {
            // Sound and vibration are set on the built notification's fields, and only for type 0.
            notification.vibrate = pattern;
            notification.sound = sound;
        }

        NotificationManager notifyManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notifyManager) {
            notifyManager.notify(offlineResultBit, notification);
        }
    }

    private void sendNotifyBroadcast(String message) {
        Intent intent = new Intent();
        // The intent names no package or component. Receivers match only on this action and read
        // the text from the "content" extra.
        intent.setAction("channelFragment.action.ACTION_SHOW_CLOCKIN_NOTIFY");
        intent.putExtra("content", message);

        context.sendBroadcast(intent);
    }
}
