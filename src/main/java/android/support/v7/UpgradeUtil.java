/*
 * Helpers around app upgrades: deciding whether to show an upgrade notice, clearing ChannelStore
 * preferences, and formatting a download size as kilobytes or megabytes.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.network.response.CheckUpgradeResponse;
import com.telnevio.rainbow.main.R;

import java.text.DecimalFormat;

public class UpgradeUtil {

    public static boolean shouldNotifyUpgrade(int networkType, CheckUpgradeResponse result) {

        // Returns true whenever the server sets notify, and also for networkType 2 no matter what
        // the server says.
        return result.isNotify() || networkType == 2;
    }

    public static void clearLocalData() {

        // Clears only the preferences held by ChannelStore.
        ChannelStore.getInstance(RainbowApplication.getAppContext()).clearPreferences();
    }

    public static String formatFileSize(Context context, double length) {

        String result = null;
        // Zero, negative and NaN sizes give the unknown text; up to 1024 shows "1.0K"; below
        // 104857.6 shows kilobytes with one decimal, e.g. 5000 gives "4.9K"; from 104857.6 on it
        // shows megabytes, e.g. 104857.6 gives "0.1M".
        if (length == 0) {
            result = context.getString(R.string.download_size_unknown);
        } else if (length > 0 && length <= 1024) {
            result = "1.0K";
        } else if (length > 1024 && length < 104857.6) {
            DecimalFormat df = new DecimalFormat("0.0");
            result = df.format(length / 1024) + "K";
        } else if (length >= 104857.6) {
            DecimalFormat df = new DecimalFormat("0.0");
            result = df.format(length / 1024 / 1024) + "M";
        } else {
            result = context.getString(R.string.download_size_unknown);
        }

        return result;
    }
}
