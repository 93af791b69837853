/*
 * A process-wide singleton holding the current user's UserAccount and an in-memory logged-in flag;
 * most getters and setters pass straight through to that account. initialize must be called before
 * saveAccount, logout and the last-login-key methods, because they use the ChannelStore it sets.
 * The stored device id picks the saved account to load, and writes go through the store's
 * asynchronous results with both callbacks empty.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.ChannelSetting;
import com.telnevio.rainbow.common.model.ExtensionItem;
import com.telnevio.rainbow.common.model.SysSetting;
import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class UserSession {
    private static UserSession instance;
    private ChannelStore store;
    /**
     * Kept only in memory, so every new process starts logged out.
     */
    private boolean loggedIn = false;
    private UserAccount account;

    public static UserSession getInstance() {
        if (instance == null)
            instance = new UserSession();
        return instance;
    }

    private UserSession() {
        // A blank account, so the getters work before initialize and when no device id is stored.
        account = new UserAccount();
    }

    public void initialize(Context context) {
        store = ChannelStore.getInstance(context);

        String s = store.getDeviceId();
        // An empty id keeps the blank account; otherwise the stored account replaces it.
        if (!s.isEmpty()) {
            account = store.getUserAccount(s);
        }
    }

    public void saveAccount() {
        // Fire-and-forget: the save runs in the background, and success or failure is not reported
        // to the caller.
        store.saveUserAccount(account).subscribe(new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean value) {
            }
        }, new ActionCallback<Throwable>() {
            @Override
            public void call(Throwable error) {
            }
        });
    }

    public void logout() {
        // Issued before the fields are cleared, so the store update uses the current uid.
        store.updateUserAccount(account.getUid(), 0).subscribe(new ActionCallback<Boolean>() {
            @Override
            public void call(Boolean value) {
            }
        }, new ActionCallback<Throwable>() {
            @Override
            public void call(Throwable error) {
            }
        });

        // Only the in-memory account is cleared; the username stays, the loggedIn flag is not
        // changed, and nothing is saved unless saveAccount is called.
        account.setUid("");
        account.setLoginId("");
        account.setEnableAutoLogin(false);
        account.setUsername(account.getUsername());
        account.setPassword("");
        account.setUserInfo(new UserInfo());
    }

    public void setLastLoginKey(String lastLoginKey) {
        // Writes through the store's setString, while the getter below reads the device id that
        // initialize also uses to choose the account.
        store.setString(lastLoginKey);
    }

    public String getLastLoginKey() {
        return store.getDeviceId();
    }

    public String getUsername() {
        return account.getUsername();
    }

    public void setUsername(String username) {
        account.setUsername(username);
    }

    public String getPassword() {
        return account.getPassword();
    }

    public void setPassword(String password) {
        account.setPassword(password);
    }

    public String getUid() {
        return account.getUid();
    }

    public void setUid(String uid) {
        account.setUid(uid);
    }

    public String getLoginId() {
        return account.getLoginId();
    }

    public void setLoginId(String loginId) {
        account.setLoginId(loginId);
    }

    public UserInfo getUserInfo() {
        return account.getUserInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        account.setUserInfo(userInfo);
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isEnableAutoLogin() {
        return account.isEnableAutoLogin();
    }

    public void setEnableAutoLogin(boolean enableAutoLogin) {
        this.account.setEnableAutoLogin(enableAutoLogin);
    }

    public HashMap<String, ChannelSetting> getChannelSettingHashMap() {
        return account.getChannelSettingHashMap();
    }

    public SysSetting getSysSetting() {
        return account.getSysSetting();
    }

    public void setSysSetting(SysSetting sysSetting) {
        account.setSysSetting(sysSetting);
    }

    public void setExtensionList(ArrayList<ExtensionItem> extensionList) {
        account.setExtensionList(extensionList);
    }

    public ArrayList<ExtensionItem> getExtensionList() {
        return account.getExtensionList();
    }
}
