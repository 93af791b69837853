/*
 * Wraps a Retrofit service over a fixed set of POST endpoints behind a lazily created singleton,
 * turning app objects and parameter maps into JSON bodies and returning RxJava Observables. init
 * must run first: it stores the Context, discards the cached cookie jar and builds the Retrofit
 * proxy that every request method dereferences. Most methods map their response through
 * reLoginIfNeeded, which, when errcode is 10010013, logs in again with the stored username,
 * password and device id by blocking on the login call; the method then re-sends the same request
 * once and blocks for that result. Methods typed Observable<Void> skip that check, as do login,
 * notifyLogin and checkAppUpgrade. Message and favorite actions flatten items into string maps
 * through the private build helpers. The cookie jar and its store are static, so every client
 * built by createRetrofit shares them until init clears the jar.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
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

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

public class ApiClient3 {
    /**
     * Created on the first getInstance call; nothing in this class clears it afterwards, so the
     * same object serves the rest of the process.
     */
    private static ApiClient3 instance;
    /**
     * Assigned only inside getCookieJar when a new jar is built, so it stays null until the first
     * createRetrofit or init, and a later rebuild replaces it with the new jar's store.
     */
    private static MemoryCookieStore cookieStore;
    /**
     * Shared by every OkHttpClient built here, so cookies set by one response, including the
     * blocking re-login, go out with the next request. init sets it to null to force a fresh jar
     * and store.
     */
    private static CookieJar cookieJar;

    /**
     * Fetched once at construction from UserSession's own singleton; reLoginIfNeeded reads
     * username and password from it at the moment of each re-login, so later changes to that
     * object's credentials are picked up.
     */
    private UserSession accountStore = UserSession.getInstance();
    /**
     * Set by init and used only to look up the device id for the re-login request; it is null
     * before init.
     */
    private Context context;
    /**
     * Retrofit proxy for ApiService2, built in init. Every request method and every resend
     * dereferences it, so calling any of them before init throws NullPointerException.
     */
    private ApiService2 apiService;

    private ApiClient3() {
    }

    /**
     * The first call constructs the client and later calls return that same object; the returned
     * object still needs init before any request method is used.
     */
    public static ApiClient3 getInstance() {
        if (instance == null) {
            instance = new ApiClient3();
        }

        return instance;
    }

    /**
     * Builds the jar once and caches it in the static field. The CookieManager is given a
     * MemoryCookieStore with ACCEPT_ALL, so cookies from any server are kept; getCookieStore on
     * the manager returns that same store, which is why the cast succeeds and why cookieStore sees
     * whatever the jar writes.
     */
    private static CookieJar getCookieJar() {
        if (cookieJar == null) {
            CookieManager cookieManager = new CookieManager(new MemoryCookieStore(), CookiePolicy.ACCEPT_ALL);
            cookieStore = (MemoryCookieStore) cookieManager.getCookieStore();
            // The jar is tied to GlobalConfig.HostNames.baseHost, not to the baseUrl passed to
            // createRetrofit. The two are separate settings.
            cookieJar = new CookieJarImpl(cookieManager, GlobalConfig.HostNames.baseHost);
        }
        return cookieJar;
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit, but all of them share the static cookie
     * jar. Retrofit requires baseUrl to end with a slash, and because every path in ApiService2
     * starts with a slash, those paths replace any path segment of baseUrl: with a base whose path
     * is /x/, login goes to /login, not /x/login.
     */
    public Retrofit createRetrofit(String baseUrl, okhttp3.Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 15000 ms gives 15 seconds to open a connection; read and write timeouts stay at OkHttp's
        // defaults.
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS);

        // Registered as an application interceptor, so it sees each request once, including the
        // blocking re-login and resend calls made from the mappers.
        builder.addInterceptor(interceptor);
        // The jar is fetched here rather than in init, so after init nulls the field this call is
        // what builds the new jar and store.
        builder.cookieJar(getCookieJar());

        // The RxJava adapter lets ApiService2 methods return rx Observables; these are cold, so no
        // request leaves until something subscribes and each subscription sends its own request.
        // Gson serializes @Body objects and maps to JSON and parses replies into the declared
        // response types.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * Returns the store the current jar was built with, or null if no jar exists yet. After init
     * rebuilds the jar, a reference obtained earlier still points at the discarded store.
     */
    public static MemoryCookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Order matters: the jar is cleared first so createRetrofit builds a fresh one, dropping all
     * cookies from earlier sessions, and context is stored before the service exists so a re-login
     * can read the device id. Calling init again replaces apiService; Observables already created
     * send through the old client, while their resend step reads the field and so uses the new
     * proxy.
     */
    public void init(Context context, String baseUrl, okhttp3.Interceptor interceptor) {
        cookieJar = null;

        this.context = context;

        Retrofit retrofit = createRetrofit(baseUrl, interceptor);
        apiService = retrofit.create(ApiService2.class);
    }

    /**
     * Works on a response that has already been parsed. For 10010013 it sends a login and waits
     * for it on the calling thread, which is whichever thread the upstream Observable emits on,
     * then returns true so the mapper resends; any other code returns false and nothing is sent.
     * If login fails, toBlocking().first() throws, and since this runs inside map the subscriber
     * receives it as onError.
     */
    private boolean reLoginIfNeeded(ApiResponse baseResponse) {

        boolean needReLogin = false;

        // Reads the code through the ApiResponse base type, so every mapper can pass in its own
        // response subclass.
        int code = baseResponse.getErrcode();
        if(code == 10010013){
            // 凭证失效时同步重新登录，调用方随后重试原请求
            LoginRequest request = new LoginRequest();
            // Credentials are read from UserSession at this moment and the device id from the
            // Context that init saved.
            request.setUsername(accountStore.getUsername());
            request.setPassword(accountStore.getPassword());
            request.setDeviceId(DeviceUtil.getDeviceId(context));
            // The LoginResponse is not inspected; the resend that follows relies on going through
            // the same client, cookie jar and interceptor. first() throws NoSuchElementException
            // if login completes without emitting.
            apiService.login(request).toBlocking().first();

            // Reached only after the blocking login returned without throwing, so true means a
            // login round trip completed.
            needReLogin = true;
        }

        return needReLogin;
    }

    public Observable<LoginResponse> login(LoginRequest request) {
        // Straight pass-through: a login response is never checked for the re-login code.
        return apiService.login(request);
    }

    /**
     * Observable<Void> methods such as this one return the raw service call; with no parsed body
     * there is no errcode to inspect, so no re-login or resend happens.
     */
    public Observable<Void> notifyLogin(NotifyRequest request) {
        return apiService.notifyLogin(request);
    }

    /**
     * Returns a typed response but is not mapped through the re-login check, so an errcode of
     * 10010013 reaches the caller unchanged.
     */
    public Observable<CheckUpgradeResponse> checkAppUpgrade(CheckUpgradeRequest request) {
        return apiService.checkAppUpgrade(request);
    }

    /**
     * No body is mapped and no re-login happens; the caller sees only completion or an error.
     */
    public Observable<Void> createUserAction(UserActionRequest request) {
        return apiService.createUserAction(request);
    }

    /**
     * Model for the resend pattern used by most methods below. The first response passes through
     * retryIfNeeded; on the re-login code the identical params map is posted again and that second
     * response is returned without another check. Example: first reply errcode 10010013, then
     * login, then resend, and the second reply is emitted even if it carries 10010013 again. So
     * each subscription makes at most one re-login and one resend.
     */
    public Observable<ApiResponse> resetPassword(HashMap<String, Object> params) {
        return apiService.resetPassword(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        // The cast assumes the converter produced an ApiResponse for this
                        // endpoint.
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse baseResponse) {
                        if(reLoginIfNeeded(baseResponse)) {
                            // toBlocking().first() makes the resend synchronous inside map, so the
                            // outer Observable still emits exactly one item: either the first or
                            // the resent response.
                            return apiService.resetPassword(params).toBlocking().first();
                        }
                        return baseResponse;
                    }
                });
    }

    /**
     * Same re-login and single resend as resetPassword. params is captured by reference, so
     * changes made to the map after subscribing are what the resend posts.
     */
    public Observable<ApiResponse> updateUser(HashMap<String, Object> params) {
        return apiService.updateUser(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse baseResponse) {
                        if(reLoginIfNeeded(baseResponse)) {
                            return apiService.updateUser(params).toBlocking().first();
                        }
                        return baseResponse;
                    }
                });
    }

    /**
     * The mapper works on GetUserResponse so reLoginIfNeeded can read its errcode through the base
     * type while the caller still receives the subclass.
     */
    public Observable<GetUserResponse> getUser(HashMap<String, Object> params) {
        return apiService.getUser(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetUserResponse) o);
                    }

                    public GetUserResponse retryIfNeeded(GetUserResponse getUserResponse) {
                        if(reLoginIfNeeded(getUserResponse)) {
                            return apiService.getUser(params).toBlocking().first();
                        }
                        return getUserResponse;
                    }
                });
    }

    /**
     * Same pattern; the cast matches the GetExtensionResponse type declared on the service method.
     */
    public Observable<GetExtensionResponse> getUserExtension(HashMap<String, Object> params) {
        return apiService.getUserExtension(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetExtensionResponse) o);
                    }

                    public GetExtensionResponse retryIfNeeded(GetExtensionResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getUserExtension(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Same pattern; the caller's map is posted unchanged on both attempts.
     */
    public Observable<ParseQrcodeResponse> parseQrcode(HashMap<String, Object> params) {
        return apiService.parseQrcode(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ParseQrcodeResponse) o);
                    }

                    public ParseQrcodeResponse retryIfNeeded(ParseQrcodeResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.parseQrcode(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Same pattern for fetching channels; the resend repeats the request with the same params, so
     * both attempts ask for the same batch.
     */
    public Observable<GetChannelResponse> getChannels(HashMap<String, Object> params) {
        return apiService.getChannels(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetChannelResponse) o);
                    }

                    public GetChannelResponse retryIfNeeded(GetChannelResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getChannels(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Same pattern; the reply is parsed into GetUnsubscribeResponse although the path is the
     * subscribe/all batch endpoint.
     */
    public Observable<GetUnsubscribeResponse> getUnsubscribedChannels(HashMap<String, Object> params) {
        return apiService.getUnsubscribedChannels(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetUnsubscribeResponse) o);
                    }

                    public GetUnsubscribeResponse retryIfNeeded(GetUnsubscribeResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getUnsubscribedChannels(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Same pattern; a resend posts the subscribe request a second time with the same map.
     */
    public Observable<SubscribeResponse> subscribeChannel(HashMap<String, Object> params) {
        return apiService.subscribeChannel(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((SubscribeResponse) o);
                    }

                    public SubscribeResponse retryIfNeeded(SubscribeResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.subscribeChannel(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Same pattern as subscribeChannel, against the unsubscribe endpoint.
     */
    public Observable<UnSubscribeResponse> unsubscribeChannel(HashMap<String, Object> params) {
        return apiService.unsubscribeChannel(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((UnSubscribeResponse) o);
                    }

                    public UnSubscribeResponse retryIfNeeded(UnSubscribeResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.unsubscribeChannel(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<Void> openChannel(HashMap<String, Object> params) {
        // Void call: no re-login handling.
        return apiService.openChannel(params);
    }

    /**
     * Same resend pattern, parsed into the base ApiResponse.
     */
    public Observable<ApiResponse> stickChannel(HashMap<String, Object> params) {
        return apiService.stickChannel(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.stickChannel(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Mirror of stickChannel against the unstick endpoint.
     */
    public Observable<ApiResponse> unstickChannel(HashMap<String, Object> params) {
        return apiService.unstickChannel(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.unstickChannel(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * The same GetMsgsRequest instance is serialized again for the resend, so whatever paging
     * fields it holds are identical on both attempts.
     */
    public Observable<GetMsgsResponse> getMsgs(GetMsgsRequest request) {
        return apiService.getMsgs(request)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetMsgsResponse) o);
                    }

                    public GetMsgsResponse retryIfNeeded(GetMsgsResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getMsgs(request).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Parsed into GetMsgsResponse, the same type as getMsgs, though it posts a SyncMsgsRequest to
     * the sync endpoint.
     */
    public Observable<GetMsgsResponse> syncMsgs(SyncMsgsRequest request) {
        return apiService.syncMsgs(request)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetMsgsResponse) o);
                    }

                    public GetMsgsResponse retryIfNeeded(GetMsgsResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.syncMsgs(request).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Builds its own body; the map is final because the mapper captures it and posts that very map
     * on resend. chid is a single channel id and mids the list of message ids.
     */
    public Observable<ApiResponse> deleteMessagesByIds(String channelId, ArrayList<String> messageIds) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("chid", channelId);
        params.put("mids", messageIds);
        return apiService.deleteMessagesBatch(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.deleteMessagesBatch(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * The body pairs the channel id with its display name under chid and chname.
     */
    public Observable<ApiResponse> deleteChannelMessages(String channelId, String channelName) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("chid", channelId);
        params.put("chname", channelName);
        return apiService.deleteChannelMessagesBatch(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.deleteChannelMessagesBatch(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Both lists go out as given under chids and mids, with no check that they line up or are
     * non-empty. No re-login handling.
     */
    public Observable<Void> receiveMessages(ArrayList<String> channelIds, ArrayList<String> messageIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("chids", channelIds);
        params.put("mids", messageIds);
        return apiService.receiveMessages(params);
    }

    /**
     * msg nests the flattened message from buildMsgParams beside mid and reply_content, for
     * example {mid: item id, msg: {chid, chname, type, title, url}, reply_content: text}.
     */
    public Observable<ApiResponse> replyMessage(Msg item, String replyContent, String channelName) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("mid", item.getId());
        params.put("msg", buildMsgParams(item, channelName));
        params.put("reply_content", replyContent);
        return apiService.replyMessage(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.replyMessage(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Void call carrying only the ids under mids.
     */
    public Observable<Void> readMessages(ArrayList<String> messageIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mids", messageIds);
        return apiService.readMessages(params);
    }

    /**
     * Walks items once, filling two lists in the same order, so index i of mids and of msgs
     * describe the same message. An empty items list sends empty mids and msgs.
     */
    public Observable<Void> openMessages(ArrayList<Msg> items, String channelName) {
        ArrayList<String> messageIds = new ArrayList<>();
        ArrayList<HashMap<String, String>> msgParams = new ArrayList<>();
        for(Msg item : items) {
            messageIds.add(item.getId());
            msgParams.add(buildMsgParams(item, channelName));
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mids", messageIds);
        params.put("msgs", msgParams);
        return apiService.openMessages(params);
    }

    /**
     * Same body shape as openMessages, posted to the copy endpoint.
     */
    public Observable<Void> copyMessages(ArrayList<Msg> items, String channelName) {
        ArrayList<String> messageIds = new ArrayList<>();
        ArrayList<HashMap<String, String>> msgParams = new ArrayList<>();
        for(Msg item : items) {
            messageIds.add(item.getId());
            msgParams.add(buildMsgParams(item, channelName));
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mids", messageIds);
        params.put("msgs", msgParams);
        return apiService.copyMessages(params);
    }

    /**
     * Each message is flattened with the full buildMsgParams map. src is forwarded unchanged and
     * shareUniqueId is sent under the key status.
     */
    public Observable<Void> shareMessages(ArrayList<Msg> items, String channelName, int shareTarget, String src, String shareUniqueId) {
        ArrayList<String> messageIds = new ArrayList<>();
        ArrayList<HashMap<String, String>> msgParams = new ArrayList<>();
        for(Msg item : items) {
            messageIds.add(item.getId());
            msgParams.add(buildMsgParams(item, channelName));
        }
        // 1 表示分享给好友，其余分享到朋友圈
        String type = shareTarget == 1 ?
                "friends" :
                "timeline";

        HashMap<String, Object> params = new HashMap<>();
        params.put("mids", messageIds);
        params.put("msgs", msgParams);
        params.put("src", src);
        params.put("type", type);
        params.put("status", shareUniqueId);
        return apiService.shareMessages(params);
    }

    /**
     * Differs from shareMessages only in how each message is flattened: buildMsgContentParams
     * keeps just the title when titleOrBody is true, or just the body under url when false, with
     * no chid, chname or type. Both methods post to the same share endpoint.
     */
    public Observable<Void> shareMessagesWithFlag(ArrayList<Msg> items, boolean titleOrBody,
                                         int shareTarget, String src, String shareUniqueId) {
        ArrayList<String> messageIds = new ArrayList<>();
        ArrayList<HashMap<String, String>> msgParams = new ArrayList<>();
        for(Msg item : items) {
            messageIds.add(item.getId());
            msgParams.add(buildMsgContentParams(item, titleOrBody));
        }
        // 1 表示分享给好友，其余分享到朋友圈
        String type = shareTarget == 1 ?
                "friends" :
                "timeline";

        HashMap<String, Object> params = new HashMap<>();
        params.put("mids", messageIds);
        params.put("msgs", msgParams);
        params.put("src", src);
        params.put("type", type);
        params.put("status", shareUniqueId);
        return apiService.shareMessages(params);
    }

    /**
     * Same body shape as replyMessage without reply_content; the map is final so the resend posts
     * it unchanged.
     */
    public Observable<CreateFavResponse> createFav(Msg item,  String channelName) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("mid", item.getId());
        params.put("msg", buildMsgParams(item, channelName));

        return apiService.createFav(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((CreateFavResponse) o);
                    }

                    public CreateFavResponse retryIfNeeded(CreateFavResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.createFav(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<QaResponse> askQa(QaRequest request) {
        // Same resend pattern; the same QaRequest object is serialized on both attempts.
        return apiService.askQa(request)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((QaResponse) o);
                    }

                    public QaResponse retryIfNeeded(QaResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.askQa(request).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<GetFavResponse> getFavs(GetFavsRequest request) {
        // Same pattern as getMsgs, for favorites history.
        return apiService.getFavs(request)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetFavResponse) o);
                    }

                    public GetFavResponse retryIfNeeded(GetFavResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getFavs(request).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<GetFavResponse> syncFavs(SyncFavsRequest request) {
        // Same pattern as syncMsgs, for favorites, parsed into GetFavResponse.
        return apiService.syncFavs(request)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetFavResponse) o);
                    }

                    public GetFavResponse retryIfNeeded(GetFavResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.syncFavs(request).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<ApiResponse> deleteFav(HashMap<String, Object> params) {
        // Same resend pattern with the caller's map.
        return apiService.deleteFav(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.deleteFav(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Favorite counterpart of openMessages: ids go under fids and flattened entries under favs,
     * built in the same order. Void call, so no re-login.
     */
    public Observable<Void> openFavs(ArrayList<Fav> items, String channelName) {
        ArrayList<String> favIds = new ArrayList<>();
        ArrayList<HashMap<String, String>> favParams = new ArrayList<>();
        for(Fav item : items) {
            favIds.add(item.getId());
            favParams.add(buildFavParams(item, channelName));
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("fids", favIds);
        params.put("favs", favParams);
        return apiService.openFavs(params);
    }

    /**
     * Same body as openFavs, posted to the favorite copy endpoint.
     */
    public Observable<Void> copyFavs(ArrayList<Fav> items, String channelName) {
        ArrayList<String> favIds = new ArrayList<>();
        ArrayList<HashMap<String, String>> favParams = new ArrayList<>();
        for(Fav item : items) {
            favIds.add(item.getId());
            favParams.add(buildFavParams(item, channelName));
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("fids", favIds);
        params.put("favs", favParams);
        return apiService.copyFavs(params);
    }

    /**
     * Unlike the other mapped calls, the response first passes through
     * RxTransformers.transformer() and only then reaches the re-login mapper. The blocking resend
     * calls apiService directly, so the resent request does not pass through that transformer.
     */
    public Observable<GetWebappResponse> getWebapp(HashMap<String, Object> params) {
        return apiService.getWebapp(params)
                .compose(RxTransformers.transformer())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetWebappResponse) o);
                    }

                    public GetWebappResponse retryIfNeeded(GetWebappResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getWebapp(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<StuffUptokenCreateResponse> createStuffUptoken(HashMap<String, Object> params) {
        // Same resend pattern, parsed into StuffUptokenCreateResponse.
        return apiService.createStuffUptoken(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((StuffUptokenCreateResponse) o);
                    }

                    public StuffUptokenCreateResponse retryIfNeeded(StuffUptokenCreateResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.createStuffUptoken(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<ApiResponse> createStuff(CreateStuffRequest request) {
        // Same resend pattern; the same CreateStuffRequest object is posted again on resend.
        return apiService.createStuff(request)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.createStuff(request).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<CheckUrlResponse> checkUrl(HashMap<String, Object> params) {
        // Same resend pattern with the caller's map.
        return apiService.checkUrl(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((CheckUrlResponse) o);
                    }

                    public CheckUrlResponse retryIfNeeded(CheckUrlResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.checkUrl(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<Void> createAcraReport(HashMap<String, Object> params) {
        // Void call: no re-login handling.
        return apiService.createAcraReport(params);
    }

    public Observable<ApiResponse> checkJsApi(HashMap<String, Object> params) {
        // Same resend pattern, parsed into the base ApiResponse.
        return apiService.checkJsApi(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.checkJsApi(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<CheckOfflinePatchResponse> checkOfflinePatch(HashMap<String, Object> params) {
        // Same resend pattern, parsed into CheckOfflinePatchResponse.
        return apiService.checkOfflinePatch(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((CheckOfflinePatchResponse) o);
                    }

                    public CheckOfflinePatchResponse retryIfNeeded(CheckOfflinePatchResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.checkOfflinePatch(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<CheckAdvertResponse> checkAdvert(CheckAdvertRequest request) {
        // Same resend pattern; the CheckAdvertRequest object is reused for the resend.
        return apiService.checkAdvert(request)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((CheckAdvertResponse) o);
                    }

                    public CheckAdvertResponse retryIfNeeded(CheckAdvertResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.checkAdvert(request).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Void reporting call; no re-login handling, like reportAdvertClick below.
     */
    public Observable<Void> reportAdvertPlayed(HashMap<String, Object> params) {
        return apiService.reportAdvertPlayed(params);
    }

    public Observable<Void> reportAdvertClick(HashMap<String, Object> params) {
        return apiService.reportAdvertClick(params);
    }

    public Observable<GetSmsVerifyCodeResponse> getSmsVerifyCode(HashMap<String, Object> params) {
        // Same resend pattern; a resend posts the same verify-code request a second time.
        return apiService.getSmsVerifyCode(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetSmsVerifyCodeResponse) o);
                    }

                    public GetSmsVerifyCodeResponse retryIfNeeded(GetSmsVerifyCodeResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getSmsVerifyCode(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<ApiResponse> checkSmsVerifyCode(HashMap<String, Object> params) {
        // Same resend pattern for checking a code.
        return apiService.checkSmsVerifyCode(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.checkSmsVerifyCode(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    public Observable<ApiResponse> resetPasswordBySms(HashMap<String, Object> params) {
        // Same resend pattern for the SMS-based reset.
        return apiService.resetPasswordBySms(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.resetPasswordBySms(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Package-private, like the area lookups below, so only classes in this package can call it.
     */
    Observable<ApiResponse> updateChannel(HashMap<String, Object> params) {
        return apiService.updateChannel(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((ApiResponse) o);
                    }

                    public ApiResponse retryIfNeeded(ApiResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.updateChannel(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Takes a HashMap<String, String>; the raw HashMap parameter on the service accepts it
     * directly.
     */
    Observable<GetAreaCountyResponse> getAreaCounties(HashMap<String, String> params) {
        return apiService.getAreaCounties(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetAreaCountyResponse) o);
                    }

                    public GetAreaCountyResponse retryIfNeeded(GetAreaCountyResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getAreaCounties(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * No parameters: the service posts with no body, and the resend repeats that bodiless call.
     */
    Observable<GetAreaProvinceResponse> getAreaProvinces() {
        return apiService.getAreaProvinces()
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetAreaProvinceResponse) o);
                    }

                    public GetAreaProvinceResponse retryIfNeeded(GetAreaProvinceResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getAreaProvinces().toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    Observable<GetAreaCityResponse> getAreaCities(HashMap<String, String> params) {
        return apiService.getAreaCities(params)
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return retryIfNeeded((GetAreaCityResponse) o);
                    }

                    public GetAreaCityResponse retryIfNeeded(GetAreaCityResponse response) {
                        if(reLoginIfNeeded(response)) {
                            return apiService.getAreaCities(params).toBlocking().first();
                        }
                        return response;
                    }
                });
    }

    /**
     * Flattens a message into string pairs. Only the first content entry is read: for content [A,
     * B], title is A's title and url is A's body, and B is dropped. With no content both title and
     * url are empty strings, so the keys are present either way. type is getType rendered with
     * String.valueOf, and chname comes from the argument, not from the message.
     */
    private HashMap<String, String> buildMsgParams(Msg item, String channelName) {
        HashMap<String, String> msgParams = new HashMap<>();
        msgParams.put("chid", item.getChid());
        msgParams.put("chname", channelName);
        msgParams.put("type", String.valueOf(item.getType()));
        // The size check keeps get(0) from running on an empty list.
        if(item.content.size() > 0) {
            MsgContent content = item.content.get(0);
            msgParams.put("title", content.getTitle());
            msgParams.put("url", content.getBody());
        } else {
            msgParams.put("title", "");
            msgParams.put("url", "");
        }
        return msgParams;
    }

    /**
     * Produces a one-entry map: title when hasTitle is true, otherwise url holding the body.
     * Example: hasTitle false with no content gives {url: ""}.
     */
    private HashMap<String, String> buildMsgContentParams(Msg item, boolean hasTitle) {
        HashMap<String, String> msgParams = new HashMap<>();
        if(item.content.size() > 0) {
            MsgContent content = item.content.get(0);
            if(hasTitle) {
                msgParams.put("title", content.getTitle());
            } else {
                msgParams.put("url", content.getBody());
            }
        } else {
            if(hasTitle) {
                msgParams.put("title", "");
            } else {
                msgParams.put("url", "");
            }

        }
        return msgParams;
    }

    /**
     * Same shape as buildMsgParams but for a Fav, so open and copy bodies for messages and
     * favorites carry identical keys.
     */
    private HashMap<String, String> buildFavParams(Fav item, String channelName) {
        HashMap<String, String> favParams = new HashMap<>();
        favParams.put("chid", item.getChid());
        favParams.put("chname", channelName);
        favParams.put("type", String.valueOf(item.getType()));
        if(item.content.size() > 0) {
            MsgContent content = item.content.get(0);
            favParams.put("title", content.getTitle());
            favParams.put("url", content.getBody());
        } else {
            favParams.put("title", "");
            favParams.put("url", "");
        }
        return favParams;
    }

    /**
     * Retrofit turns each method into a POST to the given path with the argument serialized as the
     * JSON body. Raw HashMap parameters accept any map; the wrappers above pass either the
     * caller's map or one they build. The leading slashes make each path absolute under the base
     * host.
     */
    interface ApiService2 {

        /**
         * Sits outside the /api/v2 tree; reLoginIfNeeded calls this method directly.
         */
        @POST("/login")
        Observable<LoginResponse> login(@Body LoginRequest request);

        @POST("/loginNotify")
        Observable<Void> notifyLogin(@Body NotifyRequest request);

        @POST("/api/v2/app/check_upgrade")
        Observable<CheckUpgradeResponse> checkAppUpgrade(@Body CheckUpgradeRequest request);

        @POST("/api/v2/user/action/create")
        Observable<Void> createUserAction(@Body UserActionRequest request);

        @POST("/api/v2/user/reset_password")
        Observable<ApiResponse> resetPassword(@Body HashMap request);

        @POST("/api/v2/user/update")
        Observable<ApiResponse> updateUser(@Body HashMap params);

        @POST("/api/v2/user/get")
        Observable<GetUserResponse> getUser(@Body HashMap<String, Object> params);

        @POST("/api/v2/user/extension/get")
        Observable<GetExtensionResponse> getUserExtension(@Body HashMap params);

        @POST("/api/v2/qrcode/parse")
        Observable<ParseQrcodeResponse> parseQrcode(@Body HashMap<String, Object> params);

        @POST("/api/v2/channel/get_batch")
        Observable<GetChannelResponse> getChannels(@Body HashMap<String, Object> params);

        @POST("/api/v2/channel/subscribe/all/get_batch")
        Observable<GetUnsubscribeResponse> getUnsubscribedChannels(@Body HashMap<String, Object> params);

        @POST("/api/v2/channel/subscribe")
        Observable<SubscribeResponse> subscribeChannel(@Body HashMap<String, Object> params);

        @POST("/api/v2/channel/unsubscribe")
        Observable<UnSubscribeResponse> unsubscribeChannel(@Body HashMap<String, Object> params);

        @POST("/api/v2/channel/open")
        Observable<Void> openChannel(@Body HashMap params);

        @POST("/api/v2/channel/stick")
        Observable<ApiResponse> stickChannel(@Body HashMap<String, Object> params);

        @POST("/api/v2/channel/unstick")
        Observable<ApiResponse> unstickChannel(@Body HashMap<String, Object> params);

        @POST("/api/v2/message/history/get_batch")
        Observable<GetMsgsResponse> getMsgs(@Body GetMsgsRequest request);

        @POST("/api/v2/message/sync/get_batch")
        Observable<GetMsgsResponse> syncMsgs(@Body SyncMsgsRequest request);

        /**
         * Used by deleteMessagesByIds with chid and mids; the next endpoint takes chid and chname
         * instead.
         */
        @POST("/api/v2/message/delete_batch")
        Observable<ApiResponse> deleteMessagesBatch(@Body HashMap request);

        @POST("/api/v2/message/by_channel/delete_batch")
        Observable<ApiResponse> deleteChannelMessagesBatch(@Body HashMap request);

        @POST("/api/v2/message/receive_batch")
        Observable<Void> receiveMessages(@Body HashMap request);

        @POST("/api/v2/message/reply")
        Observable<ApiResponse> replyMessage(@Body HashMap request);

        @POST("/api/v2/message/read_batch")
        Observable<Void> readMessages(@Body HashMap request);

        @POST("/api/v2/message/open_batch")
        Observable<Void> openMessages(@Body HashMap request);

        @POST("/api/v2/message/copy_batch")
        Observable<Void> copyMessages(@Body HashMap request);

        /**
         * Shared by shareMessages and shareMessagesWithFlag; only the shape of the msgs entries
         * differs.
         */
        @POST("/api/v2/message/share_batch")
        Observable<Void> shareMessages(@Body HashMap request);

        @POST("/api/v2/favorite/create")
        Observable<CreateFavResponse> createFav(@Body HashMap request);

        /**
         * Lives under the channel path although the wrapper treats it like the other mapped calls.
         */
        @POST("/api/v2/channel/qa")
        Observable<QaResponse> askQa(@Body QaRequest request);

        @POST("/api/v2/favorite/history/get_batch")
        Observable<GetFavResponse> getFavs(@Body GetFavsRequest request);

        @POST("/api/v2/favorite/sync/get_batch")
        Observable<GetFavResponse> syncFavs(@Body SyncFavsRequest request);

        @POST("/api/v2/favorite/delete")
        Observable<ApiResponse> deleteFav(@Body HashMap request);

        @POST("/api/v2/favorite/open_batch")
        Observable<Void> openFavs(@Body HashMap request);

        @POST("/api/v2/favorite/copy_batch")
        Observable<Void> copyFavs(@Body HashMap request);

        @POST("/api/v2/user/webapp/get")
        Observable<GetWebappResponse> getWebapp(@Body HashMap params);

        @POST("/api/v2/stuff/uptoken/create")
        Observable<StuffUptokenCreateResponse> createStuffUptoken(@Body HashMap params);

        @POST("/api/v2/stuff/create")
        Observable<ApiResponse> createStuff(@Body CreateStuffRequest request);

        @POST("/api/v2/auth/url/check")
        Observable<CheckUrlResponse> checkUrl(@Body HashMap params);

        @POST("/api/v2/monitor/acra/create")
        Observable<Void> createAcraReport(@Body HashMap params);

        @POST("/api/v2/auth/jsapi/check")
        Observable<ApiResponse> checkJsApi(@Body HashMap params);

        @POST("/api/v2/webapp/offline_patch/check_upgrade")
        Observable<CheckOfflinePatchResponse> checkOfflinePatch(@Body HashMap params);

        @POST("/api/v2/advert/check_upgrade")
        Observable<CheckAdvertResponse> checkAdvert(@Body CheckAdvertRequest request);

        @POST("/api/v2/advert/played")
        Observable<Void> reportAdvertPlayed(@Body HashMap params);

        @POST("/api/v2/advert/click")
        Observable<Void> reportAdvertClick(@Body HashMap params);

        @POST("/api/v2/sms/ver_code/get")
        Observable<GetSmsVerifyCodeResponse> getSmsVerifyCode(@Body HashMap params);

        @POST("/api/v2/sms/ver_code/check")
        Observable<ApiResponse> checkSmsVerifyCode(@Body HashMap params);

        @POST("/api/v2/sms/password/reset")
        Observable<ApiResponse> resetPasswordBySms(@Body HashMap params);

        @POST("/api/v2/channel/update")
        Observable<ApiResponse> updateChannel(@Body HashMap params);

        @POST("/api/v2/area/city/get")
        Observable<GetAreaCityResponse> getAreaCities(@Body HashMap params);

        @POST("/api/v2/area/county/get")
        Observable<GetAreaCountyResponse> getAreaCounties(@Body HashMap params);

        @POST("/api/v2/area/province/get")
        Observable<GetAreaProvinceResponse> getAreaProvinces();
    }
}
