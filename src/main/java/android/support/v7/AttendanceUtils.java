/*
 * Static helpers for attendance checks: picking the scheduled period nearest a time, testing
 * whether a period is already recorded today online or offline, testing the current Wi-Fi and
 * location against a group's allowed lists, and reading the device's Wi-Fi state, the time of day
 * and today's start. The Wi-Fi and range tests return 1 for outside and 0 for inside rather than
 * booleans. Time values come from the device clock in its default time zone.
 */
package android.support.v7;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telnevio.rainbow.attendance.model.AttendanceDeviceItem;
import com.telnevio.rainbow.attendance.model.AttendanceLBSItem;
import com.telnevio.rainbow.attendance.model.AttendancePeriod;
import com.telnevio.rainbow.attendance.model.AttendancePeriodItem;
import com.telnevio.rainbow.attendance.model.AttendanceRecord;
import com.telnevio.rainbow.attendance.network.request.OfflineClockinRequest;
import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.WifiIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AttendanceUtils {

    /**
     * Sorts list in place by date, then returns the item whose date is nearest currentTime, with
     * ties going to the earlier one. Example with dates 1000, 2000, 4000 and currentTime 1600:
     * 1600 is past the midpoint 1500, so the first is skipped; 1600 is within the next midpoint
     * 3000, so the item at 2000 wins. An empty list returns a new AttendancePeriod with nothing
     * set; a time past every midpoint gets the last item.
     */
    public static AttendancePeriod findPeriodAt(long currentTime, ArrayList<AttendancePeriodItem> list) {
        //准备好按时间排序的点到数组中去
        ArrayList<AttendancePeriodItem> sortedList = sortByDate(list);

        AttendancePeriod p = new AttendancePeriod();
        if (sortedList.size() == 1) {
            AttendancePeriodItem p0 = sortedList.get(0);
            p.setApid(p0.apid);
            p.setType(p0.type);
            p.setDate(p0.date);
            return p;
        }
        for (int i=0; i<sortedList.size(); i++) {
            AttendancePeriodItem p1 = sortedList.get(i);
            if (i >= sortedList.size() - 1) {
                //默认设置为最后一个
                p.setApid(p1.apid);
                p.setType(p1.type);
                p.setDate(p1.date);
                return p;
            }

            //将p1和p2中间时间对应的间隔的前半部分都用p1填充
            AttendancePeriodItem p2 = sortedList.get(i + 1);
            // Half the gap uses integer division, so an odd gap rounds the midpoint down.
            long p1p2dur = p2.date - p1.date;
            if (currentTime <= p1.date + p1p2dur/2) {
                p.setApid(p1.apid);
                p.setType(p1.type);
                p.setDate(p1.date);
                return p;
            }
        }
        return p;
    }

    /**
     * Checks the user's records for today first, then the offline clock-ins stored for the current
     * date; a match needs both the same apid and the same type.
     */
    public static boolean isPeriodRecorded(Context context, String userId, AttendancePeriod period) {
        ArrayList<AttendanceRecord> records = AttendanceManager2.getInstance(context).getTodayRecords(userId);
        for (AttendanceRecord r : records) {
            if (r.getApid().equals(period.getApid()) && (r.getType() == period.getType())) {
                return true;
            }
        }

        //从离线记录中查找是否有相同记录
        ArrayList<OfflineClockinRequest> requests = AttendanceManager2.getInstance(context).getOfflineClockinsByDate(userId, System.currentTimeMillis());
        for (OfflineClockinRequest r : requests) {
            AttendancePeriod p = r.getPeriod();
            if (p.getApid().equals(period.getApid()) && p.getType() == period.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True once any element equals 0; an empty list gives false. hasOne below is the same test for
     * 1.
     */
    public static boolean hasZero(ArrayList<Integer> list) {
        boolean hasZero = false;
        for (Integer i : list) {
            if (i == 0) {
                hasZero = true;
                break;
            }
        }
        return hasZero;
    }

    public static boolean hasOne(ArrayList<Integer> list) {
        boolean hasOne = false;
        for (Integer i : list) {
            if (i == 1) {
                hasOne = true;
                break;
            }
        }
        return hasOne;
    }


    /**
     * @param list 考勤组配置的WiFi列表
     * @param wifiIds 当前连接的WiFi
     * @return 1：不在允许的打卡范围内（不在WiFi范围内）；0：在打卡范围内
     */
    public static int notContainsWifi(ArrayList<WifiIds> list, WifiIds wifiIds) {
        // A match needs both bssid and ssid equal to those of one entry; an empty list gives 1.
        boolean notIn = true;
        for (WifiIds ids : list) {
            if (ids.bssid.equals(wifiIds.bssid) && ids.ssid.equals(wifiIds.ssid)) {
                notIn = false;
                break;
            }
        }
        return notIn ? 1 : 0;
    }

    /**
     *
     * @param clockinRange 考勤打卡范围
     * @param list 考勤组配置的定位打卡点列表
     * @param lbsLocationItem 当前定位
     * @return 1：不在允许的打卡范围内（超出定位范围）；0：在打卡范围内
     */
    public static int isNotWithinRange(int clockinRange, ArrayList<AttendanceLBSItem> list, AttendanceLBSItem lbsLocationItem) {
        // Inside means strictly closer than clockinRange, as measured by DistanceUtil.getDistance,
        // to any one point: with range 300 and points at 450 and 120, the second gives 0. An empty
        // list gives 1.
        boolean notIn = true;
        for (AttendanceLBSItem item : list) {
            LatLng p1 = item.getLatLng();
            LatLng p2 = lbsLocationItem.getLatLng();
            double distance = DistanceUtil.getDistance(p1, p2);
            if (distance < clockinRange) {
                notIn = false;
                break;
            }
        }
        return notIn ? 1 : 0;
    }

    /**
     * Minutes since local midnight, e.g. 09:30 gives 9*60+30 = 570.
     */
    public static int currentMinutesOfDay() {
        Calendar ca = Calendar.getInstance();
        int hour = ca.get(Calendar.HOUR_OF_DAY) * 60;
        int minute = ca.get(Calendar.MINUTE);
        int minuteOfDay = hour + minute;
        return minuteOfDay;
    }

    /**
     * Selection sort by ascending date that writes into the given list and returns that same list:
     * whenever a smaller date turns up at j, the current holder moves to j, so no item is lost or
     * duplicated.
     */
    private static ArrayList<AttendancePeriodItem> sortByDate(ArrayList<AttendancePeriodItem> list) {
        for (int i=0; i<list.size(); i++) {
            AttendancePeriodItem p_min = list.get(i);
            for (int j=i+1; j<list.size(); j++) {
                AttendancePeriodItem p2 = list.get(j);
                if (p_min.date > p2.date) {
                    list.set(j, p_min);
                    p_min = p2;
                }
            }
            list.set(i, p_min);
        }
        return list;
    }


    /**
     * Returns a WifiIds with nothing set when Wi-Fi is not connected or any step throws, such as
     * on a null NetworkInfo; with no connection info, bssid and ssid stay unset.
     */
    public static WifiIds getCurrentWifi(Context context) {
        WifiIds currentWifi = new WifiIds();
        try{
            ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifiConnected = wifiInfo.isConnected();
            if(isWifiConnected) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null) {
                    currentWifi.bssid = info.getBSSID();
                    String ssid = info.getSSID();
                    // 只保存带引号的SSID，并去掉引号
                    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                        // Android reports a UTF-8 SSID wrapped in double quotes; any other form
                        // leaves ssid unset.
                        currentWifi.ssid = ssid.substring(1, ssid.length()-1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentWifi;
    }

    /**
     * @return 0：正常
     *          1：WiFi未连接
     *          2：获取不到ConnectionInfo
     */
    public static int getWifiErrorCode(Context context) {
        // Follows the same probe path as getCurrentWifi; any exception, such as on a null
        // NetworkInfo, also yields 2.
        int errorCode = 0;
        try{
            ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifiConnected = wifiInfo.isConnected();
            if(isWifiConnected) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info == null) {
                    errorCode = 2;
                }
            } else {
                errorCode = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode = 2;
        }
        return errorCode;
    }

    /**
     * Today's local midnight as epoch milliseconds, made by zeroing hour, minute, second and
     * millisecond of the current time.
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Copies id, model, manufacturer and imsi unchanged and stores platform as os.
     */
    public static AttendanceDeviceItem toDeviceItem(Device device) {
        AttendanceDeviceItem item = new AttendanceDeviceItem();
        item.id = device.id;
        item.model = device.model;
        item.manufacturer = device.manufacturer;
        item.os = device.platform;
        item.imsi = device.imsi;
        return item;
    }

}
