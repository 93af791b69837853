/*
 * Asks the server whether a newer build exists and acts on the answer. checkUpgrade optionally
 * shows a progress dialog, then requestUpgradeInfo builds a CheckUpgradeRequest from GlobalConfig,
 * the per-user notify stamp and the installed APK's MD5. It runs the request on the io scheduler
 * and delivers the reply on the main thread. A reply with result 1 records the server basevc and
 * raises the upgrading flag, then either opens UpgradeInfoDialog or forces a logout to the update
 * login screen. Any other result stores the current platformCode and clears the flag. The static
 * progressDialog is shared between checkUpgrade and its response callback.
 */
package com.telnevio.rainbow.main.module.appupgrade;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.ActionCallback;
import android.support.v7.AppCleaner;
import android.support.v7.GlobalConfig;
import android.support.v7.ApiClient;
import android.support.v7.ChannelStore;
import rx.schedulers.Schedulers;
import android.support.v7.LbsHelper;
import rx.android.schedulers.AndroidSchedulers;
import android.support.v7.SpeechHelper;
import android.support.v7.NavigationHelper;
import android.support.v7.RxTransformers;
import android.support.v7.UserSession;

import com.google.gson.Gson;
import com.telnevio.rainbow.android.pushservice.PushManager;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.UpgradeNotifyStamp;
import com.telnevio.rainbow.common.network.request.CheckUpgradeRequest;
import com.telnevio.rainbow.common.network.request.UserActionRequest;
import com.telnevio.rainbow.common.network.response.CheckUpgradeResponse;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;

import java.io.File;

import rx.Subscriber;

/**
 * description: 升级检查辅助类
 *
 */
public class UpgradeChecker {
    /**
     * Outcome hooks for checkUpgrade; every call site checks for null first, so callers may pass
     * null. onNewVersion fires only when basevc exceeds GlobalConfig.platformCode, so a result of
     * 1 with an equal or lower basevc calls none of the three.
     */
    public interface UpgradeCallback {
        void onNewVersion();

        void onNoUpdate();

        void onFailure();
    }

    /**
     * Assigned only for manual checks (mode 2) and dismissed in the response paths; a later manual
     * check replaces the reference.
     */
    private static Dialog progressDialog;

