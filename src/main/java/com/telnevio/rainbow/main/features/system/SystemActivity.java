/*
 * Runs the system settings screen: a version label that toggles between a three-part and a full
 * version string, an upgrade check with a badge, entries for feedback, notification, password and
 * general settings, and a logout menu. Every click arrives at the single onClick, which routes by
 * view id either to NavigationHelper or to a local dialog. Changing the password first requires
 * the current password, checked by comparing its MD5 hex with the value the session holds. Logging
 * out reports the action with device and optional location data, resets per-user channel
 * timestamps, drops cookies, the push connection and session state, and then opens the login
 * screen. The logout menu dialog is dismissed in onPause and onDestroy.
 */
package com.telnevio.rainbow.main.features.system;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.AttendanceHelper;
import android.support.v7.LbsHelper;
import android.support.v7.SpeechHelper;
import android.support.v7.RxSchedulers;
import android.support.v7.CookieUtil;
import android.support.v7.app.AlertDialog;
import rx.functions.Action1;
import android.support.v7.GlobalConfig;
import android.support.v7.ChannelStore;
import android.support.v7.ApiClient;
import android.support.v7.NavigationHelper;
import android.support.v7.UserSession;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnevio.rainbow.android.pushservice.PushManager;
import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.ListViewItem;
import com.telnevio.rainbow.common.network.request.UserActionRequest;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.common.view.ListViewDialog;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeChecker;
import com.telnevio.rainbow.main.module.appupgrade.UpgradeUtil;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 系统设置主页
 */
