/*
 * Shared attendance constants: two broadcast actions built from a package prefix, numeric
 * defaults, and the result codes that response errcode values are compared against.
 */
package android.support.v7;

public class AttendanceConstants {
    private static String packagePrefix = "com.telnevio.rainbow.attendance.";
    static String stayDetectAction = packagePrefix + "STAY_DETECT";
    static String notifyClickedAction = packagePrefix + "NOTIFY_CLICKED";

    public static int defaultInterval = 5 * 60;
    public static int defaultStatus = 0;
    public static int platform = 0;
    /**
     * 60 × 60 × 24 × 1000 = 86,400,000 ms, which still fits in an int.
     */
    public static int oneDayMillis = 1 * 60 * 60 * 24 * 1000;
    public static int staleDays = 30;
    public static int maxRecords = 720;
    public static int retryCount = 5;
    public static String defaultValue = "0";

    public static class ResultCode {
        /**
         * Compared with a response's errcode. Any other value counts as failure.
         */
        public static int successCode = 0;
        public static int statusOne = 1;
        public static int statusTwo = 2;
    }
}
