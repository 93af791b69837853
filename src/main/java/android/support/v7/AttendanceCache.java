/*
 * Persists attendance data in the private SharedPreferences file sp_attendance as Gson JSON
 * strings. Most keys join a fixed prefix with the uid; device info uses one key for all users.
 * Every read parses the stored string afresh, so callers get new objects. A missing key or
 * unparsable JSON yields a default object or an empty list after the stack trace is printed. Each
 * change rewrites the whole list and ends with apply, which updates the in-memory preferences at
 * once and writes the file in the background. New offline clock-ins and stay events get random
 * UUID ids, which the remove methods later match on.
 */
package android.support.v7;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.AttendancePeriod;
import com.telnevio.rainbow.attendance.model.AttendanceRecord;
import com.telnevio.rainbow.attendance.model.AttendanceSetting;
import com.telnevio.rainbow.attendance.model.StayEvent;
import com.telnevio.rainbow.attendance.model.StayRecord;
import com.telnevio.rainbow.attendance.model.StaySetting;
import com.telnevio.rainbow.attendance.network.request.ClockinRequest;
import com.telnevio.rainbow.attendance.network.request.OfflineClockinRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public class AttendanceCache {
    private static AttendanceCache instance;

    /**
     * Keeps the preferences of the first context passed in; contexts given on later calls are
     * ignored.
     */
    static AttendanceCache getInstance(Context context) {
        if (instance == null) {
            instance = new AttendanceCache(context);
        }

        return instance;
    }

    private SharedPreferences preferences;

    private AttendanceCache(Context context) {
        preferences = context.getSharedPreferences("sp_attendance", Context.MODE_PRIVATE);
    }

    void saveSetting(String uid, AttendanceSetting setting){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("attendance_setting_" + uid, new Gson().toJson(setting));
        editor.apply();
    }

    long getSettingUpdateDate(String uid){
        // The prefix and uid are joined without a separator, e.g. uid 42 gives
        // attendance_setting_update_date42. 0 means no date has been stored.
        return preferences.getLong("attendance_setting_update_date" + uid, 0);
    }

    void setSettingUpdateDate(String uid, long date){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("attendance_setting_update_date" + uid, date);
        editor.apply();
    }

    AttendanceSetting getSetting(String uid){

        AttendanceSetting setting = null;
        try {
            // Gson returns null for the empty default string, and the null check below turns that
            // into a new AttendanceSetting.
            setting = new Gson().fromJson(preferences.getString("attendance_setting_" + uid, ""),
                    AttendanceSetting.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (setting == null){
            setting = new AttendanceSetting();
        }

        return setting;
    }

    void saveOfflineClockin(ClockinRequest request, AttendancePeriod period, long date){
        ArrayList<OfflineClockinRequest> list = null;
        try {
            list = new Gson().fromJson(preferences.getString("attendance_offline_clockin_" + request.getUid(), ""),
                    new TypeToken<ArrayList<OfflineClockinRequest>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // A fresh UUID per saved clock-in is the handle removeOfflineClockin matches on. From the
        // request, only uid, device, wifi and lbs are copied, alongside the given period and date.
        OfflineClockinRequest offlineRequest = new OfflineClockinRequest();
        offlineRequest.setId(UUID.randomUUID().toString());
        offlineRequest.setPeriod(period);

        offlineRequest.setUid(request.getUid());
        offlineRequest.setDevice(request.getDevice());
        offlineRequest.setWifi(request.getWifi());
        offlineRequest.setLbs(request.getLbs());
        offlineRequest.setDate(date);

        list.add(offlineRequest);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("attendance_offline_clockin_" + request.getUid(), new Gson().toJson(list));
        editor.apply();
    }

    void removeOfflineClockin(String uid, String id){
        ArrayList<OfflineClockinRequest> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(preferences.getString("attendance_offline_clockin_" + uid, ""),
                    new TypeToken<ArrayList<OfflineClockinRequest>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        Iterator<OfflineClockinRequest> iterator = list.iterator();
        while (iterator.hasNext()){
            OfflineClockinRequest request = iterator.next();
            // Entries without an id are always kept. Every entry whose id equals the given one is
            // removed, and the list is written back even when nothing matched.
            if (TextUtils.isEmpty(request.getId())){
                continue;
            }

            if (request.getId().equals(id)){
                iterator.remove();
            }
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("attendance_offline_clockin_" + uid, new Gson().toJson(list));
        editor.apply();
    }

    ArrayList<OfflineClockinRequest> getOfflineClockins(String uid){
        ArrayList<OfflineClockinRequest> list = null;
        try {
            list = new Gson().fromJson(preferences.getString("attendance_offline_clockin_" + uid, ""),
                    new TypeToken<ArrayList<OfflineClockinRequest>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        return list;
    }

    ArrayList<OfflineClockinRequest> getOfflineClockinsByDate(String uid, long date){
        ArrayList<OfflineClockinRequest> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(preferences.getString("attendance_offline_clockin_" + uid, ""),
                    new TypeToken<ArrayList<OfflineClockinRequest>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // Days are compared as yyyy-MM-dd strings in the default time zone. Entries at 23:30 and
        // at 00:10 the next day count as different days though they are 40 minutes apart. The
        // stored list is left unchanged.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String dateStr = format.format(date);

        Iterator<OfflineClockinRequest> iterator = list.iterator();
        while (iterator.hasNext()){
            OfflineClockinRequest request = iterator.next();
            // format receives a boxed Long, which DateFormat accepts as milliseconds since the
            // epoch.
            if (!dateStr.equals(format.format(request.getDate()))){
                iterator.remove();
            }
        }

        return list;
    }

    void addRecord(String uid, AttendanceRecord record){
        ArrayList<AttendanceRecord> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(preferences.getString("attendance_records_" + uid, ""),
                    new TypeToken<ArrayList<AttendanceRecord>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(record);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("attendance_records_" + uid, new Gson().toJson(list));
        editor.apply();
    }

    ArrayList<AttendanceRecord> getTodayRecords(String uid){
        ArrayList<AttendanceRecord> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(preferences.getString("attendance_records_" + uid, ""),
                    new TypeToken<ArrayList<AttendanceRecord>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // Saving the filtered list back means this read deletes records from earlier days. A
        // record from yesterday is gone from storage after the first call today.
        list = filterToday(list);
        saveRecords(uid, list);
        return list;
    }

    private ArrayList<AttendanceRecord> filterToday(ArrayList<AttendanceRecord> list){
        ArrayList<AttendanceRecord> todayList = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today is taken from the device clock once per call, so all records are checked against
        // the same day string.
        String today = format.format(new Date());
        for (AttendanceRecord record : list){
            if (today.equals(format.format(record.getDate()))) {
                todayList.add(record);
            }
        }
        return todayList;
    }

    private void saveRecords(String uid, ArrayList<AttendanceRecord> list){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("attendance_records_" + uid, new Gson().toJson(list));
        editor.apply();
    }

    /**
     * 保存停留设置
     * @param uid
     * @param setting
     */
    void saveStaySetting(String uid, StaySetting setting){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("attendance_stay_setting_" + uid, new Gson().toJson(setting));
        editor.apply();
    }

    /**
     * 获取停留设置
     * @param uid
     * @return
     */
    StaySetting getStaySetting(String uid){
        StaySetting setting = new StaySetting();

        try {
            setting = new Gson().fromJson(preferences.getString("attendance_stay_setting_" + uid, ""),
                    StaySetting.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (setting == null) {
            setting = new StaySetting();
        }

        return setting;
    }

    void setLastStayReportDate(String uid, long date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("attendance_last_stay_report_date_" + uid, date);
        editor.apply();
    }

    long getLastStayReportDate(String uid) {
        return preferences.getLong("attendance_last_stay_report_date_" + uid, 0);
    }

    /**
     * 添加停留记录
     * @param uid
     * @param date
     * @param record
     */
    void addStayRecord(String uid, int mode, long date, StayRecord record) {
        ArrayList<StayEvent> list = null;
        try {
            list = new Gson().fromJson(preferences.getString("attendance_stay_events_" + uid, ""),
                    new TypeToken<ArrayList<StayEvent>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (list == null) {
            list = new ArrayList<>();
        }
        
        // Dates match only on exact equality of the long, so callers must pass the same value for
        // the same day. Only the first matching event is changed: mode 1 merges the record into
        // it, any other mode appends it.
        boolean hasExist = false;
        for (StayEvent event : list){
            if (event.getDate() == date){

                if (mode == 1){
                    event.merge(record);
                } else {
                    event.add(record);
                }

                hasExist = true;
                break;
            }
        }
        
        // With no event for this date, a new one is created with its own UUID and the record,
        // whatever the mode.
        if (!hasExist){
            StayEvent event = new StayEvent();
            event.setId(UUID.randomUUID().toString());
            event.setDate(date);
            event.add(record);
            list.add(event);
        }

        saveStayEvents(uid, list);
    }

    void removeStayEvent(String uid, String id) {
        ArrayList<StayEvent> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(preferences.getString("attendance_stay_events_" + uid, ""),
                    new TypeToken<ArrayList<StayEvent>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }
        
        // break follows the removal at once, so the for-each iterator is never advanced after the
        // list changes and no ConcurrentModificationException arises. Only the first event with
        // the id is removed.
        for (StayEvent event : list){
            if (event.getId().equals(id)){
                list.remove(event);
                break;
            }
        }

        saveStayEvents(uid, list);
    }

    StayEvent getStayEventByDate(String uid, long date){
        StayEvent result = new StayEvent();
        
        ArrayList<StayEvent> list = new ArrayList<>();

        try {
            list = new Gson().fromJson(preferences.getString("attendance_stay_events_" + uid, ""),
                    new TypeToken<ArrayList<StayEvent>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }
        
        // When no event has this exact date, the new empty StayEvent is returned. It is not
        // stored, and edits to it, or to a found event, are lost unless written through
        // addStayRecord.
        for (StayEvent event : list){
            if (event.getDate() == date){
                return event;
            }
        }
        
        return result;
    }

    ArrayList<StayEvent> getStayEventsBefore(String uid, long date){
        ArrayList<StayEvent> events = new ArrayList<>();
        ArrayList<StayEvent> list = new ArrayList<>();
        try {
            list = new Gson().fromJson(preferences.getString("attendance_stay_events_" + uid, ""),
                    new TypeToken<ArrayList<StayEvent>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        for (StayEvent event : list){
            // Strictly earlier dates only: an event dated exactly date is excluded. The result
            // keeps the stored order.
            if (event.getDate() < date){
                events.add(event);
            }
        }
        
        return events;
    }

    void setLastStayUpdateDate(String uid, long date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("attendance_last_stay_update_date" + uid, date);
        editor.apply();
    }

    long getLastStayUpdateDate(String uid) {
        return preferences.getLong("attendance_last_stay_update_date" + uid, 0);
    }

    private void saveStayEvents(String uid, ArrayList<StayEvent> list){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("attendance_stay_events_" + uid, new Gson().toJson(list));
        editor.apply();
    }

    void saveDeviceItem(AttendanceDeviceItem device){
        SharedPreferences.Editor editor = preferences.edit();
        // One key for all users, so saving replaces the previous device whichever uid is in use.
        editor.putString("attendance_device_", new Gson().toJson(device));
        editor.apply();
    }

    AttendanceDeviceItem getDeviceItem(){

        AttendanceDeviceItem device = new AttendanceDeviceItem();

        try {
            device = new Gson().fromJson(preferences.getString("attendance_device_", ""),
                    AttendanceDeviceItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (device == null){
            device = new AttendanceDeviceItem();
        }

        return device;
    }
}
