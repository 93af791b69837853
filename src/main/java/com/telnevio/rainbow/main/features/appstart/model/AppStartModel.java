package com.telnevio.rainbow.main.features.appstart.model;

import com.telnevio.rainbow.common.model.UserAccount;

/**
 * What the start screen knows before it logs in: the channel a notification asked for and the
 * account stored on this device.
 */
public interface AppStartModel {

    // 保存通知带来的频道id
    void setChid(String chid);

    String getChid();

    // 已保存账号的用户名，没有账号时为空
    String getAccountName();

    // 已保存账号是否启用自动登录
    boolean isAutoLoginEnabled();

    // 自动登录成功
    void onAutoLoginSuccess();

    // 保存从旧版本读出的账号
    void saveAccount(UserAccount account);
}
