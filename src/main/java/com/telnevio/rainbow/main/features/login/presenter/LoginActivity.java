/*
 * Runs the login screen: it picks a theme from a stored setting, pre-fills the user from the
 * session, enables the login button only when both fields hold text, and sends credentials through
 * the HomeContract session. A successful login either opens password modification, or schedules
 * background checks and passes the downloaded APK's MD5 to getUnreadCount(). That result leads to
 * a forced or optional upgrade dialog or to the home screen. finish() always closes this screen
 * after a one-second delay. Five icon taps within two seconds open the server settings.
 */
package com.telnevio.rainbow.main.features.login.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.BrowserHelper;
import android.support.v7.RxSchedulers;
import android.support.v7.HomeContract;
import android.support.v7.LoginView;
import android.support.v7.SessionPresenter;
import rx.functions.Action1;
import android.support.v7.GlobalConfig;
import android.support.v7.ChannelStore;
import android.support.v7.NavigationHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.network.response.LoginResponse;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.advert.AdvertService;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeInfoDialog;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeUtil;
import com.telnevio.rainbow.main.service.offlinepatch.OfflinePatchService;
import com.telnevio.rainbow.main.ui.SwipeBackActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends SwipeBackActivity<LoginView> {
    private Context context;
    /**
     * appState is the NavigationHelper singleton, used for every screen this activity opens;
     * userSession holds the login state and performs the login.
     */
    private NavigationHelper appState;
    private HomeContract userSession;

    /**
     * These fields form the tap window for confirmExit(): lastBackPressTime marks the first tap of
     * the current window, and backPressCount counts the taps in it.
     */
    private long lastBackPressTime = 0;
    private int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // applyTheme() comes before super.onCreate() because Android applies a theme set with
        // setTheme() only to views inflated afterwards.
        applyTheme();
        super.onCreate(savedInstanceState);
        this.context = this;
        this.userSession = new SessionPresenter(this);
        this.appState = NavigationHelper.getInstance();

        loadIntentExtras();

        // When GlobalConfig.testLogin is set, doLogin runs at once with fixed credentials and
        // skips the form and its trimming.
        if (GlobalConfig.testLogin) {
            doLogin("testin", "TEST_PASSWORD_PLACEHOLDER");
        }

    }

    // 应用主题设置
    private void applyTheme() {
        // A setting outside 0 to 4 matches no case and leaves the theme unchanged.
        int mode = ChannelStore.getInstance(this).getSettingValue();
        switch (mode) {
            case 0:
                setTheme(R.style.ThemeWhiteBackgroundFirst);
                break;
            case 1:
                setTheme(R.style.ThemeWhiteBackgroundSecond);
                break;
            case 2:
                setTheme(R.style.ThemeWhiteBackgroundThird);
                break;
            case 3:
                setTheme(R.style.ThemeWhiteBackgroundFourth);
                break;
            case 4:
                setTheme(R.style.ThemeWhiteBackgroundFifth);
                break;
        }
    }

    private void loadIntentExtras() {
        // The extras are read only when getUserId() is non-empty. Otherwise both errmsg and force_update
        // are ignored.
        if (!TextUtils.isEmpty(userSession.getUserId())) {
            // The stored user id fills the username field before any extras are read.
            viewDelegate.setUsername(userSession.getUserId());

            Bundle bundle = getIntent().getExtras();
            // Each key is checked on its own, so one launch can both toast an error and show an
            // upgrade dialog.
            if (bundle != null && bundle.containsKey("errmsg")) {
                String errorMessage = getIntent().getExtras().getString("errmsg");
                if (!TextUtils.isEmpty(errorMessage)) {
                    viewDelegate.toast(errorMessage);
                }
            }

            if (bundle != null && bundle.containsKey("force_update")) {
                viewDelegate.setPassword(userSession.getPassword());
                // When isFirstLaunch() is true the password is still set, but no upgrade dialog is shown.
                if (userSession.isFirstLaunch()) return;

                Gson gson = new Gson();
                // force_update holds an AppUpdateItem as JSON, which Gson decodes before the
                // dialog shows it.
                String json = bundle.getString("force_update");
                AppUpdateItem upgradeInfo = gson.fromJson(json, AppUpdateItem.class);
                showUpgradeDialog(upgradeInfo);
            }
        }
    }

    @Override
    protected void bindEventListener() {
        // The ids passed after the listener are the same ones the branches below test.
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewId = v.getId();

                if (viewId == R.id.image_view_app_icon) {
                    confirmExit();
                } else if (viewId == R.id.image_view_username_clear) {
                    viewDelegate.clearUsername();
                } else if (viewId == R.id.image_view_pwd_show) {
                    viewDelegate.hidePassword();
                } else if (viewId == R.id.image_view_pwd_hide) {
                    viewDelegate.showPassword();
                } else if (viewId == R.id.image_view_pwd_clear) {
                    viewDelegate.clearPassword();
                } else if (viewId == R.id.button_login) {
                    // hideKeyboard() runs before login() on every tap, including when the fields are empty.
                    viewDelegate.hideKeyboard();
                    login();
                } else if (viewId == R.id.text_view_pwd_forget) {
                    // Forgot-password opens the first password reset step through the shared
                    // NavigationHelper.
                    appState.openPasswordResetStep1();
                }
            }
        }, R.id.image_view_app_icon, R.id.image_view_username_clear, R.id.image_view_pwd_show, R.id.image_view_pwd_hide,
                R.id.image_view_pwd_clear, R.id.button_login, R.id.text_view_pwd_forget);

        viewDelegate.setFocusListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                int viewId = v.getId();
                // A clear icon shows only while its field has focus and text, so losing focus
                // hides it even when the field is filled.
                if (viewId == R.id.edit_text_username) {
                    if (hasFocus && !TextUtils.isEmpty(viewDelegate.getUsername())) {
                        viewDelegate.showUsernameClear();
                    } else {
                        viewDelegate.hideUsernameClear();
                    }
                } else if (viewId == R.id.edit_text_password) {
                    if (hasFocus && !TextUtils.isEmpty(viewDelegate.getPassword())) {
                        viewDelegate.showPasswordClear();
                    } else {
                        viewDelegate.hidePasswordClearIcon();
                    }
                }
            }
        });

        // Both watchers share one rule: enableLoginButton() runs only when username and password are both
        // non-empty, otherwise disableLoginButton(). Editing either field re-checks the pair.
        viewDelegate.addUsernameWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // This watcher also toggles the username clear icon, and an empty username always
                // disables the button, whatever the password holds.
                if (!TextUtils.isEmpty(viewDelegate.getUsername())) {
                    viewDelegate.showUsernameClear();
                    if (!TextUtils.isEmpty(viewDelegate.getPassword())) {
                        viewDelegate.enableLoginButton();
                    } else {
                        viewDelegate.disableLoginButton();
                    }
                } else {
                    viewDelegate.hideUsernameClear();
                    viewDelegate.disableLoginButton();
                }
            }
        });

        viewDelegate.addPasswordWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (!TextUtils.isEmpty(viewDelegate.getPassword())) {
                    viewDelegate.showPasswordClear();
                    if (!TextUtils.isEmpty(viewDelegate.getUsername())) {
                        viewDelegate.enableLoginButton();
                    } else {
                        viewDelegate.disableLoginButton();
                    }
                } else {
                    viewDelegate.hidePasswordClearIcon();
                    viewDelegate.disableLoginButton();
                }
            }
        });
    }

    @Override
    protected Class<LoginView> getDelegateClass() {
        return LoginView.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off after super.onResume() on every resume.
        setSwipeEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides any progress that a pending login left on screen when the screen pauses.
        viewDelegate.hideLoading();
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling and calls the application's exitApp() instead.
        RainbowApplication.getInstance().exitApp();
    }

    @Override
    public void finish() {
        // Every finish() call, including the one from quitAfterUpdate(), is delayed by one second.
        // The success and error paths both end with the real finish and the same slide transition,
        // so the screen closes either way.
        rx.Observable.timer(1L, TimeUnit.SECONDS)
                .compose(RxSchedulers.computationToMain())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleFinish((Long) o);
                    }

                    public void handleFinish(Long tick) {
                        LoginActivity.super.finish();
                        overridePendingTransition(R.anim.translate_in_from_right, R.anim.hold);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        LoginActivity.super.finish();
                        overridePendingTransition(R.anim.translate_in_from_right, R.anim.hold);
                    }
                });
    }

    private void login() {
        String username = viewDelegate.getUsername();
        String password = viewDelegate.getPassword();
        // Trimming happens only here, while the watchers test untrimmed text. So a username of
        // three spaces enables the button, trims to empty, and gets the no_username_or_pwd toast.
        username = username.trim();
        password = password.trim();
        if (username.isEmpty() || password.isEmpty()) {
            viewDelegate.toast(getString(R.string.no_username_or_pwd));
        } else {
            doLogin(username, password);
        }
    }

    private void doLogin(String username, String password) {
        userSession.login(username, password)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleLogin((LoginResponse) o);
                    }

                    public void handleLogin(LoginResponse response) {
                        if (response.isOK()) {
                            // When usesDefaultPassword() is true, the services are not started and the upgrade check
                            // does not run.
                            if (userSession.usesDefaultPassword()) {
                                viewDelegate.hideLoading();
                                // openPasswordModify(true) is the only step in this branch, and
                                // this screen is not finished here.
                                appState.openPasswordModify(true);
                            } else {
                                // 登录成功，启动离线包与广告服务
                                OfflinePatchService.scheduleUpgradeCheck(context.getApplicationContext());

                                // Both advert checks are keyed by the uid from the login response
                                // and use the application context rather than this activity.
                                AdvertService.scheduleSplashCheck(context.getApplicationContext(), response.getUid());
                                AdvertService.scheduleChannelCheck(context.getApplicationContext(), response.getUid());

                                // context is this activity, so the cast holds, and the
                                // pending-patch check runs after detaching.
                                BrowserHelper.detach((Activity) context);
                                checkPendingPatch();
                            }
                        } else {
                            // On failure the session is logged out, and the forgot-password link's
                            // visibility follows the response's smsEnable value.
                            viewDelegate.toast(response.getErrmsg());
                            viewDelegate.hideLoading();
                            userSession.logout();
                            setSmsLoginVisible(response.getSmsEnable());
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        viewDelegate.toast(getString(R.string.network_error));
                        viewDelegate.hideLoading();
                    }
                });

        // The progress is shown after subscribing. Every failure path calls hideLoading(), and on success
        // hideLoading() waits until checkPendingPatch finishes.
        viewDelegate.showLoading(context, getString(R.string.logining));
    }

    private void checkPendingPatch() {
        // The MD5 from readDownloadedPackage(), which is empty when no APK is found, is passed to
        // getUnreadCount(), and its integer result drives the branch below.
        userSession.getUnreadCount(readDownloadedPackage())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        handleCheck((Integer) o);
                    }

                    public void handleCheck(Integer result) {
                        // Progress is hidden before any branch, so dialogs and navigation appear
                        // with no loading shown.
                        viewDelegate.hideLoading();
                        // Without getUpdateInfo() the app quits after update. Result 0 forces the upgrade, and
                        // quitting waits for the dialog's dismissal. Result 1 offers it and keeps
                        // this screen open. Any other result quits.
                        if (userSession.getUpdateInfo() == null) {
                            quitAfterUpdate();
                        } else {
                            if (result == 0) {
                                showForceUpgradeDialog(userSession.getUpdateInfo());
                            } else if (result == 1) {
                                showUpgradeDialog(userSession.getUpdateInfo());
                            } else {
                                quitAfterUpdate();
                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable e) {
                        // On error the user stays on the login screen with a toast; no navigation
                        // happens and the session is not logged out here.
                        viewDelegate.hideLoading();
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                });
    }

    private void exitApp() {
        // Opens the server settings screen, and is reached only from confirmExit().
        appState.openServerSetting();
    }

    private void confirmExit() {
        // The window is measured from its first tap, not the last. Taps at 0, 400, 800, 1200 and
        // 1600 ms reach five, which calls exitApp() and resets the count to 0. A tap at 2100 ms
        // then starts a new window with count 1.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            lastBackPressTime = System.currentTimeMillis();
            backPressCount = 1;
        } else {
            backPressCount += 1;
            if (backPressCount >= 5) {
                backPressCount = 0;
                exitApp();
            }
        }
    }

    private void showUpgradeDialog(AppUpdateItem upgradeInfo) {
        // No dismiss listener is given, so closing this dialog leaves the login screen open.
        UpgradeInfoDialog infoDialog = new UpgradeInfoDialog(this, R.style.upgrade_info_dialog, upgradeInfo);
        infoDialog.show();
    }

    private void showForceUpgradeDialog(AppUpdateItem upgradeInfo) {
        // Dismissing the forced dialog calls quitAfterUpdate(), which opens home and closes this
        // screen.
        UpgradeInfoDialog infoDialog = new UpgradeInfoDialog(this, R.style.upgrade_info_dialog, upgradeInfo, new UpgradeInfoDialog.DismissListener() {
            @Override
            public void onDismiss() {
                quitAfterUpdate();
            }
        });
        infoDialog.show();
    }

    private void setSmsLoginVisible(final int smsEnable) {
        // Only the value 1 shows the forgot-password link; 0 or any other value hides it.
        if (smsEnable == 1) {
            viewDelegate.showForgotPassword();
        } else {
            viewDelegate.hideForgotPassword();
        }
    }

    private void quitAfterUpdate() {
        // openHome() runs first. finish() then closes this screen one second later.
        appState.openHome();
        finish();
    }

    /**
     * 读取本地安装包的MD5值，找不到安装包时返回空字符串
     */
    private String readDownloadedPackage() {
        String md5 = "";
        String path = UpgradeUtil.findInstalledApkPath(context);
        if (!RainbowUtil.isEmptyValue(path)) {
            File file = new File(path);
            if (file.exists()) {
                md5 = Md5Util.computeFileMd5(file);
            }
        }

        return md5;
    }
}
