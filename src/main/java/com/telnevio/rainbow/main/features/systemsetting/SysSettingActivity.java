/*
 * Shows the notification, sound and vibration switches from the stored SysSetting in UserSession,
 * and sends each user change to the server as one integer type through ApiClient.setNotifyType.
 * onCreate binds the views, then refreshSwitches fills the toggles and attaches listeners, and
 * every listener ends in saveSetting, which reads all three toggles. The new setting is stored
 * locally and passed to PushManager only after the server answers OK. On an error response or a
 * network error, refreshSwitches reloads the toggles from the unchanged stored setting, so the
 * screen falls back to what was last saved.
 */
package com.telnevio.rainbow.main.features.systemsetting;

import android.os.Bundle;
import android.support.v7.RxSchedulers;
import rx.functions.Action1;
import android.support.v7.UserSession;
import android.support.v7.ApiResponse;
import android.support.v7.ApiClient;
import android.view.View;
import android.widget.CompoundButton;

import com.telnevio.rainbow.android.pushservice.PushManager;
import com.telnevio.rainbow.android.pushservice.model.NotifySetting;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.SysSetting;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.ui.widget.TextSwitchView;

public class SysSettingActivity extends BaseActivity {

    /**
     * Holds the stored SysSetting: refreshSwitches reads it, and only applySetting writes to it.
     */
    private UserSession settingManager;

    private TextSwitchView notifySwitch;
    private TextSwitchView soundSwitch;
    private TextSwitchView vibrateSwitch;

    private View notifyDivider;
    private View soundDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_setting);

        settingManager = UserSession.getInstance();

        // Must run after setContentView and after settingManager is assigned, because it looks up
        // the views and refreshSwitches reads the stored setting.
        applyFontTheme();
    }

    private void applyFontTheme() {
        notifySwitch = (TextSwitchView) findViewById(R.id.switch_notify);
        notifySwitch.setText(getString(R.string.channel_setting_notify));
        notifyDivider = findViewById(R.id.divider1);

        soundSwitch = (TextSwitchView) findViewById(R.id.switch_sound);
        soundSwitch.setText(getString(R.string.channel_setting_sound));
        soundDivider = findViewById(R.id.divider2);

        vibrateSwitch = (TextSwitchView) findViewById(R.id.switch_vibrate);
        vibrateSwitch.setText(getString(R.string.channel_setting_vibrate));

        refreshSwitches();
    }

    /**
     * Runs at start-up and again after every failed save, so it must be safe to repeat: it
     * re-reads the stored setting each time and sets new listeners in place of the old ones.
     */
    private void refreshSwitches() {
        SysSetting setting = settingManager.getSysSetting();
        // Listeners are cleared before the toggles are set from the stored values and attached
        // again afterwards. If setting a toggle notifies its listener, restoring the stored state
        // then cannot start another save.
        notifySwitch.setOnCheckChangeListener(null);
        soundSwitch.setOnCheckChangeListener(null);
        vibrateSwitch.setOnCheckChangeListener(null);

        // 如果没有打开消息通知功能，则隐藏子功能选项
        if (!setting.isNotifyEnable()) {
            hideSubOptions();
        } else {
            showSubOptions();
        }

        notifySwitch.setToggleStatus(setting.isNotifyEnable());
        soundSwitch.setToggleStatus(setting.isSoundEnable());
        vibrateSwitch.setToggleStatus(setting.isVibrateEnable());

        notifySwitch.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showSubOptions();
                } else {
                    hideSubOptions();
                }

                // Switching notifications on or off also resets sound and vibrate to on. A save
                // started here therefore sends either type 0 (all on) or type 4 (notifications
                // off).
                soundSwitch.setToggleStatus(true);
                vibrateSwitch.setToggleStatus(true);

                saveSetting();
            }
        });

        soundSwitch.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves only while the sound row is shown. While notifications are off the row is
                // hidden, and a change here causes no save.
                if (soundSwitch.isShown()) {
                    saveSetting();
                }
            }
        });

        vibrateSwitch.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (vibrateSwitch.isShown()) {
                    saveSetting();
                }
            }
        });
    }

    private void showSubOptions() {
        notifyDivider.setVisibility(View.VISIBLE);
        soundDivider.setVisibility(View.VISIBLE);

        soundSwitch.show();
        vibrateSwitch.show();
    }

    private void hideSubOptions() {
        notifyDivider.setVisibility(View.GONE);
        soundDivider.setVisibility(View.GONE);

        soundSwitch.hide();
        vibrateSwitch.hide();
    }

    /**
     * Builds the setting from the current toggle states rather than the stored one, so the request
     * matches what the user sees. The stored setting stays untouched until the server answers OK.
     */
    private void saveSetting() {
        final SysSetting setting = new SysSetting();

        setting.setNotify(notifySwitch.getToggleStatus());
        setting.setSound(soundSwitch.getToggleStatus());
        setting.setVibrate(vibrateSwitch.getToggleStatus());

        ApiClient.getInstance().setNotifyType(getSettingType(setting))
                .compose(RxSchedulers.ioToMain())
                .subscribe(
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                handleResult((ApiResponse) o);
                            }

                            public void handleResult(ApiResponse response) {
                                if (response.isOK()) {
                                    applySetting(setting);
                                } else {
                                    // The stored setting was never changed, so refreshing puts the
                                    // toggles back to the last saved values before the message is
                                    // shown.
                                    refreshSwitches();

                                    // An expired response shows the generic fail_operation text
                                    // instead of the server's errmsg.
                                    if (response.expired()) {
                                        ToastUtil.showToast(SysSettingActivity.this, R.string.fail_operation);
                                    } else {
                                        ToastUtil.showToast(SysSettingActivity.this, response.getErrmsg());
                                    }
                                }
                            }
                        },
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable error) {
                                ToastUtil.showToast(SysSettingActivity.this, getString(R.string.network_error));
                                // A network error also restores the toggles from the stored
                                // setting.
                                refreshSwitches();
                            }
                        }
                );
    }

    /**
     * 应用系统设置，并保存到本地，然后重置消息服务的设置信息
     */
    private void applySetting(SysSetting setting) {
        // The setting is stored and persisted through saveAccount first, and the push service then
        // gets the same three flags.
        settingManager.setSysSetting(setting);
        settingManager.saveAccount();

        // 设置消息推送服务
        NotifySetting notifySetting = new NotifySetting();
        notifySetting.setNotify(setting.isNotifyEnable());
        notifySetting.setSound(setting.isSoundEnable());
        notifySetting.setVibrate(setting.isVibrateEnable());

        PushManager.getInstance().setNotifySetting(this, notifySetting);
    }

    /**
     * Maps the three flags to the server code. Notifications off gives 4, whatever sound and
     * vibrate are. Otherwise sound and vibrate gives 0, vibrate only gives 1, sound only gives 2
     * and neither gives 3. For example, notify on, sound off and vibrate on takes the inner else
     * branch and returns 1.
     */
    private int getSettingType(SysSetting setting) {
        int type = 0;
        if (setting.isNotifyEnable()) {
            if (setting.isSoundEnable()) {
                type = setting.isVibrateEnable() ? 0 : 2;
            } else {
                type = setting.isVibrateEnable() ? 1 : 3;
            }

        } else {
            type = 4;
        }
        return type;
    }
}
