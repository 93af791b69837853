/*
 * Handles stay detection and reporting. syncStaySetting fetches the stay setting, or falls back to
 * the stored one, then reschedules a repeating wakeup alarm that broadcasts stayDetectAction with
 * the uid to StatisticReceiver. reportStay uploads today's stay event once the report interval has
 * passed, plus every stored event from earlier days. Events are removed once they upload. The
 * alarm is found, replaced and cancelled through one request code and one intent, so those three
 * places must stay in step.
 */
package android.support.v7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.AttendanceConstants.ResultCode;
import android.util.Log;

import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.StayEvent;
import com.telnevio.rainbow.attendance.model.StayRecord;
import com.telnevio.rainbow.attendance.model.StaySetting;
import com.telnevio.rainbow.attendance.network.response.BaseResponse;
import com.telnevio.rainbow.attendance.network.response.GetStaySettingResponse;
import com.telnevio.rainbow.attendance.resident.StatisticReceiver;
import com.telnevio.rainbow.common.model.Device;
import com.telnevio.spider.network.rxjava.RxHelper;

import java.util.ArrayList;

public class StayManager {
    private static StayManager instance;
    private int deviceType;
    private Context context;
    /**
     * Set by syncStaySetting and read by scheduleDetect for the alarm's uid extra. The alarm
     * therefore carries the uid of the most recent sync.
     */
    private String currentUid = "";

    private StayManager(Context context, int deviceType) {
        // Only the application context is kept, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.deviceType = deviceType;
    }

    /**
     * The first call fixes deviceType. After release, the next call builds a new instance with new
     * arguments.
     */
    public static StayManager getInstance(Context context, int deviceType) {
        if (instance == null) {
            instance = new StayManager(context, deviceType);
        }

        return instance;
    }

