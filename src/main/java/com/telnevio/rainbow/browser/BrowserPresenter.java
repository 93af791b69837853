/*
 * Backs the in-app browser: it holds per-page state taken from launch arguments, maps page hosts
 * to app ids, serves files from a downloaded offline package, and calls the API client for patch
 * checks, favorites, message forwarding and re-login. loadOfflinePatch must find a current patch
 * and markActive must have been called before loadOfflineFile returns anything, since the cached
 * file list and the active flag both gate offline responses. rememberAppId and lookupAppId share
 * one host-keyed map, which resolveShareUrl also reads when fetchWithReferrer builds the share
 * address. login persists the session before the follow-up reports that read it back.
 */
package com.telnevio.rainbow.browser;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.LbsHelper;
import android.support.v7.RxSchedulers;
import android.support.v7.ResultCallback;
import android.support.v7.WeChatSharer;
import android.support.v7.ShareParams;
import rx.functions.Action1;
import rx.functions.Func1;
import android.support.v7.GlobalConfig;
import android.support.v7.AssistantExitState;
import android.support.v7.ChannelStore;
import android.support.v7.UserSession;
import android.support.v7.ApiResponse;
import android.support.v7.ApiClient;
import android.support.v7.ApiClient3;
import android.support.v7.MemoryCookieStore;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.FavInnerMsg;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.model.OfflinePatch;
import com.telnevio.rainbow.common.network.request.LoginRequest;
import com.telnevio.rainbow.common.network.request.NotifyRequest;
import com.telnevio.rainbow.common.network.request.UserActionRequest;
import com.telnevio.rainbow.common.network.response.CreateFavResponse;
import com.telnevio.rainbow.common.network.response.LoginResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.Md5Util;
import com.telnevio.spider.SpiderManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import rx.Subscriber;

public class BrowserPresenter implements BrowserContract {
    /**
     * Prefix of web-app page URLs; extractAppId takes the path segment right after it as the app
     * id.
     */
    public static final String WEBAPP_BASE = GlobalConfig.connUrl + "/webapp/";
    private final Context context;
    private final ApiClient service;
    private final ChannelStore dao;
    private final UserSession userPrefs;
    private final String deviceId;
    private final AssistantExitState frontGuard;
    private final String uid;
    /**
     * Filled by login and read later by saveLoginState and reportStats, so these hold the values
     * of the latest login attempt, with password already in hashed form.
     */
    private String username;
    private String password;

    private String currentUrl;
    private int type;
    private int index;
    private String appId;
    private Msg msg;
    /**
     * Absolute paths of the offline package files, parsed from the stored patch; null until
     * loadOfflinePatch finds a current patch, and while null loadOfflineFile returns nothing.
     */
    private ArrayList<String> offlineUrls;
    private boolean frontCheck;
    /**
     * Toggled by markActive and markInactive; offline files are served only while true.
     */
    private boolean active;
    private WeChatSharer wechatSharer;
    private WeChatSharer.FrontCheckCallback frontCheckCallback;
    /**
     * Each share cache is either null or a two-element list holding the JSONArray items followed
     * by the title string, as built by cacheShare.
     */
    private ArrayList<Object> momentsShare;
    private ArrayList<Object> wechatShare;
    private String pendingUrl;
    /**
     * Maps a page host to the app id that was current when rememberAppId ran; the whole URL
     * becomes the key if parsing throws.
     */
    private HashMap<String, String> hostAppIds;
    private PayTask payTask;

    public BrowserPresenter(Context context) {
        this.context = context;
        this.service = ApiClient.getInstance();
        this.dao = ChannelStore.getInstance(context);
        this.userPrefs = UserSession.getInstance();
        this.frontGuard = AssistantExitState.getInstance();
        this.wechatSharer = new WeChatSharer(context, GlobalConfig.privacyUrl);
        // Invoked by the sharer through ignoreCheckFront; it clears the exited-to-background flag
        // on the shared AssistantExitState.
        this.frontCheckCallback = new WeChatSharer.FrontCheckCallback() {
            @Override
            public void ignoreCheckFront() {
                AssistantExitState.getInstance().setExitedToBackground(false);
            }
        };
        // Captured once; createFav and saveLoginState read the uid from UserSession again instead
        // of using this field.
        this.uid = UserSession.getInstance().getUid();
        hostAppIds = new HashMap<>();
        deviceId = DeviceUtil.getDeviceId(context);
    }

