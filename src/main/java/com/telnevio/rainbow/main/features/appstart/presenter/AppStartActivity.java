/*
 * Runs the startup screen. When the window first gains focus it requests storage and phone-state
 * permissions, and only a granted phone-state permission goes on to build the models and try to
 * log in. With a stored account name it either auto-logs in or opens the login page after a
 * second. Without one it loads a bundled page in a CordovaWebView, exposed to this activity, and
 * receives saved account JSON through onGetLocalData. Successful auto-login leads to an upgrade
 * check, and most routes to the next screen go through showGuideOrSplash, which shows the guide on
 * first launch and otherwise a splash advert.
 */
package com.telnevio.rainbow.main.features.appstart.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.LbsHelper;
import android.support.v7.BrowserHelper;
import android.support.v7.RxSchedulers;
import android.support.v7.HomeContract;
import android.support.v7.SessionPresenter;
import android.support.v7.TaskCallback;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import rx.functions.Action1;
import android.support.v7.LocationCallback;
import android.support.v7.LogHelper;
import android.support.v7.NavigationHelper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.network.response.LoginResponse;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.SchemeUrlPlugin;
import com.telnevio.rainbow.main.features.appstart.model.AppStartModel;
import com.telnevio.rainbow.main.features.appstart.model.AppStartModelImpl;
import com.telnevio.rainbow.main.features.guide.GuideCallback;
import com.telnevio.rainbow.main.features.guide.GuideManager;
import com.telnevio.rainbow.main.module.advert.AdvertManager;
import com.telnevio.rainbow.main.module.advert.AdvertService;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeUtil;
import com.telnevio.rainbow.main.service.offlinepatch.OfflinePatchService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 启动页：申请权限，自动登录并检查升级，随后跳转对应界面
 */
public class AppStartActivity extends CordovaActivity {

