/*
 * Tells whether an epoch-millisecond time falls in the current week, day or month in the default
 * time zone: weeks by Calendar week number, days and months by equal formatted strings.
 */
package android.support.v7;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static boolean isThisWeek(long millis) {
        Calendar instance = Calendar.getInstance();
        int currentWeek = instance.get(Calendar.WEEK_OF_YEAR);

        // The current week must be read before setTime moves the same Calendar to millis.
        instance.setTime(new Date(millis));
        int DateWeek = instance.get(Calendar.WEEK_OF_YEAR);

        return DateWeek == currentWeek;
    }

    public static boolean isToday(long millis) {
        return isNow(millis, "yyyy-MM-dd");
    }

    public static boolean isThisMonth(long millis) {
        return isNow(millis, "yyyy-MM");
    }

    private static boolean isNow(long millis, String format) {
        Date date = new Date(millis);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String dateStr, nowStr;
        dateStr = formatter.format(date);
        nowStr = formatter.format(new Date());
        return dateStr.equals(nowStr);
    }
}
