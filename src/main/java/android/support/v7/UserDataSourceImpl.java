/*
 * Loads the user profile and extensions through ApiClient and UserSession. fetchUser asks for the
 * profile of the stored uid. On success it copies the profile into a UserInfo, turns the push
 * level into a SysSetting, passes that to PushManager and saves the account. fetchExtensions
 * stores the list in UserSession and records the sync time, which isExtensionsStale compares
 * against one day. The loaded flags and sync time live only in this instance, so a new instance
 * starts not loaded and stale.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.android.pushservice.PushManager;
import com.telnevio.rainbow.android.pushservice.model.NotifySetting;
import com.telnevio.rainbow.common.model.ExtensionItem;
import com.telnevio.rainbow.common.model.SysSetting;
import com.telnevio.rainbow.common.model.UserInfo;
import com.telnevio.rainbow.common.network.response.GetExtensionResponse;
import com.telnevio.rainbow.common.network.response.GetUserResponse;
import com.telnevio.rainbow.common.util.RainbowUtil;

public class UserDataSourceImpl implements UserDataSource {

    private UserSession userStore;
    private ApiClient apiClient;

    private long lastExtensionsSync = 0L;
    private boolean userLoaded = false;
    private boolean extensionsLoaded = false;

    public UserDataSourceImpl() {
        this.userStore = UserSession.getInstance();
        this.apiClient = ApiClient.getInstance();
    }

    @Override
    public boolean isUserLoaded() {
        return userLoaded;
    }

    @Override
    public rx.Observable<GetUserResponse> fetchUser(final Context context) {
        return apiClient
                .getUser(userStore.getUid())
                .compose(RxTransformers.<GetUserResponse>applySchedulers())
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return handleUserResponse((GetUserResponse) o);
                    }

                    public GetUserResponse handleUserResponse(GetUserResponse response) {
                        if (response.isOK()) {
                            saveUser(context, response);
                            // The flag is set only after saveUser finishes, so when it is true
                            // UserSession already holds the profile.
                            userLoaded = true;
                        }
                        return response;
                    }
                });
    }

    private void saveUser(Context context, GetUserResponse response) {
        UserInfo info = new UserInfo();
        info.setGroup(response.getGroup());
        info.setAvatar(response.getAvatar());
        info.setFn(response.getFn());
        info.setTel(response.getTel());
        info.setDesc(response.getDesc());
        info.setIsTelBind(response.isTelBind());
        info.setSmsEnable(response.getSmsEnable());

        info.setGroup(response.getGroup());
        info.setOrgCode(response.getOrgCode());
        info.setCompany(response.getCompany());
        info.setDepartment(response.getDepartment());
        info.setTitle(response.getTitle());
        info.setWorkid(response.getWorkid());
        info.setIdnumber(response.getIdnumber());


        info.setAreaCode(response.getAreaCode());
        info.setProvince(response.getProvince());
        info.setCity(response.getCity());
        info.setArea(response.getArea());
        info.setAdr(response.getAdr());
        info.setSex(response.getSex());
        info.setEmail(response.getEmail());
        info.setLastLogin(response.getLastLogin());



        // The same setting is stored on UserSession and copied into a NotifySetting for
        // PushManager, both before saveAccount persists the account.
        SysSetting setting = toSysSetting(response.getNotifyType());
        userStore.setSysSetting(setting);
        NotifySetting ns = new NotifySetting();
        ns.setNotify(setting.isNotifyEnable());
        ns.setSound(setting.isSoundEnable());
        ns.setVibrate(setting.isVibrateEnable());

        PushManager.getInstance().setNotifySetting(context, ns);

        userStore.setUserInfo(info);
        userStore.saveAccount();
    }

    /**
     * Maps push levels 0 to 4 onto notify, sound and vibrate. For example, level 1 gives notify
     * and vibrate without sound, and level 4 turns all three off. Any other value leaves the
     * SysSetting with its constructor defaults.
     */
    private SysSetting toSysSetting(int pushLevel) {
        SysSetting setting = new SysSetting();

        switch (pushLevel) {
            case 0:
                setting.setNotify(true);
                setting.setSound(true);
                setting.setVibrate(true);
                break;

            case 1:
                setting.setNotify(true);
                setting.setSound(false);
                setting.setVibrate(true);
                break;

            case 2:
                setting.setNotify(true);
                setting.setSound(true);
                setting.setVibrate(false);
                break;

            case 3:
                setting.setNotify(true);
                setting.setSound(false);
                setting.setVibrate(false);
                break;

            case 4:
                setting.setNotify(false);
                setting.setSound(false);
                setting.setVibrate(false);
                break;

            default:
                break;
        }

        return setting;
    }

    @Override
    public String getAvatar2() {
        // Reads the UserInfo that saveUser stored, so the value reflects the last successful
        // fetchUser.
        return userStore.getUserInfo().getAvatar();
    }

    @Override
    public String getUserName() {
        return userStore.getUserInfo().getFn();
    }

    @Override
    public rx.Observable<GetExtensionResponse> fetchExtensions(final Context context) {
        return apiClient
                .getExtension()
                .compose(RxTransformers.<GetExtensionResponse>applySchedulers())
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return handleExtensionResponse((GetExtensionResponse) o);
                    }

                    public GetExtensionResponse handleExtensionResponse(GetExtensionResponse response) {
                        if (response.isOK()) {
                            extensionsLoaded = true;
                            // The same RainbowUtil clock is used by isExtensionsStale, so the age
                            // check compares like with like.
                            lastExtensionsSync = RainbowUtil.getCurrentTimeMillis();
                            userStore.setExtensionList(response.getExtensions());
                        }
                        return response;
                    }
                });
    }

    // Extensions are refetched when never loaded or older than one day.
    @Override
    public boolean isExtensionsStale() {
        // 86400000 ms is 24 hours. Synced at time T, the list is still fresh at T plus exactly one
        // day and stale one millisecond later.
        return !extensionsLoaded || (RainbowUtil.getCurrentTimeMillis() - lastExtensionsSync) > 86400000L;
    }

    @Override
    public ExtensionItem getExtension(int position) {
        // A position at or past the end of the cached list returns null instead of throwing.
        return position < userStore.getExtensionList().size() ? userStore.getExtensionList().get(position) : null;
    }
}
