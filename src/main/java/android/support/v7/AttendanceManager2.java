/*
 * Gives the rest of the app a public singleton entry to attendance storage. Each method forwards
 * its arguments unchanged to the package-private AttendanceCache and returns its result, so
 * defaults, key layout and date filtering all happen there. The cache is bound on the first
 * getInstance call, and later contexts are ignored.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.AttendancePeriod;
import com.telnevio.rainbow.attendance.model.AttendanceRecord;
import com.telnevio.rainbow.attendance.model.AttendanceSetting;
import com.telnevio.rainbow.attendance.model.StayEvent;
import com.telnevio.rainbow.attendance.model.StayRecord;
import com.telnevio.rainbow.attendance.model.StaySetting;
import com.telnevio.rainbow.attendance.network.request.ClockinRequest;
import com.telnevio.rainbow.attendance.network.request.OfflineClockinRequest;

import java.util.ArrayList;

public class AttendanceManager2 {
    private static AttendanceManager2 instance;

    public static AttendanceManager2 getInstance(Context context){
        if (instance == null){
            instance = new AttendanceManager2(context);
        }

        return instance;
    }

    private AttendanceCache cache;

    private AttendanceManager2(Context context){
        cache = AttendanceCache.getInstance(context);
    }

    public void saveSetting(String uid, AttendanceSetting setting){
        cache.saveSetting(uid, setting);
    }

    public AttendanceSetting getSetting(String uid){
        return cache.getSetting(uid);
    }

    public void setSettingUpdateDate(String uid, long date){
        cache.setSettingUpdateDate(uid, date);
    }

    public long getSettingUpdateDate(String uid){
        return cache.getSettingUpdateDate(uid);
    }

    public void saveOfflineClockin(ClockinRequest request, AttendancePeriod period, long date){
        cache.saveOfflineClockin(request, period, date);
    }

    public void removeOfflineClockin(String uid, String id){
        cache.removeOfflineClockin(uid, id);
    }

    public ArrayList<OfflineClockinRequest> getOfflineClockins(String uid){
        return cache.getOfflineClockins(uid);
    }

    public ArrayList<OfflineClockinRequest> getOfflineClockinsByDate(String uid, long date){
        return cache.getOfflineClockinsByDate(uid, date);
    }

    public void addRecord(String uid, AttendanceRecord record){
        cache.addRecord(uid, record);
    }

    /**
     * Reading today's records also drops earlier days from storage, because the cache saves the
     * filtered list back.
     */
    public ArrayList<AttendanceRecord> getTodayRecords(String uid){
        return cache.getTodayRecords(uid);
    }

    public void saveStaySetting(String uid, StaySetting setting){
        cache.saveStaySetting(uid, setting);
    }

    public StaySetting getStaySetting(String uid){
        return cache.getStaySetting(uid);
    }

    public void setLastStayReportDate(String uid, long date){
        cache.setLastStayReportDate(uid, date);
    }

    public long getLastStayReportDate(String uid){
        return cache.getLastStayReportDate(uid);
    }

    /**
     * Mode 0 appends the record to the event for this exact date, creating the event if none
     * exists.
     */
    public void addStayRecord(String uid, long date, StayRecord record){
        cache.addStayRecord(uid, 0, date, record);
    }

    /**
     * Mode 1 merges the record into an existing event with the same date. With no such event, it
     * behaves like addStayRecord.
     */
    public void mergeStayRecord(String uid, long date, StayRecord record){
        cache.addStayRecord(uid, 1, date, record);
    }

    public void removeStayEvent(String uid, String id){
        cache.removeStayEvent(uid, id);
    }

    /**
     * Returns a new empty StayEvent rather than null when no event has this exact date.
     */
    public StayEvent getStayEventByDate(String uid, long date){
        return cache.getStayEventByDate(uid, date);
    }

    public ArrayList<StayEvent> getStayEventsBefore(String uid, long date){
        return cache.getStayEventsBefore(uid, date);
    }

    public void setLastStayUpdateDate(String uid, long date){
        cache.setLastStayUpdateDate(uid, date);
    }

    public long getLastStayUpdateDate(String uid){
        return cache.getLastStayUpdateDate(uid);
    }

    public void saveDeviceItem(AttendanceDeviceItem device){
        cache.saveDeviceItem(device);
    }

    /**
     * Device info is shared by all users, so it takes no uid.
     */
    public AttendanceDeviceItem getDeviceItem(){
        return cache.getDeviceItem();
    }
}