public class SystemActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private RelativeLayout checkUpgradeLayout;//检查更新布局
    private TextView upgradeBadgeView;//显示检查更新结果
    private NavigationHelper router;
    private ImageView appIconView;
    private TextView versionNameView;
    /**
     * True while versionNameView shows shortVersionName; toggleVersionName flips this flag
     * together with the text.
     */
    private boolean showingShortVersion;
    private String shortVersionName;
    private String fullVersionName;
    private ListViewDialog optionsDialog;
    /**
     * Session singleton that is read for the stored password value and the uid, and is cleared on
     * logout.
     */
    private UserSession session = UserSession.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system);

        context = this;
        router = NavigationHelper.getInstance();

        shortVersionName = "";
        String[] chunks = GlobalConfig.title.split("\\.");
        for (int i = 0; i < chunks.length; i++) {
            shortVersionName += chunks[i];
            if (i == 2) {
                break;
            } else {
                shortVersionName += ".";
            }
        }

        fullVersionName = GlobalConfig.title;

        initViews();
    }

    private void initViews() {
        LinearLayout versionNameLayout = (LinearLayout) findViewById(R.id.layout_version_name);
        versionNameLayout.setOnClickListener(this);

        appIconView = (ImageView) findViewById(R.id.image_view_app_icon);
        // Dev and production builds show different app icons.
        if (GlobalConfig.devBuild) {
            appIconView.setImageResource(R.drawable.ic_app_dev);
        } else {
            appIconView.setImageResource(R.drawable.ic_app_pro);
        }
        versionNameView = (TextView) findViewById(R.id.text_view_version_name);
        versionNameView.setText(shortVersionName);
        showingShortVersion = true;
        upgradeBadgeView = (TextView) findViewById(R.id.text_view_upgrade_badge);

        //如果app正在升级
        if (UpgradeUtil.isUpgrading()) {
            upgradeBadgeView.setVisibility(View.VISIBLE);
        } else {
            upgradeBadgeView.setVisibility(View.GONE);
        }
        checkUpgradeLayout = (RelativeLayout) findViewById(R.id.layout_check_upgrade);
        checkUpgradeLayout.setOnClickListener(this);

        RelativeLayout feedbackLayout = (RelativeLayout) findViewById(R.id.layout_feedback);
        feedbackLayout.setOnClickListener(this);

        RelativeLayout notifySettingLayout = (RelativeLayout) findViewById(R.id.layout_notify_setting);
        notifySettingLayout.setOnClickListener(this);

        RelativeLayout modifyPasswordLayout = (RelativeLayout) findViewById(R.id.layout_modify_password);
        modifyPasswordLayout.setOnClickListener(this);

        RelativeLayout generalLayout = (RelativeLayout) findViewById(R.id.layout_general);
        generalLayout.setOnClickListener(this);

        TextView logoutView = (TextView) findViewById(R.id.text_view_logout);
        logoutView.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // The logout menu is dismissed whenever the screen leaves the foreground, so it is not
        // still open when the user returns.
        if (optionsDialog != null) {
            optionsDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecked on every resume so the badge follows UpgradeUtil.isUpgrading() after the user
        // comes back from another screen.
        if (UpgradeUtil.isUpgrading()) {
            upgradeBadgeView.setVisibility(View.VISIBLE);
        } else {
            upgradeBadgeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before the activity's window goes away, which
        // avoids Android's leaked-window error.
        if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.layout_version_name) {
            toggleVersionName();
        } else if (id == R.id.layout_feedback) {
            InAppBrowserFeatures features = new InAppBrowserFeatures();
            features.setEnableForward(true);
            router.openInAppBrowser(this, "/HelpFeedback", 3, features);
        } else if (id == R.id.layout_notify_setting) {
            router.openNotifySetting();
        } else if (id == R.id.layout_modify_password) {
            showPasswordDialog();
        } else if (id == R.id.layout_general) {
            router.openGeneralSetting();
        } else if (id == R.id.layout_check_upgrade) {
            // Disabled while a check is in flight so repeated taps do not start overlapping
            // checks; each of the three callbacks re-enables it.
            checkUpgradeLayout.setClickable(false);
            UpgradeChecker.checkUpgrade(SystemActivity.this, 2, new UpgradeChecker.UpgradeCallback() {

                @Override
                public void onNoUpdate() {
                    checkUpgradeLayout.setClickable(true);
                    // When there is no update, the badge is cleared, even if an earlier result or
                    // an ongoing upgrade had shown it.
                    upgradeBadgeView.setVisibility(View.GONE);
                    ToastUtil.showToast(context, getString(R.string.no_new_version));
                }

                @Override
                public void onFailure() {
                    // A failed check only re-enables the row and leaves the badge as it was.
                    checkUpgradeLayout.setClickable(true);
                    ToastUtil.showToast(context, getString(R.string.network_error));
                }

                @Override
                public void onNewVersion() {
                    checkUpgradeLayout.setClickable(true);
                    upgradeBadgeView.setVisibility(View.VISIBLE);
                }

            });

        } else if (id == R.id.text_view_logout) {
            showLogoutOptions();
        }
    }

    private void toggleVersionName() {
        if (showingShortVersion) {
            versionNameView.setText(fullVersionName);
            showingShortVersion = false;
        } else {
            versionNameView.setText(shortVersionName);
            showingShortVersion = true;
        }
    }

    private void showPasswordDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_check_password, null);
        // Declared final so the positive-button listener can read the typed text when it fires.
        final EditText passwordEdit = (EditText) layout.findViewById(R.id.current_password_edittext);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String gotPassword = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(gotPassword)) {
                    showAlert(getString(R.string.check_pwd_empty));
                } else {
                    // The entered password is hashed with MD5 and compared as hex with
                    // session.getPassword(), so the session is expected to hold the hashed form.
                    // Only a match opens the password-modify screen; an empty or wrong entry shows
                    // an alert instead.
                    if (Md5Util.md5Hex(gotPassword).equals(session.getPassword())) {
                        router.openPasswordModify(false);
                    } else {
                        showAlert(getString(R.string.check_pwd_wrong));
                    }
                }
            }
        });
        // Cancel passes a null listener, so it just closes the dialog.
        builder.setNegativeButton(getString(R.string.cancel), null);
        AlertDialog alertDialog = builder.setView(layout).create();
        // Tapping outside the dialog also closes it without checking anything.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    private void showAlert(String message) {
        // Shows a prompt with a single confirm button; all three callbacks are empty because the
        // dialog only informs the user.
        DialogUtil.showAlert(context, message, getString(R.string.prompt),
                new String[]{getString(R.string.confirm)},
                new DialogUtil.DialogCallback() {
                    @Override
                    public void onPositive(String input) {

                    }

                    @Override
                    public void onNegative(String input) {

                    }

                    @Override
                    public void onCancel3(String input) {

                    }
                });
    }

    private void showLogoutOptions() {
        // The menu has two entries: logging out of the account, and exiting the whole app through
        // RainbowApplication.
        ArrayList<ListViewItem> items = new ArrayList<>();

        ListViewItem item = new ListViewItem();
        item.icon = getResources().getDrawable(R.drawable.account_avatar);
        item.text = context.getString(R.string.logout_account);
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        };
        items.add(item);

        item = new ListViewItem();
        item.icon = getResources().getDrawable(R.drawable.exit_app);
        item.text = context.getString(R.string.logout_exit_app);
        item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RainbowApplication.getInstance().exitApp();
            }
        };
        items.add(item);

        // A new dialog is built on each call and replaces the previous reference, which onPause
        // and onDestroy use to dismiss it.
        optionsDialog = new ListViewDialog(context, items);
        optionsDialog.show();
    }

    private void logout() {
        // The logout action is reported first, before cookies and the push connection are torn
        // down; the result of that request is ignored.
        reportLogoutAction();
        // Both per-user channel timestamps are reset to 0 for the current uid. These lines read
        // session.getUid() before session.logout() runs further down.
        ChannelStore.getInstance(this).setTimestamp(session.getUid(), 0L);
        ChannelStore.getInstance(this).setStoredTime(session.getUid(), 0L);
        CookieUtil.clearCookies(this);
        PushManager.getInstance().disconnect(this);
        session.setLoggedIn(false);
        RainbowApplication.getInstance().clearChannelItem();
        clearSession();
        session.logout();
        ToastUtil.showToast(context, getString(R.string.logout_ok));
        // The login screen is opened only after all the local state above has been reset.
        router.openLoginClearTop();
        MobclickAgent.onProfileSignOff();
        AttendanceHelper.reset();
    }

    /**
     * 向服务器发送user action(伴随位置信息)
     */
    private void reportLogoutAction() {
        UserActionRequest request = new UserActionRequest();
        // The request carries the fixed action type 4 plus the device id and model taken from
        // RainbowApplication.
        request.setType(4);
        request.setDeviceId(RainbowApplication.getInstance().getDevice().id);
        request.setDeviceDesc(RainbowApplication.getInstance().getDevice().model);

        LBSLocation lbsLocation = LbsHelper.getLocation(context);
        // Coordinates are added only when a non-null, non-empty location is available; otherwise
        // the request is sent without them. The accuracy field takes the location's scale value.
        if(lbsLocation != null && !lbsLocation.isEmpty()) {
            request.setLongitude(lbsLocation.getLongitude());
            request.setLatitude(lbsLocation.getLatitude());
            request.setAltitude(lbsLocation.getAltitude());
            request.setAccuracy(lbsLocation.getScale());
        }

        // Sent through RxSchedulers.ioToMain(). Both the success and error handlers are empty, so
        // the outcome of the report has no effect on logout.
        ApiClient.getInstance()
                .userAction(request)
                .compose(RxSchedulers.<Void>ioToMain())
                .subscribe(new Action1<Void>() {
                               @Override
                               public void call(Void aVoid) {
                                   onLogoutSuccess(aVoid);
                               }

                               private void onLogoutSuccess(Void aVoid) {

                               }
                           },
                        new Action1<Throwable>() {

                            @Override
                            public void call(Throwable throwable) {
                                onLogoutError(throwable);
                            }

                            private void onLogoutError(Throwable e) {
                            }
                        }
                );

    }

    private void clearSession() {
        // Session cleanup here only releases the speech helper; every other logout step is done
        // directly in logout().
        SpeechHelper.release();
    }
}
