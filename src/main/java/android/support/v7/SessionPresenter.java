/*
 * Handles session logic for HomeContract. login hashes the password unless it already looks like
 * an MD5 digest, sends it with the device id, and on success saves the session to UserSession and
 * ChannelStore, then sends action, login and statistics reports. getUnreadCount sends an upgrade
 * check built from GlobalConfig values and the last notify stamp, caches the returned app item for
 * getUpdateInfo, and maps the response to an upgrade type. The username and password fields are
 * filled by login or read lazily from UserSession, and saveLoginState persists whatever they hold.
 */
package android.support.v7;

import android.content.Context;
import android.text.TextUtils;

import com.telnevio.rainbow.common.base.RainbowApplication;
import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.UpgradeNotifyStamp;
import com.telnevio.rainbow.common.network.request.CheckUpgradeRequest;
import com.telnevio.rainbow.common.network.request.LoginRequest;
import com.telnevio.rainbow.common.network.request.NotifyRequest;
import com.telnevio.rainbow.common.network.request.UserActionRequest;
import com.telnevio.rainbow.common.network.response.CheckUpgradeResponse;
import com.telnevio.rainbow.common.network.response.LoginResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.spider.SpiderManager;
import com.telnevio.spider.model.StatisticInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class SessionPresenter implements HomeContract {

    private Context context;
    private ApiClient apiClient;

    private String username;
    private String password;

    private UserSession userStore;
    private ChannelStore prefs;
    private String deviceId;

    private AppUpdateItem upgradeItem;

    public SessionPresenter(Context context) {
        this.context = context;
        this.prefs = ChannelStore.getInstance(context);
        this.userStore = UserSession.getInstance();
        this.apiClient = ApiClient.getInstance();
        deviceId = DeviceUtil.getDeviceId(context);
    }

    @Override
    public String getToken() {
        // The token handed out is the uid stored in UserSession.
        return userStore.getUid();
    }

    @Override
    public String getUserId() {
        // Read from UserSession only while the cached field is empty. A later login overwrites it.
        if (TextUtils.isEmpty(username)) {
            username = userStore.getUsername();
        }

        return username;
    }

    @Override
    public String getPassword() {
        if(TextUtils.isEmpty(password)){
            password = userStore.getPassword();
        }

        return password;
    }

    @Override
    public boolean usesDefaultPassword() {
        // Reads the password field directly, so login or getPassword must have set it first. On a
        // match, auto-login is turned off and the account is saved.
        boolean needLogin = password.equals(Md5Util.md5Hex("666666"));
        if (needLogin) {
            userStore.setEnableAutoLogin(false);
            userStore.saveAccount();
        }

        return needLogin;
    }

    @Override
    public rx.Observable<LoginResponse> login(final String username, String password) {
        LoginRequest source = new LoginRequest();
        source.setUsername(username);
        // A 32-character hex string is sent as-is. For example, "abc123" becomes its digest, while
        // a digest passed back from getPassword stays unchanged.
        if(!isMd5Hash(password)){
            password = Md5Util.md5Hex(password);
        }

        source.setPassword(password);
        // These fields are set before the request, so saveLoginState saves the values that were
        // actually sent.
        this.username = username;
        this.password = password;

        source.setDeviceId(deviceId);

        return apiClient.login(source)
                .compose(RxTransformers.<LoginResponse>applySchedulers())
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return handleLoginResponse((LoginResponse) o);
                    }

                    public LoginResponse handleLoginResponse(LoginResponse response) {
                        // Only an OK response saves state and triggers the reports. Failed
                        // responses reach the subscriber unchanged, with nothing stored.
                        if (response.isOK()) {
                            // Saving comes first because reportLogin reads the uid and loginId
                            // that saveLoginState has just stored.
                            saveLoginState(response.getUid(), response.getLoginId(), response.getDate());
                            reportUserAction(0) ;
                            reportUserAction(3);
                            reportLogin();
                            reportStatistics();
                            MobclickAgent.onProfileSignIn(username);
                        }

                        return response;
                    }
                });
    }

    @Override
    public rx.Observable<Integer> getUnreadCount(String md5) {
        // The stamp is looked up by the current uid, which only a saved login provides.
        UpgradeNotifyStamp stamp = ChannelStore.getInstance(context.getApplicationContext())
                .getUpgradeNotifyStamp(userStore.getUid());
        CheckUpgradeRequest source = new CheckUpgradeRequest();
        source.setPlatform(GlobalConfig.retryCount);
        source.setBranch("master");
        source.setBasevc(GlobalConfig.platformCode);
        source.setDeltavc(GlobalConfig.tenantType);
        source.setVn(GlobalConfig.title);
        // The digest is attached only when md5 is neither null nor empty.
        if(!TextUtils.isEmpty(md5)){
            source.setMd5(md5);
        }
        source.setLastNotifyDate(stamp.getDate());
        source.setLastNotifyVn(stamp.getVn());

        return apiClient
                .checkUpgrade(source)
                .compose(RxTransformers.<CheckUpgradeResponse>applySchedulers())
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return handleCheckResponse((CheckUpgradeResponse) o);
                    }

                    public Integer handleCheckResponse(CheckUpgradeResponse response) {
                        // The app item is cached before mapping, so getUpdateInfo returns the
                        // latest item even when the result is -1.
                        upgradeItem = response.getApp();
                        return handleUpgradeResponse(response);
                    }
                });
    }

    public void saveLoginState(String uid, String loginId, long date) {
        userStore.setUid(uid);
        // The uid is also recorded as the last login key. The login date goes into ChannelStore
        // under the uid.
        userStore.setLastLoginKey(uid);
        userStore.setUsername(username);
        userStore.setPassword(password);
        userStore.setLoginId(loginId);
        userStore.setEnableAutoLogin(true);
        userStore.setLoggedIn(true);
        userStore.saveAccount();

        prefs.setStoredLong(userStore.getUid(), date);
    }

    @Override
    public void logout() {
        userStore.setEnableAutoLogin(false);
        userStore.saveAccount();
    }

    @Override
    public AppUpdateItem getUpdateInfo() {
        return upgradeItem;
    }

    @Override
    public boolean needsUpdate() {
        return userStore.isLoggedIn();
    }

    @Override
    public boolean isFirstLaunch() {
        // checkUpdate stores GlobalConfig.platformCode in this same counter, so after it runs, the
        // result depends on that value being below 200.
        return prefs.getCounter() < 200;
    }

    @Override
    public void checkUpdate() {
        prefs.setCounter(GlobalConfig.platformCode);
    }

    // An MD5 hex digest is 32 characters long.
    private boolean isMd5Hash(String password){
        // matches must cover the whole string, so "abc" or a 33-character hex string fails the
        // check.
        return password.matches("[0-9a-fA-F]{32}");
    }

    /**
     * Returns -1 unless the result is 1 and UpgradeUtil.shouldNotifyUpgrade agrees; otherwise it
     * returns the response's uptype. The fully qualified appupgrade UpgradeUtil is a separate
     * class from the unqualified UpgradeUtil used for clearing and checking.
     */
    private int handleUpgradeResponse(CheckUpgradeResponse response){
        // Local data is cleared on every response, whatever its result.
        UpgradeUtil.clearLocalData();
        int notifyUpgrade = -1;
        if(response.getResult() == 1){
            // For example, a server basevc of 120 against a platformCode of 110 stores 120 as the
            // cache size and sets the upgrading flag. An equal or lower value changes neither.
            if(response.getApp().getBasevc() > GlobalConfig.platformCode) {
                prefs.setCacheSize(response.getApp().getBasevc());
                com.telnevio.rainbow.main.module.appupgrade.UpgradeUtil.setUpgrading(true);
            }
            if (UpgradeUtil.shouldNotifyUpgrade(0, response)) {
                notifyUpgrade = response.getUptype();

                // An uptype of 1 also turns auto-login off and saves the account.
                if (notifyUpgrade == 1) {
                    userStore.setEnableAutoLogin(false);
                    userStore.saveAccount();
                }
            }
        }else{
            // Any result other than 1 resets the cache size to platformCode and clears the
            // upgrading flag.
            prefs.setCacheSize(GlobalConfig.platformCode);
            com.telnevio.rainbow.main.module.appupgrade.UpgradeUtil.setUpgrading(false);
        }

        return notifyUpgrade;
    }

    private void reportStatistics() {
        SpiderManager.setUserProfile(username);
        final StatisticInfo info = new StatisticInfo();
        info.uid = username;
        info.channel = GlobalConfig.feedbackUrl;
        info.deviceId = DeviceUtil.getDeviceId(context.getApplicationContext());
        info.versionName = GlobalConfig.title;
        info.location = LbsHelper.getLocation(context).getLocationString();
        info.serverType = prefs.getServerIndex();
        // Tracks are reported after a 12 second delay.
        final Timer timer = new Timer();
        timer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        SpiderManager.reportTracks(info);
                        timer.cancel();
                    }
                },
                12000
        );
    }

    private void reportUserAction(int type) {
        UserActionRequest request = new UserActionRequest();

        request.setType(type);
        request.setDeviceId(RainbowApplication.getInstance().getDevice().id);
        request.setDeviceDesc(RainbowApplication.getInstance().getDevice().model);
        LBSLocation lastLocation = LbsHelper.getLocation(context);
        // Coordinates are sent only when a non-empty location is known. Otherwise the request goes
        // out without them.
        if (lastLocation != null && !lastLocation.isEmpty()) {
            request.setLongitude(lastLocation.getLongitude());
            request.setLatitude(lastLocation.getLatitude());
            request.setAltitude(lastLocation.getAltitude());
            request.setAccuracy(lastLocation.getScale());
        }

        apiClient.userAction(request)
                .compose(RxTransformers.<Void>applySchedulers())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((Void) response);
                    }

                    public void handleResult(Void response) {

                    }
                });

    }

    private void reportLogin() {
        NotifyRequest request = new NotifyRequest();

        request.setUid(userStore.getUid());
        request.setLoginId(userStore.getLoginId());
        request.setDeviceId(deviceId);
        apiClient.sendNotify(request)
                .compose(RxTransformers.<Void>applySchedulers())
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object response) {
                        handleResult((Void) response);
                    }

                    public void handleResult(Void response) {

                    }
                });
    }
}