    /**
     * 检查升级信息
     *
     * @param activity 当前活动
     * @param mode     2：用户手动检查；其他：系统检查
     */
    public static void checkUpgrade(final Activity activity, final int mode, final UpgradeCallback callback) {
        // Only a user-triggered check shows a progress dialog; system checks give no visual
        // feedback until a result arrives.
        if (mode == 2) {
            progressDialog = DialogUtil.createDialog(activity, "", true);
        }

        requestUpgradeInfo(mode, new UpgradeResponseCallback() {
            @Override
            public void onResponse(CheckUpgradeResponse response) {
                // The dialog is closed before the response is inspected, so it is gone whichever
                // branch runs below, including a non-zero errcode.
                if (mode == 2) {
                    progressDialog.dismiss();
                }

                // Only errcode 0 is treated as a usable reply; any other code goes straight to
                // onFailure without touching stored state.
                if (response.getErrcode() == 0) {
                    // This is android.support.v7.UpgradeUtil, a class separate from the
                    // same-package UpgradeUtil used for setUpgrading below.
                    android.support.v7.UpgradeUtil.clearLocalData();

                    if (response.getResult() == 1) {
                        // 最新基础版本大于当前版本时更新记录
                        if (response.getApp().basevc > GlobalConfig.platformCode) {
                            // Stores the server basevc through ChannelStore.setCacheSize. For
                            // example, basevc 120 against platformCode 118 stores 120, while the
                            // no-update branch stores the running platformCode instead.
                            ChannelStore.getInstance(RainbowApplication.getAppContext()).setCacheSize(response.getApp().basevc);
                            // Also updates the me badge, because setUpgrading forwards the flag to
                            // RainbowActivity.sendMeBadge.
                            UpgradeUtil.setUpgrading(true);
                            if (callback != null) {
                                callback.onNewVersion();
                            }
                        }

                        // 解析并显示升级信息
                        if (android.support.v7.UpgradeUtil.shouldNotifyUpgrade(mode, response)) {
                            // Uptype 0 offers the optional dialog, and uptype 1 logs the user out
                            // and opens the forced-update screen. Any other uptype shows nothing,
                            // even when notification was due.
                            if (response.getUptype() == 0) {
                                showUpgradeInfo(activity, response.getApp());
                            } else if (response.getUptype() == 1) {
                                logoutForUpgrade(activity, response.getApp());
                            }
                        }
                    } else {
                        // With no update, the stored value falls back to the running platformCode
                        // and the upgrading flag and badge are cleared.
                        ChannelStore.getInstance(RainbowApplication.getAppContext()).setCacheSize(GlobalConfig.platformCode);
                        UpgradeUtil.setUpgrading(false);
                        if (callback != null) {
                            callback.onNoUpdate();
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onError() {
                // Errors thrown by the request pipeline end here; no stored version or flag
                // changes.
                if (callback != null) {
                    if (mode == 2) {
                        progressDialog.dismiss();
                    }
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 请求服务器获取升级信息
     *
     * @param mode     2：用户手动检查；其他：系统检查
     * @param callback 回调函数
     */
    private static void requestUpgradeInfo(int mode, final UpgradeResponseCallback callback) {
        // Mode 2 sends "user"; every other mode sends "system".
        String type = (mode == 2 ? "user" : "system");
        // The stamp is read for the current uid, so each account carries its own last notified
        // date and version name.
        UpgradeNotifyStamp stamp = ChannelStore.getInstance(RainbowApplication.getAppContext()).getUpgradeNotifyStamp(UserSession.getInstance().getUid());

        CheckUpgradeRequest request = new CheckUpgradeRequest();
        // Version fields are copied from GlobalConfig as they stand: retryCount as platform,
        // platformCode as basevc, tenantType as deltavc and title as vn.
        request.setPlatform(GlobalConfig.retryCount);
        request.setBranch("master");
        request.setBasevc(GlobalConfig.platformCode);
        request.setDeltavc(GlobalConfig.tenantType);
        request.setVn(GlobalConfig.title);
        request.setType(type);

        // The MD5 is attached only when the installed APK was found and hashed; getLocalApkMd5
        // returns an empty string otherwise.
        String md5 = getLocalApkMd5();
        if (!RainbowUtil.isEmptyValue((Object) md5)) {
            request.setMd5(md5);
        }

        request.setLastNotifyDate(stamp.getDate());
        request.setLastNotifyVn(stamp.getVn());

        // subscribeOn io keeps the network call off the main thread, and observeOn mainThread lets
        // the callbacks show dialogs and start navigation.
        ApiClient.getInstance().checkUpgrade(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback != null) {
                            callback.onError();
                        }
                    }

                    @Override
                    public void onNext(Object response) {
                        // The untyped Subscriber payload is cast to CheckUpgradeResponse before
                        // being passed on.
                        deliverResponse((CheckUpgradeResponse) response);
                    }

                    public void deliverResponse(CheckUpgradeResponse response) {
                        if (callback != null) {
                            callback.onResponse(response);
                        }
                    }
                });
    }

    /**
     * 获取本地安装APK的MD5参数
     *
     * @return APK的MD5字符串
     */
    private static String getLocalApkMd5() {
        // Starts empty, so a missing path or a missing file yields an empty string rather than
        // null.
        String md5 = "";
        // findInstalledApkPath returns an empty string when this package is not among the
        // installed applications.
        String installedApkFileName = UpgradeUtil.findInstalledApkPath(RainbowApplication.getAppContext());

        if (!RainbowUtil.isEmptyValue((Object) installedApkFileName)) {
            File installedApk = new File(installedApkFileName);

            if (installedApk.exists()) {
                md5 = Md5Util.computeFileMd5(installedApk);
            }
        }

        return md5;
    }

    /**
     * 显示升级信息
     *
     * @param activity 当前活动
     * @param metadata 升级元数据信息
     */
    private static void showUpgradeInfo(Activity activity, AppUpdateItem metadata) {
        // Uses the upgrade_info_dialog style as theme; the dialog records itself as shown while
        // building its views.
        UpgradeInfoDialog dialog = new UpgradeInfoDialog(activity, R.style.upgrade_info_dialog, metadata);
        dialog.show();
    }

    /**
     * Runs the forced-upgrade path. It reports the event, logs out, disconnects push, clears the
     * login state, channel item and speech resources, turns off auto-login and blanks the login id
     * before saving the account. Only then does it open the forced-update login screen with the
     * metadata serialized to JSON by Gson.
     */
    public static void logoutForUpgrade(Activity activity, AppUpdateItem metadata) {
        UserSession userSession = UserSession.getInstance();

        // 上报升级退出事件
        reportUpgradeAction();

        AppCleaner.logout(activity);
        PushManager.getInstance().disconnect(activity);
        userSession.setLoggedIn(false);
        RainbowApplication.getInstance().clearChannelItem();
        clearAppData();

        userSession.setEnableAutoLogin(false);
        userSession.setLoginId("");
        userSession.saveAccount();

        NavigationHelper.getInstance().openLoginForceUpdate(new Gson().toJson(metadata));
    }

    /**
     * 上报用户行为事件
     */
    private static void reportUpgradeAction() {
        // Builds a user-action request carrying the device id and model from the application's
        // device object.
        UserActionRequest request = new UserActionRequest();
        request.setType(4);
        request.setDeviceId(RainbowApplication.getInstance().getDevice().id);
        request.setDeviceDesc(RainbowApplication.getInstance().getDevice().model);

        // 如果当前有定位信息，则上报当前定位，否则不上报
        LBSLocation location = LbsHelper.getLocation(RainbowApplication.getAppContext());
        // Location fields are attached only when LbsHelper returns a non-null, non-empty fix.
        if (location != null && !location.isEmpty()) {
            request.setLongitude(location.getLongitude());
            request.setLatitude(location.getLatitude());
            request.setAltitude(location.getAltitude());
            request.setAccuracy(location.getScale());
        }

        // The outcome never reaches the caller, because both the result and the error handlers are
        // empty.
        ApiClient.getInstance().userAction(request)
                .compose(RxTransformers.<Void>applySchedulers())
                .subscribe(new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        onResult((Void) o);
                    }

                    protected void onResult(Void r) {

                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    protected void onError(Throwable throwable) {
                    }
                });
    }

    /**
     * SpeechHelper.release is the only cleanup done here.
     */
    private static void clearAppData() {
        SpeechHelper.release();
    }
}
