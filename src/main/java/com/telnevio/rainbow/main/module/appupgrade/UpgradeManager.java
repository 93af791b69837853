/*
 * Singleton that downloads an update and hands the verified APK path to a DownloadCallback.
 * startUpgrade stores its inputs and asks for storage permission; on Wi-Fi, or after the user
 * confirms on another network, prepareAndDownload registers a receiver, builds a progress
 * notification and picks the full APK or a patch. Downloader callbacks feed updateProgress and
 * onDownloadFinished, which checks the MD5 and, for patches, rebuilds the APK with PatchUtil and
 * checks it again. The receiver maps notification taps to retry and cancel and restarts on
 * reconnect. Every step shares the instance fields, and cleanup resets them.
 */
package com.telnevio.rainbow.main.module.appupgrade;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.ActionCallback;
import android.support.v7.GlobalConfig;
import android.support.v7.FileDownloaderHelper;
import android.support.v7.ProgressCallback;
import com.tbruyelle.rxpermissions.RxPermissions;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.MediaScanner;
import com.telnevio.rainbow.common.util.PatchUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;

import java.io.File;
import java.util.Date;

/**
 * description: 升级管理器
 *
 */
public class UpgradeManager {
    /**
     * NORMAL downloads appurl and checks it against updateItem.md5. PATCH downloads the patch url,
     * checks the patch MD5, then builds and checks the full APK.
     */
    private enum UpgradeType {
        NORMAL,
        PATCH
    }

    // 单例
    private static UpgradeManager instance;

    /**
     * Taken from the latest startUpgrade call even while a download runs; it is cast to Activity
     * for permissions and every FileDownloaderHelper call.
     */
    private Context context;
    private AppUpdateItem updateItem;
    private DownloadCallback callback;

    /**
     * Kept after the download starts, so retryDownload and onConnectivityChanged can restart the
     * same url into the same path.
     */
    private String downloadUrl;
    private String targetPath;

    // 下载相关参数
    private int progress;
    /**
     * Highest percentage already pushed to the notification; updateProgress notifies only for
     * larger values.
     */
    private int lastProgress = 0;
    /**
     * Path the downloader reports on completion, which onDownloadFinished hashes; resetState sets
     * it to an empty string.
     */
    private String filePath;
    private UpgradeType upgradeType;
    /**
     * Set in download and cleared by the completion, count and message callbacks. While it is
     * true, startUpgrade returns early and a reconnect does not restart the download.
     */
    private boolean downloading = false;

    // 通知相关
    private NotificationManager notificationManager = null;
    private RemoteViews remoteViews;
    private Notification notification;
    /**
     * The current time in milliseconds cast to int, so each showNotification call gets a new id.
     */
    private int notificationId;

    /**
     * Set by showError; only while it is true does retryDownload act, and while it is true a
     * reconnect does not restart the download.
     */
    private boolean errorShown = false;

