/*
 * Sends the app's HTTP calls through Retrofit and RxJava on two separate paths. The shared path
 * runs through ApiClient3. There, init installs an OkHttp interceptor that stamps device, session
 * and location headers on each request and tells a RequestListener about responses with status
 * 200. The attendance path runs through clients made by create2. Each one carries its own OkHttp
 * client with no interceptor, so those requests get none of those headers. Most public methods
 * only shape their arguments into a map or request object, and callers subscribe to the Observable
 * they return.
 */
package android.support.v7;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.telnevio.rainbow.attendance.network.request.ClockinRequest;
import com.telnevio.rainbow.attendance.network.request.GetSettingRequest;
import com.telnevio.rainbow.attendance.network.request.GetStaySettingRequest;
import com.telnevio.rainbow.attendance.network.request.ReportStayRequest;
import com.telnevio.rainbow.attendance.network.response.BaseResponse;
import com.telnevio.rainbow.attendance.network.response.GetSettingResponse;
import com.telnevio.rainbow.attendance.network.response.GetStaySettingResponse;
import com.telnevio.rainbow.common.model.Advert;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.SyncType;
import com.telnevio.rainbow.common.model.UserInfoItem;
import com.telnevio.rainbow.common.network.request.CheckAdvertRequest;
import com.telnevio.rainbow.common.network.request.CheckUpgradeRequest;
import com.telnevio.rainbow.common.network.request.CreateStuffRequest;
import com.telnevio.rainbow.common.network.request.GetFavsRequest;
import com.telnevio.rainbow.common.network.request.GetMsgsRequest;
import com.telnevio.rainbow.common.network.request.LoginRequest;
import com.telnevio.rainbow.common.network.request.NotifyRequest;
import com.telnevio.rainbow.common.network.request.QaRequest;
import com.telnevio.rainbow.common.network.request.SyncFavsRequest;
import com.telnevio.rainbow.common.network.request.SyncMsgsRequest;
import com.telnevio.rainbow.common.network.request.UserActionRequest;
import com.telnevio.rainbow.common.network.response.CheckAdvertResponse;
import com.telnevio.rainbow.common.network.response.CheckOfflinePatchResponse;
import com.telnevio.rainbow.common.network.response.CheckUpgradeResponse;
import com.telnevio.rainbow.common.network.response.CheckUrlResponse;
import com.telnevio.rainbow.common.network.response.CreateFavResponse;
import com.telnevio.rainbow.common.network.response.GetAreaCityResponse;
import com.telnevio.rainbow.common.network.response.GetAreaCountyResponse;
import com.telnevio.rainbow.common.network.response.GetAreaProvinceResponse;
import com.telnevio.rainbow.common.network.response.GetChannelResponse;
import com.telnevio.rainbow.common.network.response.GetExtensionResponse;
import com.telnevio.rainbow.common.network.response.GetFavResponse;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;
import com.telnevio.rainbow.common.network.response.GetSmsVerifyCodeResponse;
import com.telnevio.rainbow.common.network.response.GetUnsubscribeResponse;
import com.telnevio.rainbow.common.network.response.GetUserResponse;
import com.telnevio.rainbow.common.network.response.GetWebappResponse;
import com.telnevio.rainbow.common.network.response.LoginResponse;
import com.telnevio.rainbow.common.network.response.ParseQrcodeResponse;
import com.telnevio.rainbow.common.network.response.QaResponse;
import com.telnevio.rainbow.common.network.response.StuffUptokenCreateResponse;
import com.telnevio.rainbow.common.network.response.SubscribeResponse;
import com.telnevio.rainbow.common.network.response.UnSubscribeResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.json.JSONObject;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Facade over ApiClient3 that fills request parameter maps and returns the service's Observable streams
 * as they are, except for the SMS, channel alert and area methods at the end.
 *
 * For the attendance server it wraps a Retrofit service of its own: each create2 call builds a
 * new HTTP client and service for the given base URL (getInstance's facade is not used there).
 */
public class ApiClient {
    /**
     * Assigned only by the create2 constructor, so it holds the context of the most recent
     * attendance client; the getInstance facade never sets it.
     */
    private static Context appContext;

    /**
     * Nothing is cached here, so each call yields an independent ApiClient with its own OkHttp
     * client and Retrofit service for the given url.
     */
    static ApiClient create2(Context context, String url) {
        return new ApiClient(context, url);
    }

    /**
     * Set only by the two-argument constructor; the no-argument constructor used by getInstance
     * leaves it unset, so the four attendance methods below work only on objects made by create2.
     */
    private ApiService2 attendanceService;

    /**
     * Only the connect timeout is set (5000 ms); read and write timeouts keep OkHttp's defaults.
     * The RxJava adapter lets ApiService2 methods return rx.Observable, and Gson turns request
     * objects into JSON bodies and JSON replies back into response objects.
     */
    private Retrofit buildRetrofit(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(5000L, TimeUnit.MILLISECONDS);
        return new Retrofit.Builder().baseUrl(url).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(builder.build()).build();
    }

    private ApiClient(Context context, String baseUrl) {
        // Overwrites the static context on every construction, so earlier attendance clients see
        // the newer value too.
        appContext = context;
        initService(baseUrl);
    }

    private void initService(String baseUrl) {
        attendanceService = buildRetrofit(baseUrl).create(ApiService2.class);
    }

    rx.Observable<GetSettingResponse> getSetting(GetSettingRequest request) {
        return attendanceService.getSetting(request);
    }

    rx.Observable<BaseResponse> clockin(ClockinRequest request){
        return attendanceService.clockin(request);
    }

    rx.Observable<GetStaySettingResponse> getStaySetting(GetStaySettingRequest request){
        return attendanceService.getStaySetting(request);
    }

    rx.Observable<BaseResponse> reportStay(ReportStayRequest request){
        return attendanceService.reportStay(request);
    }

    /**
     * The paths start with a slash, so Retrofit resolves them against the host root of the base
     * URL and any path part of that URL is dropped.
     */
    interface ApiService2 {
        @POST("/api/v1/attend/setting/get")
        rx.Observable<GetSettingResponse> getSetting(@Body GetSettingRequest request);
        @POST("/api/v1/attend/clockin")
        rx.Observable<BaseResponse> clockin(@Body ClockinRequest request);
        @POST("/api/v1/stay/setting/get")
        rx.Observable<GetStaySettingResponse> getStaySetting(@Body GetStaySettingRequest request);
        @POST("/api/v1/stay/report")
        rx.Observable<BaseResponse> reportStay(@Body ReportStayRequest request);
    }


    /**
     * Shared ApiClient3 from its own getInstance; every public method of this class goes through
     * it.
     */
    private ApiClient3 service;
    private static ApiClient instance;

    /**
     * Lazily creates one shared facade on the first call; later calls return that same object.
     */
    public static ApiClient getInstance() {
        if (instance == null)
            instance = new ApiClient();
        return instance;
    }

    private ApiClient() {
        service = ApiClient3.getInstance();
    }

    /**
     * Each call builds a new interceptor and hands it to ApiClient3 together with
     * GlobalConfig.connUrl.
     */
    public void init(final Context context, final RequestListener listener) {
        // Calling init again installs a fresh interceptor, which is the only way to refresh the
        // values createInterceptor reads once.
        service.init(context, GlobalConfig.connUrl, createInterceptor(context, listener));
    }

    private okhttp3.Interceptor createInterceptor(final Context context, final RequestListener listener) {
        // Screen size, device id and network operator are read here once and baked into the
        // interceptor. User name, network state and location are read again for every request.
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final String scrWidth = String.valueOf(dm.widthPixels);
        final String scrHeight = String.valueOf(dm.heightPixels);
        final String deviceId = DeviceUtil.getDeviceId(context);
        final String operator = DeviceUtil.getNetworkOperator(context);

        return new okhttp3.Interceptor() {

            @Override
            public okhttp3.Response intercept(final Chain chain) throws IOException {
                // The session user name wins. Only when it is null or empty is the request body
                // parsed for a username field. If that also fails, extractUsername supplies an
                // empty string.
                okhttp3.Request request = chain.request();
                String userName = UserSession.getInstance().getUsername();
                if (TextUtils.isEmpty(userName)) {
                    okhttp3.RequestBody requestBody = request.body();
                    userName = extractUsername(requestBody);
                }

                // newBuilder copies the original method, URL and body. addHeader appends rather
                // than replaces, so a header the caller already set would be sent twice.
                request = request.newBuilder()
                        .addHeader("os", "android")
                        .addHeader("device_id", deviceId)
                        .addHeader("manufacturer", Build.BRAND)
                        .addHeader("model", Build.MODEL)
                        .addHeader("screen_height", scrHeight)
                        .addHeader("screen_width", scrWidth)
                        .addHeader("os_version", Build.VERSION.RELEASE)
                        .addHeader("channel", GlobalConfig.feedbackUrl)
                        .addHeader("version", GlobalConfig.title)
                        .addHeader("operator", operator)
                        .addHeader("uid", userName)
                        .addHeader("network", RainbowUtil.getNetworkStateString(context))
                        .addHeader("location", listener.getLocation())
                        .build();

                // If proceed throws, the IOException leaves intercept before handleResponse runs,
                // so the listener is not called for failed requests.
                okhttp3.Response response = chain.proceed(request);
                // The callback runs before the response is returned to Retrofit, on the thread
                // that is executing this call.
                ApiClient.this.handleResponse(response, listener);

                return response;
            }
        };
    }

    private void handleResponse(okhttp3.Response response, final RequestListener listener) {
        // Only status 200 counts; a 204 or 304 reaches Retrofit as usual but never triggers
        // onSuccess. The body is not read here, so it stays available to the converter.
        if (response.code() == 200) {
            listener.onSuccess();
        }
    }

    public rx.Observable<LoginResponse> login(LoginRequest body) {
        return service.login(body);
    }

    public rx.Observable<Void> sendNotify(NotifyRequest body) {
        return service.notifyLogin(body);
    }

    public rx.Observable<CheckUpgradeResponse> checkUpgrade(CheckUpgradeRequest body) {
        return service.checkAppUpgrade(body);
    }

    public rx.Observable<Void> userAction(UserActionRequest body) {
        return service.createUserAction(body);
    }

    public rx.Observable<ApiResponse> changePassword(String oldPass, String newPass) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("old_password", oldPass);
        map.put("new_password", newPass);
        return service.resetPassword(map);
    }

    /**
     * Each item becomes one top-level key. With two items sharing a key, the later value wins, and
     * an empty list sends an empty map.
     */
    public rx.Observable<ApiResponse> updateUserInfo(ArrayList<UserInfoItem> itemList) {
        HashMap<String, Object> map = new HashMap<>();

        for (UserInfoItem item : itemList) {
            map.put(item.getKey(), item.getValue());
        }

        return service.updateUser(map);
    }

    /**
     * Reuses the updateUser endpoint with a single key, so only notify_type is sent and other user
     * fields are left out of the body.
     */
    public rx.Observable<ApiResponse> setNotifyType(int notifyType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("notify_type", notifyType);
        return service.updateUser(map);
    }

    public rx.Observable<GetUserResponse> getUser(String uid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        return service.getUser(map);
    }

    /**
     * Sends an empty map as the body, so the request carries no parameters of its own.
     */
    public rx.Observable<GetExtensionResponse> getExtension() {
        HashMap<String, Object> map = new HashMap<>();
        return service.getUserExtension(map);
    }

    public rx.Observable<ParseQrcodeResponse> parseQrcode(String qrcode) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("qrcode", qrcode);
        return service.parseQrcode(map);
    }

    /**
     * Same request as syncChannels with a non-INITIATIVE type and a syncDate of 0: the body is
     * just {type: system}.
     */
    public rx.Observable<GetChannelResponse> getChannel() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", "system");
        return service.getChannels(map);
    }

    /**
     * Example: syncChannels(SyncType.INITIATIVE, 0) sends {type: user} with no date. Any other
     * type, null included, sends type system, and a nonzero syncDate such as 1500 adds date: 1500.
     */
    public rx.Observable<GetChannelResponse> syncChannels(SyncType type, long syncDate) {
        HashMap<String, Object> map = new HashMap<>();
        // A zero date is left out of the map rather than sent as 0.
        if (syncDate != 0) {
            map.put("date", syncDate);
        }
        if (type == SyncType.INITIATIVE) {
            map.put("type", "user");
        } else {
            map.put("type", "system");
        }
        return service.getChannels(map);
    }

    public rx.Observable<Void> setChannelName(String id, String tagName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("chid", id);
        map.put("chname", tagName);
        return service.openChannel(map);
    }

    public rx.Observable<GetUnsubscribeResponse> searchChannel(String name, String invalidId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("keyword", name);
        map.put("chid", invalidId);
        return service.getUnsubscribedChannels(map);
    }

    /**
     * Ids and names travel as two parallel lists under chids and chnames; nothing here checks that
     * they have the same length or order.
     */
    public rx.Observable<SubscribeResponse> subscribe(ArrayList<String> hids, ArrayList<String> hnames) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("chids", hids);
        map.put("chnames", hnames);
        return service.subscribeChannel(map);
    }

    public rx.Observable<UnSubscribeResponse> unsubscribe(ArrayList<String> hids, ArrayList<String> hnames) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("chids", hids);
        map.put("chnames", hnames);
        return service.unsubscribeChannel(map);
    }

    public rx.Observable<ApiResponse> createChannel(String id, String tagName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("chid", id);
        map.put("chname", tagName);
        return service.stickChannel(map);
    }

    public rx.Observable<ApiResponse> deleteChannel(String id, String tagName) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("chid", id);
        map.put("chname", tagName);
        return service.unstickChannel(map);
    }

    public rx.Observable<GetMsgsResponse> getMsgs(GetMsgsRequest body) {
        return service.getMsgs(body);
    }

    public rx.Observable<GetMsgsResponse> syncMsgs(SyncMsgsRequest body) {
        return service.syncMsgs(body);
    }

    public rx.Observable<ApiResponse> markMsgs(String ids, ArrayList<String> infoList) {
        return service.deleteMessagesByIds(ids, infoList);
    }

    public rx.Observable<ApiResponse> deleteAllMsgs(String ids, String chid) {
        return service.deleteChannelMessages(ids, chid);
    }

    public rx.Observable<Void> removeMsgs(ArrayList<String> ids, ArrayList<String> chids) {
        return service.receiveMessages(ids, chids);
    }

    public rx.Observable<ApiResponse> sendMsg(Msg msg, String id, String reg_id) {
        return service.replyMessage(msg, id, reg_id);
    }

    public rx.Observable<Void> deleteMsgs(ArrayList<String> msgList) {
        return service.readMessages(msgList);
    }

    public rx.Observable<Void> uploadMsgs(ArrayList<Msg> msgList, String tag) {
        return service.openMessages(msgList, tag);
    }

    public rx.Observable<Void> forwardMsgs(ArrayList<Msg> msgList, String chid) {
        return service.copyMessages(msgList, chid);
    }

    public rx.Observable<Void> pushMsgs(ArrayList<Msg> msgList, String chid, int chatType, String chatMsgList, String target) {
        return service.shareMessages(msgList, chid, chatType, chatMsgList, target);
    }

    public rx.Observable<Void> pushMsgsFlagged(ArrayList<Msg> target, boolean openTiming, int chatType, String chatMsgtList, String locationInfo) {
        return service.shareMessagesWithFlag(target, openTiming, chatType, chatMsgtList, locationInfo);
    }

    public rx.Observable<CreateFavResponse> createFav(Msg msg, String msgId) {
        return service.createFav(msg, msgId);
    }

    public rx.Observable<QaResponse> qa(QaRequest body) {
        return service.askQa(body);
    }

    public rx.Observable<GetWebappResponse> getWebapp() {
        HashMap<String, Object> map = new HashMap<>();
        return service.getWebapp(map);
    }

    public rx.Observable<GetFavResponse> getFavs(GetFavsRequest body) {
        return service.getFavs(body);
    }

    public rx.Observable<GetFavResponse> syncFavs(SyncFavsRequest body) {
        return service.syncFavs(body);
    }

    public rx.Observable<ApiResponse> deleteFav(String fid) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fid", fid);
        return service.deleteFav(map);
    }

    public rx.Observable<Void> uploadFavs(ArrayList<Fav> favsList, String tag) {
        return service.openFavs(favsList, tag);
    }

    public rx.Observable<Void> forwardFavs(ArrayList<Fav> favsList, String chid) {
        return service.copyFavs(favsList, chid);
    }

    public rx.Observable<StuffUptokenCreateResponse> getStuffUptoken(String stuffId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("stuff_id", stuffId);
        return service.createStuffUptoken(map);
    }

    public rx.Observable<ApiResponse> createStuff(CreateStuffRequest stuffId) {
        return service.createStuff(stuffId);
    }

    /**
     * type goes into the body as a number, while url is sent as given.
     */
    public rx.Observable<CheckUrlResponse> checkUrl(String url, int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("type", type);
        return service.checkUrl(map);
    }

    public rx.Observable<Void> uploadLog(int versionCode, String data) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("platform", GlobalConfig.retryCount);
        map.put("vc", versionCode);
        map.put("log", data);
        return service.createAcraReport(map);
    }

    public rx.Observable<ApiResponse> checkAppPatch(String appid, String url) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("appid", appid);
        map.put("url", url);
        return service.checkJsApi(map);
    }

    public rx.Observable<CheckOfflinePatchResponse> checkOfflinePatch(ArrayList<String> tokenList, ArrayList<Integer> vcList) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tokens", tokenList);
        map.put("vcs", vcList);
        return service.checkOfflinePatch(map);
    }

    public rx.Observable<CheckAdvertResponse> checkAdvert(CheckAdvertRequest body) {
        return service.checkAdvert(body);
    }

    /**
     * Advert type 1 is reported as channel, and any other value, 0 or 2 alike, as splash.
     * reportAdvertIndex maps the type the same way and sends the position index in place of the
     * device.
     */
    public rx.Observable<Void> reportAdvertDevice(String device, Advert msg) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("device", device);
        map.put("adid", msg.getId());
        map.put("name", msg.getName());
        if (msg.getType() == 1) {
            map.put("type", "channel");
        } else {
            map.put("type", "splash");
        }
        return service.reportAdvertPlayed(map);
    }

    public rx.Observable<Void> reportAdvertIndex(Advert msg, int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adid", msg.getId());
        map.put("name", msg.getName());
        map.put("index", index);
        if (msg.getType() == 1) {
            map.put("type", "channel");
        } else {
            map.put("type", "splash");
        }
        return service.reportAdvertClick(map);
    }

    /**
     * From here to the end, each method composes RxTransformers.applySchedulers onto the service
     * stream before returning it. The methods above return the service stream without that
     * transformer.
     */
    public rx.Observable<GetSmsVerifyCodeResponse> getSmsVerifyCode(String tel, int area_code, String purpose) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", tel);
        map.put("type", area_code);
        map.put("tel", purpose);
        return service.getSmsVerifyCode(map).compose(RxTransformers.applySchedulers());
    }

    public rx.Observable<ApiResponse> register(String tel, String passWord, String requestId, String codeInfo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", tel);
        map.put("tel", passWord);
        map.put("sid", requestId);
        map.put("ver_code", codeInfo);
        return service.checkSmsVerifyCode(map).compose(RxTransformers.applySchedulers());
    }

    public rx.Observable<ApiResponse> resetPassword(String tel, String requestId, String passWord) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", tel);
        map.put("sid", requestId);
        map.put("new_password", passWord);
        return service.resetPasswordBySms(map).compose(RxTransformers.applySchedulers());
    }

    public rx.Observable<ApiResponse> updateChannelAlert(String tagName, String mainInfo, int alert) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("chid", tagName);
        map.put("chname", mainInfo);
        map.put("alert", alert);
        return service.updateChannel(map).compose(RxTransformers.applySchedulers());
    }

    public rx.Observable<GetAreaProvinceResponse> getAreaProvince() {
        return service.getAreaProvinces().compose(RxTransformers.applySchedulers());
    }

    public rx.Observable<GetAreaCityResponse> getAreaCity(String province) {
        // The area lookups use a String-valued map with a single code key; getAreaCounty passes a
        // city code the same way.
        HashMap<String, String> map = new HashMap<>();
        map.put("code", province);
        return service.getAreaCities(map).compose(RxTransformers.applySchedulers());
    }

    public rx.Observable<GetAreaCountyResponse> getAreaCounty(String city) {
        HashMap<String, String> map = new HashMap<>();
        map.put("code", city);
        return service.getAreaCounties(map).compose(RxTransformers.applySchedulers());
    }

    /**
     * 提取body中的username字段
     */
    private String extractUsername(okhttp3.RequestBody body) {
        // Copies the whole body into an in-memory okio Buffer and parses it as one JSON object. A
        // null body, a body that is not JSON (such as a form) or any other exception leaves the
        // result empty. A JSON body without username also yields optString's empty string.
        String result = "";
        try {
            okio.Buffer buffer = new okio.Buffer();
            if (body != null) {
                body.writeTo(buffer);
                JSONObject jsObject = new JSONObject(buffer.readUtf8());
                result = jsObject.optString("username");
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Supplied to init. getLocation is called once per outgoing request to fill the location
     * header, and onSuccess once per response with status 200.
     */
    public interface RequestListener {

        public void onSuccess();

        public String getLocation();
    }
}