    @Override
    public void initFromBundle(Bundle arguments) {
        // Missing keys leave the fields as they were; msg arrives as a JSON string and is parsed
        // with Gson.
        if (arguments != null) {
            if (arguments.containsKey("url")) {
                currentUrl = arguments.getString("url");
            }

            if (arguments.containsKey("type")) {
                type = arguments.getInt("type");
            }
            if (arguments.containsKey("msg")) {
                msg = new Gson().fromJson(arguments.getString("msg"), Msg.class);
            }
            if (arguments.containsKey("index")) {
                index = arguments.getInt("index");
            }
        }
        appId = extractAppId(currentUrl);
        // The context given to the constructor must be an Activity here, or the cast throws
        // ClassCastException.
        payTask = new PayTask((Activity) context);
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void rememberAppId(String url) {
        try {
            // Keyed by host only, so every page on one host shares a single app id, and a later
            // call for that host overwrites the earlier mapping.
            String host = Uri.parse(url).getHost();
            hostAppIds.put(host, this.appId);
        } catch (Exception e) {
            hostAppIds.put(url, this.appId);
        }
    }

    @Override
    public String lookupAppId(String url) {
        // Uses the same key rule as rememberAppId, so a URL finds only an id stored for its host;
        // an unknown host gives null.
        String appId = null;
        try {
            String host = Uri.parse(url).getHost();
            appId = hostAppIds.get(host);
        } catch (Exception e) {
            appId = hostAppIds.get(url);
        }
        return appId;
    }

    @Override
    public boolean loadOfflinePatch(String url) {
        ChannelStore dao = ChannelStore.getInstance(context);
        OfflinePatch appPatch = dao.getOfflinePatch(url);

        // && binds tighter than ||: load when the patch is empty, or when it has a positive expiry
        // that has already passed; an expiry of zero or below never expires. Example: expires 1000
        // with the clock past 1000 gives true.
        boolean shouldLoad = appPatch.isEmpty() || appPatch.getExpires() > 0 && appPatch.getExpires() < System.currentTimeMillis();
        if (!shouldLoad) {
            // Only a current patch is parsed, its content being a JSON array of file paths; when
            // this returns true the previous list is kept.
            this.offlineUrls = new Gson().fromJson(appPatch.getContent(), new TypeToken<ArrayList<String>>(){}.getType());
        }
        return shouldLoad;
    }

    @Override
    public WebResourceResponse loadOfflineFile(String url) {
        if (active && offlineUrls != null) {
            // the package's file TOKEN_V<vc>/NAME stands for the page /webapp/TOKEN/NAME, its index.html for /webapp/TOKEN
            String page = url.split("[?#]")[0].replace(GlobalConfig.connUrl + "/webapp/", "");
            // Package paths are absolute under the app's private offline_cache directory, and that
            // prefix is stripped before comparing.
            String cache = context.getDir("offline_cache", Context.MODE_PRIVATE).getPath() + "/";
            for (String file : offlineUrls) {
                // replaceFirst drops only the first version suffix, so "abc_V12/x.js" becomes
                // "abc/x.js" and matches the page above.
                String name = file.replace(cache, "").replaceFirst("_V\\d+/", "/");
                if (name.equals(page) || name.equals(page + "/index.html")) {
                    try {
                        // The MIME type is guessed from the file name; a missing file is logged
                        // and the search continues, ending in null when nothing opens.
                        return new WebResourceResponse(URLConnection.guessContentTypeFromName(file), "UTF-8", new FileInputStream(file));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void setFrontCheck(boolean value) {
        this.frontCheck = value;
    }

    @Override
    public void markActive() {
        active = true;
    }

    @Override
    public void markInactive() {
        active = false;
    }

    @Override
    public void cacheShare(JSONArray items, String title, String type) {
        // type must be non-null; values other than moments and wechat are ignored, and each call
        // replaces the earlier cache for its type.
        if (type.equals("moments")) {
            momentsShare = new ArrayList<>();
            momentsShare.add(items);
            momentsShare.add(title);
        }

        if (type.equals("wechat")) {
            wechatShare = new ArrayList<>();
            wechatShare.add(items);
            wechatShare.add(title);
        }
    }

    @Override
    public void clearShares() {
        momentsShare = null;
        wechatShare = null;
    }

    @Override
    public rx.Observable<ApiResponse> fetchWithReferrer(String body, String referer) {
        // The referrer may be rewritten to an app-scheme address by resolveShareUrl before the
        // patch check is sent with body.
        String shareUrl = resolveShareUrl(referer);
        rx.Observable<ApiResponse> o = (rx.Observable<ApiResponse>) service.checkAppPatch(body, shareUrl)
                .compose(RxSchedulers.<ApiResponse>ioToMain());
         return o;
    }

    @Override
    public ArrayList<Object> getMomentsShare() {
        return momentsShare;
    }

    @Override
    public ArrayList<Object> getWechatShare() {
        return wechatShare;
    }

    @Override
    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    @Override
    public String getPendingUrl() {
        return pendingUrl;
    }

    @Override
    public void shareMsg(int scene, MsgContent content, ResultCallback multiCallback) {
        ShareParams params = new ShareParams();
        params.scene = scene;
        params.title = content.title;
        params.description = content.desc;
        // A null picture URL becomes an empty string, so the sharer always gets a non-null image
        // source.
        if (content.picurl == null) {
            params.imageSource = "";
        } else {
            params.imageSource = content.picurl;
        }

        // Without a body the share goes out as text (mediaType 8) carrying the description;
        // otherwise as a web page (mediaType 7) pointing at body.
        if (TextUtils.isEmpty(content.body)) {
            params.mediaType = 8;
            params.text = content.desc;
        } else {
            params.mediaType = 7;
            params.webpageUrl = content.body;
        }
        wechatSharer.share(context, params, multiCallback, frontCheckCallback);
    }

    @Override
    public rx.Observable<CreateFavResponse> createFav(final Msg msg) {
        // Blocks the calling thread until the current user's channel list arrives, then searches
        // it for the channel matching the message's chid.
        ArrayList<ChannelItem> channels = (ArrayList<ChannelItem>) dao.getChannelItemsByUid(UserSession.getInstance().getUid())
                .toBlocking().first();
        ChannelItem channel = null;
        for(ChannelItem c : channels) {
            if(c.getId().equals(msg.getChid())) {
                channel = c;
                break;
            }
        }

        final String chName;
        final String chAvatar;
        // With no matching channel, the favorite is labelled with the user's own name and avatar.
        if (channel == null) {
            chName = UserSession.getInstance().getUserInfo().getFn();
            chAvatar = UserSession.getInstance().getUserInfo().getAvatarId();
        } else {
            chName = channel.getName();
            chAvatar = channel.getAvatar();
        }

        return (rx.Observable<CreateFavResponse>) service.createFav(msg, chName)
                .compose(RxSchedulers.<CreateFavResponse>ioToMain())
                .map(new Func1(){
                    @Override
                    public Object call(Object o) {
                        return handleResponse((CreateFavResponse) o);
                    }

                    public CreateFavResponse handleResponse(CreateFavResponse response) {
                        // Both error code 0 and 10010103 lead to the local save; any other code
                        // returns the response without touching the store.
                        if(response.getErrcode() == 0 || response.getErrcode() == 10010103) {
                            Fav fav = buildFav(msg);
                            fav.setId(response.getFid());

                            // Without a server cdate both date and cdate are set to now; otherwise
                            // date keeps the message date copied by buildFav.
                            if(response.getCdate() == null) {
                                fav.setDate(System.currentTimeMillis());
                                fav.setCdate(System.currentTimeMillis());
                            } else {
                                fav.setCdate(response.getCdate());
                            }

                            fav = fillFavInfo(fav, chName, chAvatar);

                            ArrayList<Fav> favs = new ArrayList<>();
                            favs.add(fav);

                            // Stored under the session uid as read when the response arrives.
                            dao.saveFavorites(UserSession.getInstance().getUid(), favs);
                        }

                        // The response passes through unchanged, so callers still see its error
                        // code.
                        return response;
                    }
                });
    }

    @Override
    public void forwardMsgs(int type, ArrayList<Msg> msgs, String extid,
                            String sid,
                            String apId) {
        // Fire-and-forget: both handlers are empty, but supplying an error action stops RxJava
        // from raising OnErrorNotImplementedException on failure.
        service.pushMsgs(msgs, extid, type, sid, apId)
                .compose(RxSchedulers.<Void>ioToMain())
                .subscribe(new Action1() {
                    @Override public void call(Object o) {
                        onSuccess((Void) o);
                    }

                    public void onSuccess(Void aVoid) {
                    }
                }, new Action1() {
                    @Override public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable throwable) {
                    }
                });
    }

    @Override
    public List<String> resolveHosts(String url) {
        List<String> hostnames = new ArrayList<>();
        try {
            URL u = new URL(url);
            // Rebuilt from parts with the host passed as authority, so port and fragment are
            // dropped, and the multi-argument constructor quotes illegal characters.
            URI site = new URI(u.getProtocol(), u.getHost(), u.getPath(), u.getQuery(), null);

            MemoryCookieStore cs = ApiClient3.getCookieStore();
            if (site.getHost().contains(GlobalConfig.HostNames.baseHost)) {
                hostnames = cs.getCookieHeaders(URI.create("https://" + GlobalConfig.HostNames.baseHost));
            } else {
                hostnames = cs.getCookieHeaders(site);
            }
        } catch (Exception e) {
            // On a malformed URL or a failed cookie lookup, the empty list created above is
            // returned.
            e.printStackTrace();
        }
        return hostnames;
    }

    @Override
    public rx.Observable<LoginResponse> login() {
        // Credentials come from the stored session, and the fields are overwritten so
        // saveLoginState later persists these same values.
        username = userPrefs.getUsername();
        this.password = userPrefs.getPassword();

        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUsername(username);
        // A stored 32-hex-digit string counts as already hashed, so the MD5 hex form saved after a
        // successful login is not hashed a second time.
        if(!isEncryptedPassword(password)) {
            password = Md5Util.md5Hex(password);
        }
        loginRequest.setPassword(password);
        loginRequest.setDeviceId(deviceId);

        return (rx.Observable<LoginResponse>) service.login(loginRequest)
                .compose(RxSchedulers.<LoginResponse>ioToMain())
                .map(new Func1(){
                    @Override
                    public Object call(Object o) {
                        return handleResponse((LoginResponse) o);
                    }

                    public LoginResponse handleResponse(LoginResponse response) {
                        // saveLoginState must run first because sendNotify reads uid and loginId
                        // back from userPrefs; then come two user actions (types 0 and 3), the
                        // notify call and stats reporting.
                        if (response.isOK()) {
                            String uid = response.getUid();
                            saveLoginState(uid, response.getLoginId(), response.getDate().longValue());
                            sendUserAction(0);
                            sendUserAction(3);
                            sendNotify();
                            reportStats();
                        }
                        return response;
                    }
                });
    }

    private boolean isEncryptedPassword(String password) {
        // Exactly 32 hex characters, the length of an MD5 hex digest; anything else, including 31
        // or 33 characters, gets hashed.
        return password.matches("[0-9a-fA-F]{32}");
    }

    private void reportStats() {
        // The stats uid is the login username, not the server uid.
        String uid = username;
        SpiderManager.setUserProfile(uid);
        com.telnevio.spider.model.StatisticInfo stats = new com.telnevio.spider.model.StatisticInfo();
        stats.uid = uid;
        stats.channel = "";
        stats.deviceId = DeviceUtil.getDeviceId(context);
        stats.versionName = GlobalConfig.title;
        stats.location = LbsHelper.getLocation(context).getLocationString();
        stats.serverType = dao.getServerIndex();

        final Timer timer = new Timer();
        final com.telnevio.spider.model.StatisticInfo statisticInfo = stats;
        // A one-shot delay of 12000 ms; the task cancels its own Timer after reporting so the
        // timer thread ends.
        long delay = 12 * 1000;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                SpiderManager.reportTracks(statisticInfo);
                timer.cancel();
            }
        }, delay);
    }

    private void saveLoginState(String uid, String loginId, long syncStamp) {
        userPrefs.setUid(uid);
        userPrefs.setLastLoginKey(uid);
        userPrefs.setUsername(username);
        userPrefs.setPassword(password);
        userPrefs.setLoginId(loginId);
        userPrefs.setEnableAutoLogin(true);
        userPrefs.setLoggedIn(true);
        userPrefs.saveAccount();

        // syncStamp is the date from the login response, stored per uid.
        dao.setStoredLong(userPrefs.getUid(), syncStamp);
    }

    private void sendUserAction(int type) {
        UserActionRequest userActionRequest = new UserActionRequest();
        userActionRequest.setType(type);
        userActionRequest.setDeviceId(deviceId);
        userActionRequest.setDeviceDesc(DeviceUtil.buildDevice(context).model);
        LBSLocation location = LbsHelper.getLocation(context);
        // Location fields are sent only when a non-empty location is available; accuracy comes
        // from getScale.
        if (location != null && !location.isEmpty()) {
            userActionRequest.setLongitude(location.getLongitude());
            userActionRequest.setLatitude(location.getLatitude());
            userActionRequest.setAltitude(location.getAltitude());
            userActionRequest.setAccuracy(location.getScale());
        }

        // Result and errors are ignored; the empty onError keeps failures from being thrown.
        service.userAction(userActionRequest)
                .compose(RxSchedulers.<Void>ioToMain())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((Void) o);
                    }

                    protected void handleResponse(Void response) {
                    }
                });
    }

    private void sendNotify() {
        NotifyRequest request = new NotifyRequest();
        // Reads the uid and loginId that saveLoginState has just persisted.
        request.setUid(userPrefs.getUid());
        request.setLoginId(userPrefs.getLoginId());
        request.setDeviceId(deviceId);

        service.sendNotify(request)
                .compose(RxSchedulers.<Void>ioToMain())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((Void) o);
                    }

                    protected void handleResponse(Void response) {
                    }
                });
    }

    private String extractAppId(String currentUrl) {
        String appId = "";
        // Example: WEBAPP_BASE + "abc/index.html" gives "abc", WEBAPP_BASE + "abc" also gives
        // "abc", and a URL outside WEBAPP_BASE gives an empty string.
        if (currentUrl.startsWith(WEBAPP_BASE)) {
            appId = currentUrl.replace(WEBAPP_BASE, "");
            if (appId.contains("/")) {
                appId = appId.substring(0, appId.indexOf("/"));
            }
        }
        return appId;
    }

    private String resolveShareUrl(String referer) {
        String appId = lookupAppId(referer);
        Uri uri = Uri.parse(referer);
        String url = null;
        // Rewriting needs both a remembered app id for the referrer's host and a non-empty host;
        // otherwise the referrer is returned as is.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(uri.getHost())) {
            boolean checked = uri.getHost().equals(Uri.parse(GlobalConfig.webappUrl).getHost());
            url = checked ? "yzl-wp://" + appId : referer;
        } else {
            url = referer;
        }
        return url;
    }

    private Fav buildFav(Msg msg) {
        Fav fav = new Fav();

        fav.uid = msg.uid;
        fav.chid = msg.chid;
        // The message id goes into the inner message's mid, which fillFavInfo uses as the fallback
        // id.
        FavInnerMsg m = fav.getFavInnerMsg();
        m.mid = msg.id;
        fav.content = msg.content;
        fav.date = msg.date;
        fav.share = msg.share;
        fav.copy = msg.copy;
        fav.level = msg.level;
        fav.status = msg.status;
        fav.type = msg.type;
        fav.reply = msg.reply;
        fav.reply_content = msg.reply_content;
        fav.lockCode = msg.lockCode;
        fav.setWatermark(msg.getWatermark());
        return fav;
    }

    private Fav fillFavInfo(Fav favorite, String chname, String chavatar) {
        // Only blank fields are filled, so values already present, such as the server fid, take
        // priority over the fallbacks.
        if (TextUtils.isEmpty(favorite.id)) {
            favorite.id = favorite.getFavInnerMsg().getMid();
        }
        if (TextUtils.isEmpty(favorite.chname)) {
            favorite.chname = chname;
        }
        if (TextUtils.isEmpty(favorite.chavatar)) {
            favorite.chavatar = chavatar;
        }
        return favorite;
    }
}