    // 广播接收器
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The three actions handled here are exactly those added to the filter in
            // registerReceiver2.
            if (intent != null) {
                switch (intent.getAction()) {
                    case "event_notify_clicked":
                        retryDownload();
                        break;
                    case "event_notify_close_btn_clicked":
                        cancelDownload();
                        break;
                    // Connectivity broadcasts arrive for any change, so onConnectivityChanged
                    // checks for an active connection itself.
                    case ConnectivityManager.CONNECTIVITY_ACTION:
                        onConnectivityChanged();
                        break;
                }
            }
        }
    };

    private UpgradeManager() {
    }

    /**
     * Created on first use and reused for every later upgrade, so fields from an earlier run stay
     * until they are reassigned or resetState clears them.
     */
    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }

        return instance;
    }

    /**
     * 开始APP升级
     *
     * @param context  上下文
     * @param metadata 升级元数据
     * @param callback 下载完成回调
     */
    public void startUpgrade(Context context,
                             AppUpdateItem metadata,
                             DownloadCallback callback) {
        // Fields are overwritten before the downloading check, so a repeated call during a
        // download swaps the callback and context that the running download reports to.
        this.context = context;
        this.updateItem = metadata;
        this.callback = callback;

        // 如果已经在下载中则不继续
        if (downloading) {
            return;
        }

        requestStoragePermission();
    }

    /**
     * 申请存储权限
     */
    private void requestStoragePermission() {
        // The cast fails with ClassCastException unless context is an Activity.
        RxPermissions permissions = new RxPermissions((Activity) context);

        // 必须申请读写权限
        permissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        onResult((Boolean) o);
                    }

                    public void onResult(Boolean aBoolean) {
                        // RxPermissions' request emits one combined result, true only when both
                        // permissions are granted.
                        if (aBoolean) {
                            if (UpgradeUtil.isWifiConnected(context)) { // 判断当前网络是否是WiFi，WiFi可直接下载
                                prepareAndDownload();
                            } else {    // 如果不是，弹出提示框，确定后再下载
                                showNetworkConfirm();
                            }
                        } else {    // 权限未通过时的提示
                            ToastUtil.showToast(context, R.string.permission_storage_not_required_upgrade);
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * 准备下载所需信息
     */
    private void prepareAndDownload() {
        // The receiver is registered and the notification built before the target is chosen, so
        // the failure branch below must unregister through cleanup.
        registerReceiver2();
        showNotification();

        // 判断升级类型
        if (UpgradeUtil.isPatchAvailable(updateItem)) { // 如果是PATCH类型升级
            upgradeType = UpgradeType.PATCH;

            // The patch name pairs the running version title with the target version. For example,
            // title 2.1 and vn 2.3 give apk_V2.1toV2.3.patch under rainbow/app on external
            // storage.
            targetPath = getDownloadPath(UpgradeUtil.getPatchFileName(GlobalConfig.title, updateItem.vn));
            downloadUrl = updateItem.getPatch().url;
        } else {
            upgradeType = UpgradeType.NORMAL;

            // For example, vn 2.3 gives Rainbow_V2.3.apk.
            targetPath = getDownloadPath(UpgradeUtil.getApkFileName(updateItem.vn));
            downloadUrl = updateItem.appurl;
        }

        // targetPath always contains "/" and so is never empty; this branch runs when the chosen
        // url is empty, and it reports onCancelled after cleanup.
        if (TextUtils.isEmpty(targetPath) || TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.showToast(context, context.getString(R.string.download_info_error));
            cleanup();
            callback.onCancelled();
        } else {
            download(downloadUrl, targetPath);
        }
    }

    /**
     * 显示确认框
     */
    private void showNetworkConfirm() {
        // onNegative starts the download; onPositive and onCancel3 both clean up and report
        // onCancelled.
        DialogUtil.showAlert(context,
                context.getString(R.string.upgrade_network_confirm),
                context.getString(R.string.prompt),
                new String[]{context.getString(R.string.cancel), context.getString(R.string.upgrade_download_confirm)},
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onCancel3(String s) {
                        cleanup();
                        callback.onCancelled();
                    }

                    @Override
                    public void onPositive(String date) {
                        cleanup();
                        callback.onCancelled();
                    }

                    @Override
                    public void onNegative(String date) {
                        prepareAndDownload();
                    }
                });
    }

    /**
     * 开始下载
     *
     * @param url
     * @param filePath
     */
    private void download(String url, String filePath) {
        // The path is recorded and the download marked active before the helper starts; the
        // boolean false is passed to the helper as is.
        this.filePath = filePath;
        this.downloading = true;

        FileDownloaderHelper.download((Activity) context, url, filePath, false, new ProgressCallback() {
            @Override
            public void onDateSelected(int i, int i1, int i2) {
                // onDateSelected and onRangeSelected both store their first argument in progress,
                // which cancelDownload and retryDownload later pass back to FileDownloaderHelper.
                progress = i;
            }

            @Override
            public void onRangeSelected(int i, int i1, int i2) {
                progress = i;
            }

            @Override
            public void onTimeSelected(int i, int i1, int i2, int i3) {
                // The last three arguments are passed on as downloaded, total and bytes per
                // second.
                updateProgress(i1, i2, i3);
            }

            @Override
            public void onStatusText(int i, String s) {
                // On completion, the helper's reported path replaces filePath before verification,
                // and a MediaScanner is created for it afterwards.
                UpgradeManager.this.filePath = s;
                downloading = false;
                onDownloadFinished();

                new MediaScanner(context, s);
            }

            @Override
            public void onCountChanged(int i, int i1, int i2) {
                // Only clears the active flag; errorShown stays false, so a later reconnect
                // broadcast restarts the download.
                downloading = false;
            }

            @Override
            public void onMessage(int i, String s) {
                // Clears the active flag and shows the message without setting errorShown, so a
                // later reconnect broadcast restarts the download.
                downloading = false;
                String errMsg = context.getString(R.string.upgrade_download_error) + s;
                ToastUtil.showToast(context, errMsg);
            }

            @Override
            public void onModeChanged(int i) {

            }
        });
    }

    /**
     * 注册广播接收器
     */
    private void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("event_notify_clicked");
        filter.addAction("event_notify_close_btn_clicked");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the application context rather than the activity; cleanup unregisters it
        // on the same context.
        context.getApplicationContext().registerReceiver(receiver, filter);
    }

    /**
     * 显示下载通知
     */
    private void showNotification() {
        // 获取PendingIntent
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, new Intent("event_notify_clicked"), PendingIntent.FLAG_UPDATE_CURRENT);
        // Both PendingIntents use request code 0, but their actions differ, so they stay distinct.
        PendingIntent mPendingIntent2 = PendingIntent.getBroadcast(context, 0, new Intent("event_notify_close_btn_clicked"), PendingIntent.FLAG_UPDATE_CURRENT);

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationId = (int) (new Date().getTime());

        //Create a notification and set the notification layout
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.progressbar_download);

        // 根据当前配置设置要显示的图标
        if (GlobalConfig.enabled) {
            // GlobalConfig.enabled selects the dev icon; otherwise the pro icon is shown.
            remoteViews.setImageViewResource(R.id.content_avatar, R.drawable.ic_app_dev);
        } else {
            remoteViews.setImageViewResource(R.id.content_avatar, R.drawable.ic_app_pro);
        }

        remoteViews.setOnClickPendingIntent(R.id.notify, mPendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.notify_close, mPendingIntent2);

        // The notification is only built here; it first appears when updateProgress or showError
        // calls notify.
        notification = new NotificationCompat.Builder(context)
                .setTicker(context.getString(R.string.download_start))
                .setSmallIcon(R.drawable.ic_notification)
                .setContent(remoteViews)
                .setAutoCancel(false)
                .build();

        // 通知不能被清除
        notification.flags |= Notification.FLAG_NO_CLEAR;
    }

    /**
     * 检查外部存储是否可用
     */
    private void checkStorageMounted() {
        // Only warns the user; the caller continues either way.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            ToastUtil.showToast(context, context.getString(R.string.download_error_storage_unavailable));
        }
    }

    /**
     * 获取APK保存路径
     *
     * @param fileName
     * @return
     */
    private static String getDownloadPath(String fileName) {
        // The rainbow/app folder under the external storage root is created with mkdirs when
        // missing; the result is the folder path + "/" + fileName.
        File dir = new File(Environment.getExternalStorageDirectory(), "rainbow/app");
        if (RainbowUtil.isEmptyValue(dir) || !dir.exists()) {
            dir.mkdirs();
        }

        return dir.getPath() + "/" + fileName;
    }

    /**
     * 更新下载进度
     *
     * @param downloaded
     * @param total
     * @param bytesPerSec
     */
    private void updateProgress(int downloaded, int total, int bytesPerSec) {
        // A total of 0 or less skips the update entirely, leaving the notification unchanged.
        if (total > 0) {
            // More bytes than the reported total is treated as a failure and switches the
            // notification to the error view.
            if (downloaded > total) {
                showError(context.getString(R.string.download_error));
            } else {
                // 计算百分比
                int percentage = (int) ((double) downloaded / total * 100);

                // 为减少通知更新频次，下载进度每进行3%时才更新，当然也可以是其他值
                // 在10的整数倍的节点也更新一次
                if (percentage % 3 == 0 || percentage % 10 == 0) {
                    // 为了避免不必要的显示，当百分比大于上一次的时候才更新
                    if (percentage > lastProgress) {
                        // The percentage is truncated, so 3150 of 10000 bytes gives 31, which is
                        // skipped because 31 mod 3 and 31 mod 10 are both 1. Values 30 and 33
                        // notify. Because lastProgress starts at 0, 0% itself never notifies.
                        lastProgress = percentage;

                        // The bar maximum is 100, so the bar and the text show the same
                        // percentage.
                        String content = String.format(context.getString(R.string.downloading), percentage + "%");
                        remoteViews.setTextViewText(R.id.content_title, content);
                        remoteViews.setProgressBar(R.id.content_progress, 100, percentage, false);

                        // 更新通知
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }
        }
    }

    /**
     * 显示下载失败通知
     *
     * @param errorMsg
     */
    private void showError(String errorMsg) {
        // Marks the error so that retryDownload will act and reconnects won't restart; the title
        // and bar are hidden in favour of the error text.
        errorShown = true;
        checkStorageMounted();

        remoteViews.setViewVisibility(R.id.content_title, View.GONE);
        remoteViews.setViewVisibility(R.id.content_progress, View.GONE);
        remoteViews.setViewVisibility(R.id.content_error, View.VISIBLE);
        remoteViews.setTextViewText(R.id.content_error, errorMsg);
        notificationManager.notify(notificationId, notification);
    }

    /**
     * 下载完毕
     */
    private void onDownloadFinished() {
        // The notification is cancelled before verification, but showError notifies with the same
        // id, so a failed check brings it back showing the error.
        cancelNotification();

        if (upgradeType == UpgradeType.NORMAL) {
            // An empty expected MD5 counts as a mismatch, so an item without md5 never reaches
            // onDownloaded.
            String newMd5 = Md5Util.computeFileMd5(new File(filePath));
            newMd5 = RainbowUtil.isEmptyValue((Object) newMd5) ? "" : newMd5;

            if (TextUtils.isEmpty(updateItem.md5) || !newMd5.equals(updateItem.md5)) {
                showError(context.getString(R.string.download_error));
            } else {
                // The path is delivered before cleanup, which then clears filePath and unregisters
                // the receiver.
                callback.onDownloaded(filePath);
                cleanup();
            }
        } else {
            String newMd5 = Md5Util.computeFileMd5(new File(filePath));
            newMd5 = RainbowUtil.isEmptyValue((Object) newMd5) ? "" : newMd5;

            // 如果MD5不同或者空字符串显示更新失败
            if (TextUtils.isEmpty(updateItem.getPatch().md5) || !newMd5.equals(updateItem.getPatch().md5)) {
                showError(context.getString(R.string.download_error));
            } else {
                // A verified patch goes on to applyPatch; onDownloaded fires only after the
                // rebuilt APK matches.
                applyPatch(filePath);
            }
        }
    }

    /**
     * 应用补丁
     *
     * @param patchFile 补丁文件
     */
    private void applyPatch(String patchFile) {
        // Patches the installed APK found by findInstalledApkPath into Rainbow_V<vn>.apk in the
        // download folder. Only a result of 0 is treated as success; any other value shows a
        // package error.
        String oldFile = UpgradeUtil.findInstalledApkPath(context);
        String newFile = getDownloadPath("") + "/" + UpgradeUtil.getApkFileName(updateItem.vn);
        int result = PatchUtil.patch(oldFile, newFile, patchFile);

        if (result == 0) {
            // 补丁操作成功，验证新更新包的MD5值
            String newMd5 = Md5Util.computeFileMd5(new File(newFile));
            newMd5 = RainbowUtil.isEmptyValue((Object) newMd5) ? "" : newMd5;

            // The rebuilt file is compared with updateItem.md5, the full package's hash, not with
            // the patch's hash.
            if (!newMd5.equals(updateItem.md5)) {
                showError(context.getString(R.string.download_package_error));
            } else {
                callback.onDownloaded(newFile);
                cancelNotification();
                cleanup();
            }
        } else {
            showError(context.getString(R.string.download_package_error));
        }
    }

    /**
     * 取消下载
     */
    private void cancelDownload() {
        // 取消下载
        FileDownloaderHelper.stop((Activity) context, progress);

        // Triggered by the notification's close button: removes the notification, resets state,
        // unregisters the receiver and reports onCancelled.
        cancelNotification();
        cleanup();
        callback.onCancelled();
    }

    /**
     * 恢复下载
     */
    private void retryDownload() {
        // Only an error state can be retried; taps on the notification during a normal download do
        // nothing.
        if (errorShown) {
            errorShown = false;
            lastProgress = 0;

            remoteViews.setViewVisibility(R.id.content_title, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.content_progress, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.content_error, View.GONE);

            // 0 of 100 gives 0%, which notifies nothing because lastProgress was just reset to 0;
            // the restored views appear with the next notify.
            updateProgress(0, 100, 0);

            // 恢复下载
            FileDownloaderHelper.open((Activity) context, progress, targetPath);

            // The download restarts with the stored url and target path after
            // FileDownloaderHelper.open receives the stored progress value.
            download(downloadUrl, targetPath);
        }
    }

    /**
     * 监听网络状态变化
     */
    private void onConnectivityChanged() {
        // With an active connection and neither a running download nor a shown error, the stored
        // url and path are downloaded again.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        // 网络恢复后如果当前未下载且未出错，自动继续下载
        if (info != null && info.isConnected()) {
            if (!downloading && !errorShown) {
                download(downloadUrl, targetPath);
            }
        }
    }

    /**
     * 取消下载通知
     */
    private void cancelNotification() {
        // Uses the id from the latest showNotification call.
        notificationManager.cancel(notificationId);
    }

    /**
     * 重置状态变量
     */
    private void resetState() {
        // Leaves the urls, paths, upgradeType, errorShown and notification fields untouched.
        progress = 0;
        lastProgress = 0;
        filePath = "";
        downloading = false;
    }

    /**
     * 清理状态并注销广播接收器
     */
    private void cleanup() {
        resetState();

        // Unregistering a receiver that is not registered throws IllegalArgumentException. The
        // catch lets cleanup run from paths where it was never registered, such as declining the
        // network prompt.
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
