package com.telnevio.rainbow.main.features.appstart.model;

import android.content.Context;
import android.support.v7.UserSession;

import com.telnevio.rainbow.common.model.UserAccount;

/**
 * Reads and writes the stored account through UserSession, which it loads on creation, since the
 * start screen is the first to need it.
 */
public class AppStartModelImpl implements AppStartModel {

    private final UserSession userSession;
    private String chid = "";

    public AppStartModelImpl(Context context) {
        userSession = UserSession.getInstance();
        userSession.initialize(context.getApplicationContext());
    }

    @Override
    public void setChid(String chid) {
        this.chid = chid;
    }

    @Override
    public String getChid() {
        return chid;
    }

    @Override
    public String getAccountName() {
        return userSession.getUsername();
    }

    @Override
    public boolean isAutoLoginEnabled() {
        return userSession.isEnableAutoLogin();
    }

    @Override
    public void onAutoLoginSuccess() {
        userSession.setLoggedIn(true);
    }

    /**
     * The account becomes the current one and the one loaded on the next start.
     */
    @Override
    public void saveAccount(UserAccount account) {
        userSession.setUid(account.getUid());
        userSession.setLastLoginKey(account.getUid());
        userSession.setLoginId(account.getLoginId());
        userSession.setUsername(account.getUsername());
        userSession.setPassword(account.getPassword());
        userSession.setEnableAutoLogin(account.isEnableAutoLogin());
        userSession.saveAccount();
    }
}