    /**
     * Set to this activity in onCreate; autoLogin casts it back to Activity and takes its
     * application context for scheduled checks.
     */
    private Context context;
    private AppStartModel appStartModel;
    /**
     * Created in initPage and used for login, token, stored credentials, the first-launch check,
     * update info and logout, so those paths need initPage to have run.
     */
    private HomeContract loginModel;
    /**
     * Obtained in initPage and fetched again in showSplashAdvert; it stays null if phone-state
     * permission is never granted, which is why dismissSplash checks it.
     */
    private AdvertManager advertManager;
    /**
     * Only created on the path where no account name is stored; otherwise it stays null and
     * onDestroy skips it.
     */
    private CordovaWebView cordovaWebView;
    /**
     * Focus can be gained many times; this flag makes only the first gain start location and the
     * permission request.
     */
    private boolean inited = false;
    private NavigationHelper navigator;
    /**
     * Set when the guide finishes, so a later showSplashAdvert call in the same run skips the
     * advert instead of showing both.
     */
    private boolean guideShowed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // A launcher MAIN intent that lands on a non-root instance means the app's task is already
        // running; finishing here avoids restarting startup on top of it, and the return skips the
        // layout setup. The overridden finish closes the activity a second later.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Only a data string that starts with one of the two accepted scheme prefixes is stored.
        // The stored URL makes showSplashAdvert skip the advert, and SchemeUrlPlugin adds it to
        // routed postcards.
        parseThirdEntry();
    }

    private void parseThirdEntry() {
        if (getIntent().getDataString() != null &&
                (getIntent().getDataString().startsWith("yunzhuli://yzl.longqueyun.com") || getIntent().getDataString().startsWith("yunzhuli-dev://yzl.longqueyun.com"))) {
            SchemeUrlPlugin.setSchemeUrl(getIntent().getDataString());
        }
    }

    /**
     * Called only after READ_PHONE_STATE is granted. It creates the objects that later login and
     * navigation methods depend on, records the channel id, starts the offline asset check and
     * then tries to log in.
     */
    private void initPage() {
        appStartModel = new AppStartModelImpl(this);
        loginModel = new SessionPresenter(this);
        navigator = NavigationHelper.getInstance();
        advertManager = AdvertManager.getInstance(this);

        Bundle extras = getIntent().getExtras();
        // Defaults to "" when the intent has no extras or no "chid" key; the value later goes to
        // openHomeChannel.
        String chid = "";
        if (extras != null) {
            chid = extras.getString("chid", "");
        }
        appStartModel.setChid(chid);

        OfflinePatchService.startCheckAssets(this);

        tryLogin();
    }

    private void requestPermission() {
        RxPermissions permissionRequest = new RxPermissions(this);
        // requestEach emits one Permission result per requested permission, and each result is
        // handled by name, so storage and phone-state outcomes are dealt with separately.
        permissionRequest.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE).subscribe(new Subscriber() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object permissionResult) {
                handlePermissionResult((Permission) permissionResult);
            }

            public void handlePermissionResult(Permission result) {
                if (result.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || result.name.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Refused storage permission only shows a toast; startup still continues if
                    // phone state is granted.
                    if (!result.granted) {
                        ToastUtil.showToast(AppStartActivity.this, R.string.permission_storage_not_required);
                    }
                } else if (result.name.equals(Manifest.permission.READ_PHONE_STATE)) {
                    // This grant is the only place that continues startup; a refusal leads to the
                    // exit dialog.
                    if (result.granted) {
                        initPage();
                    } else {
                        exitByNoPermission();
                    }
                }
            }
        });
    }

    private void tryLogin() {
        String accountName = appStartModel.getAccountName();
        // Expects a non-null account name from the model; an empty one means no saved login in the
        // current storage.
        if (!accountName.isEmpty()) {
            if (appStartModel.isAutoLoginEnabled()) {
                autoLogin();
            } else {
                // Without the appStartModel.isAutoLoginEnabled() condition, the login page opens after one second,
                // still passing through the guide or splash.
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(new Action1() {
                            @Override
                            public void call(Object o) {
                                onLoginTimer((Long) o);
                            }

                            public void onLoginTimer(Long aLong) {
                                startLoginActivity();
                            }
                        }, new Action1() {
                            @Override
                            public void call(Object o) {
                                onLoginTimerError((Throwable) o);
                            }

                            public void onLoginTimerError(Throwable throwable) {
                                // The timer error is only logged, so no screen is opened from this
                                // path.
                                LogHelper.logClass(AppStartActivity.class, throwable.getMessage());
                            }
                        });
            }
        } else  {
            // The account is read from the web page instead; the result arrives asynchronously in
            // onGetLocalData.
            tryGetAccountFromCordovaVersion();
        }
    }

    private void exitByNoPermission() {
        DialogUtil.showAlert(this, getString(R.string.permission_read_phone_state_not_require), getString(R.string.permission_require), new String[]{"取消", "去设置"},
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onCancel3(String s) {
                        finish();
                    }

                    @Override
                    public void onPositive(String s) {
                        finish();
                    }

                    @Override
                    public void onNegative(String s) {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_SETTINGS));
                        finish();
                    }
                });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && !inited) {
            inited = true;
            startLocationClient();
            // 动态申请权限
            requestPermission();
        }
    }

    /**
     * 关闭延时1秒
     */
    @Override
    public void finish() {
        Observable.timer(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.computationToMain())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onFinishTimer((Long) o);
                    }

                    public void onFinishTimer(Long aLong) {
                        AppStartActivity.super.finish();
                        overridePendingTransition(R.anim.translate_in_from_right, R.anim.hold);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onFinishTimerError((Throwable) o);
                    }

                    public void onFinishTimerError(Throwable throwable) {
                        AppStartActivity.super.finish();
                        overridePendingTransition(R.anim.translate_in_from_right, R.anim.hold);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cordovaWebView != null) {
            this.cordovaWebView.handleDestroy();
        }
        dismissGuide();
        dismissSplash();
    }

    private void tryGetAccountFromCordovaVersion() {
        cordovaWebView = new CordovaWebView(this);
        cordovaWebView.addJavascriptInterface(this, "cordovaWebView");
        cordovaWebView.loadUrl("file:///android_asset/www/getLocalData.html");
    }

    private void startLocationClient() {
        // Both outcomes are ignored, so no startup step waits for a location.
        LbsHelper.locate(this, 1800000, new LocationCallback() {
            @Override
            public void onSuccess(LBSLocation location) {
                // 不处理
            }

            @Override
            public void onFail(String msg) {
                // 不处理
            }
        });
    }

    /**
     * Reached from tryLogin or onGetLocalData, and uses advertManager, loginModel and
     * appStartModel, so initPage must have run first. The advert preload uses the token held
     * before this login completes.
     */
    private void autoLogin() {
        // 预加载广告数据
        advertManager.preloadAdvert(this, loginModel.getToken(), 0);

        // 自动登录并检查版本升级
        loginModel.login(loginModel.getUserId(), loginModel.getPassword())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLoginResponse((LoginResponse) o);
                    }

                    public void handleLoginResponse(LoginResponse response) {
                        // On success with the default password, the user goes to the password
                        // change screen. Otherwise the patch check and the advert checks for the uid
                        // are scheduled before the upgrade check. A rejected login goes to
                        // the login page with the server message. A network error still opens the
                        // main page.
                        if (response.isOK()) {
                            if (loginModel.usesDefaultPassword()) {
                                onLoginByDefaultPwd();
                            } else {
                                appStartModel.onAutoLoginSuccess();
                                // context is this activity, so the cast always holds.
                                BrowserHelper.detach((Activity) context);
                                // These calls take the application context, so the scheduled work
                                // holds no reference to this activity; both advert checks are
                                // keyed by the uid from this login response.
                                OfflinePatchService.scheduleUpgradeCheck(context.getApplicationContext());
                                AdvertService.scheduleSplashCheck(context.getApplicationContext(), response.getUid());
                                AdvertService.scheduleChannelCheck(context.getApplicationContext(), response.getUid());
                                checkUpgrade();
                            }
                        } else {
                            onLoginFail(response.getErrmsg());
                        }
                    }

                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onLoginNetworkError((Throwable) o);
                    }

                    public void onLoginNetworkError(Throwable throwable) {
                        onNetworkError();
                    }
                });
    }

    /**
     * The local APK md5, or "" when none is found, is sent through getUnreadCount. The Integer it
     * returns is held until the guide or splash closes, and then onCheckUpgradeSuccess turns it
     * into a destination.
     */
    private void checkUpgrade() {
        // 根据Apk md5的匹配情况判断是否需要升级
        loginModel.getUnreadCount(getAppLocalApkMd5(this))
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onUpgradeChecked((Integer) o);
                    }

                    public void onUpgradeChecked(final Integer result) {
                        // result is final so the callback can still read it once the guide or
                        // splash has closed.
                        showGuideOrSplash(new StartCallback() {
                            @Override
                            public void onFinished() {
                                onCheckUpgradeSuccess(result);
                            }
                        });
                    }

                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onCheckUpgradeNetworkError((Throwable) o);
                    }

                    public void onCheckUpgradeNetworkError(Throwable throwable) {
                        onNetworkError();
                    }
                });
    }

    /**
     * 默认密码登录，跳转修改密码界面
     */
    private void onLoginByDefaultPwd() {
        // After the guide or splash it opens password change and dismisses the guide, but does not
        // finish this activity, so the startup screen stays beneath.
        showGuideOrSplash(new StartCallback() {
            @Override
            public void onFinished() {
                startModifyPwdActivity();
                dismissGuide();
            }
        });
    }

    /**
     * 登录失败
     */
    private void onLoginFail(final String errorMessage) {
        // loginModel.logout() runs before the guide or splash is shown.
        loginModel.logout();
        showGuideOrSplash(new StartCallback() {
            @Override
            public void onFinished() {
                // The server message reaches the login page; this call skips showGuideOrSplash
                // because the enclosing callback already went through it.
                startLoginActivityWithMsg(errorMessage);
            }
        });
    }

    /**
     * 网络异常，延时1秒后继续进入主界面
     */
    private void onNetworkError() {
        // If the timer itself fails, the home screen opens at once without the guide or splash.
        Observable.timer(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.computationToMain())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onRetryTimer((Long) o);
                    }

                    public void onRetryTimer(Long aLong) {
                        showGuideOrSplash(new StartCallback() {
                            @Override
                            public void onFinished() {
                                startRainbowActivity();
                            }
                        });
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onRetryTimerError((Throwable) o);
                    }

                    public void onRetryTimerError(Throwable throwable) {
                        startRainbowActivity();
                    }
                });
    }

    /**
     * 获取升级检查结果，根据不同的结果跳转登录、非强制升级或首页
     */
    private void onCheckUpgradeSuccess(Integer result) {
        // A null update item opens home with advert whatever the result; otherwise 0 opens home
        // with an optional upgrade, 1 opens login with a forced upgrade, and any other value, for
        // example 2, opens home with advert.
        AppUpdateItem appUpdateItem = loginModel.getUpdateInfo();
        if (appUpdateItem == null) {
            startRainbowActivityWithAdvert();
        } else if (result == 0) {
            startRainbowActivityWithUnForceUpgrade(appUpdateItem);
        } else if (result == 1) {
            startLoginActivityWithForceUpgrade(appUpdateItem);
        } else {
            startRainbowActivityWithAdvert();
        }
    }

    /**
     * 获取已安装程序的apk md5
     */
    private String getAppLocalApkMd5(Context context) {
        String md5 = "";// 空字符串标识无满足要求的apk包
        String appLocalApkPath = UpgradeUtil.findInstalledApkPath(context);
        // Both checks must pass before hashing: an empty path, or a path whose file no longer
        // exists, leaves md5 as "".
        if (!TextUtils.isEmpty(appLocalApkPath)) {
            File apkFile = new File(appLocalApkPath);
            if (apkFile.exists()) {
                md5 = Md5Util.computeFileMd5(apkFile);
            }
        }
        return md5;
    }

    /**
     * 判断是否需要展示引导页
     */
    private boolean needShowGuide() {
        return loginModel.isFirstLaunch();
    }

    /**
     * 显示进入主界面前的第一个界面，需要引导页则显示引导页，否则显示闪屏广告
     *
     * @param callback 关闭引导页或闪屏广告时间的回调
     */
    private void showGuideOrSplash(final StartCallback callback) {
        // On first launch the guide runs. When it finishes, checkUpdate runs and guideShowed is
        // set before the callback, so any later splash request in this run is skipped.
        if (needShowGuide()) {
            GuideManager.getInstance().showGuide(this, new GuideCallback() {
                @Override
                public void onGuideFinish() {
                    loginModel.checkUpdate();
                    guideShowed = true;
                    callback.onFinished();
                }

            });
        } else {
            showSplashAdvert(callback);
        }
    }

    /**
     * 展示闪屏广告，条件是非外部链接启动且未展示引导页。
     *
     * @param callback 关闭闪屏广告事件的回调
     */
    private void showSplashAdvert(final StartCallback callback) {
        // A deep-link launch or an already-shown guide skips the advert, and the callback runs at
        // once.
        if (SchemeUrlPlugin.hasSchemeUrl() || guideShowed) {
            callback.onFinished();
            return;
        }

        advertManager = AdvertManager.getInstance(this);

        if (advertManager.shouldShowAdvert(loginModel.getToken(), false, 0)) {
            // The callback runs whether the advert display succeeds or fails; a null return from
            // showAdvert is treated as nothing shown, and the callback runs immediately.
            if (advertManager.showAdvert(this, loginModel.getToken(), 0, new TaskCallback() {
                @Override
                public void onSuccess() {
                    callback.onFinished();
                }

                @Override
                public void onFailure() {
                    callback.onFinished();
                }
            }) == null) {
                callback.onFinished();
            }
        } else {
            callback.onFinished();
        }
    }

    /**
     * 跳登录页面且把本页面关闭
     */
    private void startLoginActivity() {
        // Unlike the other start methods it runs the guide or splash itself, since its callers in
        // tryLogin and onGetLocalData have not shown one.
        showGuideOrSplash(new StartCallback() {
            @Override
            public void onFinished() {
                navigator.openLoginClearTop();
                finish();
            }
        });
    }

    /**
     * 跳登录页面且把本页面关闭
     */
    private void startLoginActivityWithMsg(String errorMessage) {
        navigator.openLoginWithError(errorMessage);
        finish();
    }

    /**
     * 跳转主界面
     */
    private void startRainbowActivity() {
        // Passes the channel id taken from the intent extras in initPage, "" when none was given.
        navigator.openHomeChannel(appStartModel.getChid());
        finish();
    }

    /**
     * 跳转主界面，带上广告信息
     */
    private void startRainbowActivityWithAdvert() {
        // A clickable advert sends its click URL and type to the home screen in place of the
        // channel id; otherwise the plain channel route is used.
        if (advertManager.getClickable()) {
            navigator.openHomeAdvert(advertManager.getClickUrl(), advertManager.getClickType());
            finish();
        } else {
            startRainbowActivity();
        }
    }

    /**
     * 跳转主界面，带上广告信息和非强制升级信息
     */
    private void startRainbowActivityWithUnForceUpgrade(AppUpdateItem updateItem) {
        if (advertManager.getClickable()) {
            // Both branches serialize the update item to JSON with Gson. The upgrading flag is set
            // after navigation is requested and before this screen closes.
            navigator.openHomeUpdateAdvert(new Gson().toJson(updateItem), advertManager.getClickUrl(), advertManager.getClickType());
        } else {
            navigator.openHomeUnforce(new Gson().toJson(updateItem));
        }
        UpgradeUtil.setUpgrading(true);
        finish();
    }

    /**
     * 跳登录页面且把本页面关闭
     */
    private void startLoginActivityWithForceUpgrade(AppUpdateItem updateItem) {
        // A forced upgrade goes to the login page rather than home, with the update item as JSON.
        navigator.openLoginForceUpdate(new Gson().toJson(updateItem));
        finish();
    }

    /**
     * 默认密码修改界面
     */
    private void startModifyPwdActivity() {
        navigator.openPasswordModify(true);
    }

    private void dismissGuide() {
        GuideManager.getInstance().dismissGuide();
    }

    private void dismissSplash() {
        // advertManager is null when onDestroy follows a refused phone-state permission, since
        // initPage never ran.
        if (advertManager != null) {
            advertManager.dismissDialog();
        }
    }

    /**
     * WebView calls JavascriptInterface methods on a background thread, so all handling,
     * navigation included, is posted to the UI thread.
     */
    @JavascriptInterface
    public void onGetLocalData(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    // A missing "uid" key or a JSON null goes straight to the login page, and no
                    // account is saved.
                    if (object.isNull("uid")) {
                        startLoginActivity();
                        return;
                    }

                    // A missing key throws JSONException. That skips everything below, including
                    // the cache clear, and the login page opens instead.
                    String uid = object.getString("uid");
                    String loginId = object.getString("loginId");
                    String username = object.getString("username");
                    String password = object.getString("password");
                    // org.json getBoolean accepts a boolean or the strings "true"/"false"; any
                    // other value throws and leads to the login page.
                    Boolean enableAutoLogin = object.getBoolean("enableAutoLogin");

                    if (object.has("setting")) {
                        object.getJSONObject("setting");
                    }

                    UserAccount account = new UserAccount();
                    account.setUid(uid);
                    account.setLoginId(loginId);
                    account.setUsername(username);
                    // The stored password is decrypted before being saved with the account.
                    account.setPassword(RainbowUtil.decrypt(password));
                    account.setEnableAutoLogin(enableAutoLogin);

                    // The account is saved before either branch, so it is kept even when
                    // auto-login is off.
                    appStartModel.saveAccount(account);

                    if (enableAutoLogin) {
                        autoLogin();
                    } else {
                        startLoginActivity();
                    }
                    // Runs only when parsing succeeded; for example, enableAutoLogin false opens
                    // the login page and still clears the cache.
                    cordovaWebView.clearCache(true);
                } catch (JSONException e) {
                    e.printStackTrace();
                    startLoginActivity();
                }
            }
        });
    }

    /**
     * Runs after the guide or splash advert closes, or at once when both are skipped, to open the
     * next screen.
     */
    public interface StartCallback {
        void onFinished();
    }

}