    public void syncStaySetting(final String uid) {
        currentUid = uid;
        AttendanceApi.getInstance(context, deviceType).getStaySetting(uid).compose(RxHelper.io_main()).subscribe(new ActionCallback() {
            @Override
            public void call(Object getStaySettingResponse) {
                handleResponse((GetStaySettingResponse) getStaySettingResponse);
            }

            public void handleResponse(final GetStaySettingResponse getStaySettingResponse) {
                if (getStaySettingResponse.getErrcode() == ResultCode.successCode) {
                    StaySetting setting = getStaySettingResponse.getSetting();
                    setting.setUpdateDate(System.currentTimeMillis());

                    AttendanceManager2.getInstance(context).saveStaySetting(uid, setting);

                    // Detection is rescheduled after every outcome, using the server setting here
                    // and the stored setting otherwise.
                    scheduleDetect(getStaySettingResponse.getSetting());
                } else {
                    scheduleDetect(AttendanceManager2.getInstance(context).getStaySetting(uid));
                }
            }
        }, new ActionCallback() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(final Throwable throwable) {
                //获取失败, 使用本地配置
                scheduleDetect(AttendanceManager2.getInstance(context).getStaySetting(uid));
                Log.e("StayManager", throwable.toString());
            }
        });
    }

    public void checkStayDetect(String uid) {
        StaySetting setting = AttendanceManager2.getInstance(context).getStaySetting(uid);

        long currentDate = System.currentTimeMillis();
        long staleInterval = AttendanceConstants.oneDayMillis;
        // The check is strictly greater than one day. At exactly 86,400,000 ms there is no resync.
        if ((currentDate - setting.getUpdateDate()) > staleInterval) {
            //间隔超过24小时，认为更新时间过期
            syncStaySetting(uid);
        }
    }

    public void reportStay(String uid, Device device) {
        // The device is saved first because uploadPendingEvents reads it back through
        // getDeviceItem.
        saveDevice(device);

        StaySetting setting = AttendanceManager2.getInstance(context).getStaySetting(uid);
        long lastReportDate = AttendanceManager2.getInstance(context).getLastStayReportDate(uid);
        // The millisecond difference is compared directly with getReportInterval.
        if ((System.currentTimeMillis() - lastReportDate) > setting.getReportInterval()) {
            StayEvent event = AttendanceManager2.getInstance(context).getStayEventByDate(uid, AttendanceUtils.getTodayStartMillis());

            ArrayList<StayRecord> records = event.getRecords();
            // An empty today's event uploads only the earlier days' events and returns here.
            if (records == null || records.size() == 0) {
                uploadPendingEvents(uid);
                return;
            }

            // Today's event runs from today's start to now. isBefore false lets a success update
            // the last report time.
            uploadStayEvent(uid, AttendanceUtils.toDeviceItem(device), AttendanceUtils.getTodayStartMillis(), System.currentTimeMillis(), event, false);
        }

        uploadPendingEvents(uid);
    }

    public void release() {
        cancelDetect();
        // Clearing the instance makes the next getInstance build a new manager.
        instance = null;
    }

    private void scheduleDetect(StaySetting setting) {
        // Any existing alarm is cancelled first, so status 0 leaves detection fully stopped.
        if (isDetectScheduled()) {
            cancelDetect();
        }

        if (setting.getStatus() == 0) {
            //无需检测
            return;
        }


        // Converts minutes to milliseconds. For example, an interval of 5 gives 5 × 60 × 1000 =
        // 300,000 ms.
        long periodMillis = setting.getDetectInterval() * 60 * 1000;
        // Starting at the current elapsed time makes the first broadcast fire right away. The
        // alarm then repeats and wakes the device.
        long startMillis = SystemClock.elapsedRealtime();

        Intent intent = buildDetectIntent();
        intent.putExtra("uid", currentUid);

        // FLAG_CANCEL_CURRENT replaces any matching PendingIntent, so the new uid extra takes
        // effect. Extras do not count in intent matching, so the lookups in isDetectScheduled and
        // cancelDetect still find it.
        PendingIntent pSender = PendingIntent.getBroadcast(context, -2008594887, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != am) {
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, startMillis, periodMillis, pSender);
        }
    }

    private void saveDevice(Device device) {
        AttendanceManager2.getInstance(context).saveDeviceItem(AttendanceUtils.toDeviceItem(device));
    }

    private void uploadStayEvent(final String uid, AttendanceDeviceItem device, final long startDate, final long endDate, final StayEvent event, final boolean isBefore) {
        AttendanceApi.getInstance(context, deviceType).reportStay(uid, device, startDate, endDate, event.getRecords()).compose(RxHelper.io_main()).subscribe(new ActionCallback() {
            @Override
            public void call(Object baseResponse) {
                handleResponse((BaseResponse) baseResponse);
            }

            public void handleResponse(BaseResponse baseResponse) {
                // A non-success errcode keeps the event stored for a later attempt.
                if (baseResponse.getErrcode() == ResultCode.successCode) {
                    //上报成功，修改上报时间，移除存储事件
                    AttendanceManager2.getInstance(context).removeStayEvent(uid, event.getId());

                    // Only today's upload moves the last report time. Older days' uploads never
                    // delay the next interval check.
                    if (!isBefore) {
                        AttendanceManager2.getInstance(context).setLastStayReportDate(uid, System.currentTimeMillis());
                    }
                }
            }
        }, new ActionCallback() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(final Throwable throwable) {
                //上报失败, 使用本地配置
                scheduleDetect(AttendanceManager2.getInstance(context).getStaySetting(uid));
                Log.e("StayManager", throwable.toString());
            }
        });
    }

    private void uploadPendingEvents(final String uid) {
        //上报今天之前的数据
        ArrayList<StayEvent> events = AttendanceManager2.getInstance(context).getStayEventsBefore(uid, AttendanceUtils.getTodayStartMillis());
        AttendanceDeviceItem item = AttendanceManager2.getInstance(context).getDeviceItem();
        // Each earlier day's event is sent on its own, using its own date as the start and now as
        // the end.
        for (StayEvent event : events) {
            uploadStayEvent(uid, item, event.getDate(), System.currentTimeMillis(), event, true);
        }
    }

    private Intent buildDetectIntent() {
        Intent intent = new Intent(context, StatisticReceiver.class);
        intent.setAction(AttendanceConstants.stayDetectAction);

        return intent;
    }

    private boolean isDetectScheduled() {
        Intent intent = buildDetectIntent();
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so nothing is created
        // just to check.
        PendingIntent pSender = PendingIntent.getBroadcast(context, -2008594887, intent, PendingIntent.FLAG_NO_CREATE);

        return pSender != null;
    }

    private void cancelDetect() {
        Intent intent = buildDetectIntent();
        PendingIntent pSender = PendingIntent.getBroadcast(context, -2008594887, intent, PendingIntent.FLAG_NO_CREATE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null != am && null != pSender) {
            am.cancel(pSender);
            // The PendingIntent is cancelled as well as the alarm, so isDetectScheduled then
            // returns false.
            pSender.cancel();
        }
    }
}
