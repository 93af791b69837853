/*
 * Static helpers shared by the upgrade classes: a process-wide upgrading flag that also drives the
 * me badge, a Wi-Fi test and the patch eligibility check. They also hold fixed file-name patterns
 * for downloads, a lookup of the installed APK path and event reporting through SpiderManager. The
 * upgrading flag is the only state, held in a static field.
 */
package com.telnevio.rainbow.main.module.appupgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.GlobalConfig;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.model.AppUpdatePatchItem;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.features.main.presenter.RainbowActivity;
import com.telnevio.spider.SpiderManager;

import java.util.HashMap;
import java.util.List;

/**
 * description: 升级相关辅助工具类
 *
 */
public class UpgradeUtil {
    // 是否有APP升级
    private static boolean upgrading = false;

    /**
     * 检查是否有APP升级正在进行
     *
     * @return
     */
    public static boolean isUpgrading() {
        return UpgradeUtil.upgrading;
    }

    /**
     * 设置是否有APP升级正在进行
     *
     * @param upgrading
     */
    public static void setUpgrading(boolean upgrading) {
        // Passes the new value to RainbowActivity.sendMeBadge on every call, whether or not it
        // changed.
        UpgradeUtil.upgrading = upgrading;

        if (UpgradeUtil.upgrading) {
            RainbowActivity.sendMeBadge(RainbowApplication.getAppContext(), true);
        } else {
            RainbowActivity.sendMeBadge(RainbowApplication.getAppContext(), false);
        }
    }

    /**
     * 判断当前网络环境是否是WiFi
     *
     * @param context
     * @return true：当前为WiFi网络环境，false：不为WiFi网络环境
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active network of TYPE_WIFI counts; with no active network the result is false,
        // and UpgradeManager then asks for confirmation.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 是否可以使用PATCH包进行更新
     *
     * @param item 升级信息元数据，从服务端返回
     * @return true：可以进行PATCH更新，false：不可进行PATCH更新
     */
    public static boolean isPatchAvailable(AppUpdateItem item) {
        // A patch needs md5, url, vc and vn that RainbowUtil.isEmptyValue accepts, and it must
        // start from the running version. Its vn has to equal GlobalConfig.title, so a patch with
        // vn 2.1 applies only to an installed 2.1.
        boolean isValid = true;
        AppUpdatePatchItem patchItem = item.getPatch();

        // 判断patch信息是否有效
        if (RainbowUtil.isEmptyValue(patchItem)
                || RainbowUtil.isEmptyValue((Object) patchItem.md5)
                || RainbowUtil.isEmptyValue((Object) patchItem.url)
                || RainbowUtil.isEmptyValue(Integer.valueOf(patchItem.vc))
                || RainbowUtil.isEmptyValue((Object) patchItem.vn)) {
            isValid = false;
        }
        // 当前APP的版本号要与PATCH中的相同才可更新
        else if (!patchItem.vn.equals(GlobalConfig.title)) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * 获取APK更新文件名
     *
     * @param versionName 新版本号
     * @return 文件名
     */
    public static String getApkFileName(String versionName) {
        // For example, 2.3 gives Rainbow_V2.3.apk; UpgradeManager uses this name for direct
        // downloads and for the APK rebuilt from a patch.
        return "Rainbow_" + "V" + versionName + ".apk";
    }

    /**
     * 获取PATCH文件名
     *
     * @param oldVersion 系统当前版本号
     * @param newVersion 更新包版本号
     * @return 文件名
     */
    public static String getPatchFileName(String oldVersion, String newVersion) {
        // For example, 2.1 and 2.3 give apk_V2.1toV2.3.patch.
        return "apk_" + "V" + oldVersion + "to" + "V" + newVersion + ".patch";
    }

    /**
     * 查找当前APK安装文件所在路径
     *
     * @param context 上下文
     * @return 未找到时返回空字符串
     */
    public static String findInstalledApkPath(Context context) {
        String apkPath = "";
        // Scans all installed applications for the entry whose packageName equals this app's,
        // skipping entries with an empty publicSourceDir.
        List<ApplicationInfo> appInfoList = context.getPackageManager().getInstalledApplications(0);

        if (appInfoList != null) {
            ApplicationInfo info = null;

            for (int i = 0; i < appInfoList.size(); ++i) {
                info = appInfoList.get(i);
                apkPath = info.publicSourceDir;

                if (RainbowUtil.isEmptyValue((Object) apkPath)) {
                    continue;
                }

                if (context.getPackageName().equals(info.packageName)) {
                    return apkPath;
                }
            }

            // Reset because apkPath still holds the last scanned app's path when no entry matched.
            apkPath = "";
        }

        return apkPath;
    }

    /**
     * 上报升级事件
     *
     * @param isUpgrade 是否升级
     * @param from      升级方式，如 yzl、system_browser
     */
    public static void reportUpgradeEvent(boolean isUpgrade, String from) {
        // Sends event UserUpgradeAPP with isUpgrade and type keys; UpgradeInfoDialog passes true
        // from either button and false on cancel.
        HashMap<String, Object> data = new HashMap<>();
        data.put("isUpgrade", isUpgrade);
        data.put("type", from);

        SpiderManager.onEvent("UserUpgradeAPP", data);
    }
}
