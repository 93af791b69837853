/*
 * Keeps one account row per uid through a greenDAO UserAccountDao, storing the account's
 * structured parts as JSON strings. saveUserAccount serializes the user info, the channel setting
 * map, the system setting and the extension list with one shared Gson instance, and copies the
 * password into its string column. loadUserAccount reads the same columns back into the same
 * fields, so a field added on one side must be added on the other to round-trip. updateUserStatus
 * changes only the auto-login value on the stored row.
 */
package android.support.v7;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.rainbow.common.data.database.greendao.daos.DaoSession;
import com.telnevio.rainbow.common.data.database.greendao.daos.UserAccountDao;
import com.telnevio.rainbow.common.model.ChannelSetting;
import com.telnevio.rainbow.common.model.ExtensionItem;
import com.telnevio.rainbow.common.model.SysSetting;
import com.telnevio.rainbow.common.model.UserAccount;
import com.telnevio.rainbow.common.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

public class UserAccountDbStore implements UserAccountStore {

    private UserAccountDao userAccountDao;
    private Gson gson;

    public UserAccountDbStore(DaoSession daoSession) {
        gson = new Gson();
        this.userAccountDao = daoSession.getUserAccountDao();
    }

    @Override
    public Observable<Boolean> saveUserAccount(UserAccount userAccount) {
        // Mutates the given account before returning. The row is written only when the returned
        // Observable is subscribed, which then emits true.
        userAccount.setStringPassword(userAccount.getPassword());
        userAccount.setUserInfos(gson.toJson(userAccount.getUserInfo()));
        userAccount.setChannelSettings(gson.toJson(userAccount.getChannelSettingHashMap()));
        userAccount.setUserSetting(gson.toJson(userAccount.getSysSetting()));
        // 插件列表
        userAccount.setExtensions(gson.toJson(userAccount.getExtensionList()));

        return userAccountDao.rxPlain().insertOrReplace(userAccount)
                .map(new MapFunc<UserAccount, Boolean>() {

                    @Override
                    public Boolean call(UserAccount userAccount) {
                        return true;
                    }
                });
    }

    @Override
    public UserAccount loadUserAccount(String uid) {

        // Returns a new empty UserAccount rather than null when no row has this uid, so callers
        // cannot tell a missing account by a null check. More than one row with the uid makes
        // unique() throw.
        UserAccount userAccount;

        UserAccount userAccountInDb = userAccountDao
                .queryBuilder()
                .where(UserAccountDao.Properties.uid.eq(uid))
                .unique();

        if (userAccountInDb != null) {
            userAccount = userAccountInDb;
            // The password field is filled from the column that saveUserAccount wrote it to.
            userAccount.setPassword(userAccount.getStringPassword());
            // 个人信息
            userAccount.setUserInfo(gson.fromJson(userAccount.getUserInfos(), UserInfo.class));
            // 频道设置列表
            Type type = new TypeToken<HashMap<String, ChannelSetting>>() {
            }.getType();
            // TypeToken keeps the generic HashMap type that erasure would lose, so Gson builds
            // ChannelSetting values instead of plain maps.
            userAccount.setChannelSettingHashMap(gson.<HashMap<String, ChannelSetting>>fromJson(userAccount
                    .getChannelSettings(), type));
            // 系统设置
            userAccount.setSysSetting(gson.fromJson(userAccount.getUserSetting(), SysSetting.class));
            // 应用入口列表
            Type extensionListType = new TypeToken<ArrayList<ExtensionItem>>() {
            }.getType();
            // The same TypeToken approach gives ExtensionItem elements rather than generic maps.
            userAccount.setExtensionList(gson.<ArrayList<ExtensionItem>>fromJson(userAccount.getExtensions(),
                    extensionListType));
        } else {
            userAccount = new UserAccount();
        }

        return userAccount;
    }

    @Override
    public Observable<Boolean> updateUserStatus(String uid, final int status) {
        // Stores status in the enableAutoLogin field and saves the row back. It emits false if no
        // account has this uid, otherwise whether insertOrReplace returned a row id other than -1.
        // The JSON columns are written back exactly as they were read.
        return userAccountDao.queryBuilder()
                .where(UserAccountDao.Properties.uid.eq(uid))
                .rxPlain()
                .unique()
                .map(new MapFunc<UserAccount, Boolean>() {

                    @Override
                    public Boolean call(UserAccount userAccount) {
                        Boolean result = false;
                        if (userAccount != null) {
                            userAccount.setEnableAutoLogin(status);
                            long res = userAccountDao.insertOrReplace(userAccount);
                            result = (res != -1) ? true : false;
                        }

                        return result;
                    }
                });
    }
}
