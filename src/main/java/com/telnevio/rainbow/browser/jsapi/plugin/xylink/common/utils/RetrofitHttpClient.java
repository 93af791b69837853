/*
 * Builds one shared Retrofit client for the meeting-host and contacts REST endpoints and wraps
 * each endpoint in a method that returns an rx.Observable. getInstance lazily creates the single
 * instance. initXYLinkAPI must run before any wrapper is called, because the wrappers use the
 * xyLinkAPI field it fills. An interceptor adds the static USER_TOKEN as a user_token header on
 * each request, and GsonConverterFactory decodes replies into the response classes. Single-device
 * mute, unmute and disconnect calls become one-element arrays because those endpoints take an
 * array body.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils;

import android.support.v7.GlobalConfig;
import android.support.v7.SslUtil;
import android.support.v7.TrustAllHostnameVerifier2;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.model.ParticipantItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class RetrofitHttpClient {
    /**
     * Read once when the class loads, so later changes to GlobalConfig.meetingUrl do not reach
     * clients built afterwards.
     */
    private static String HTTP_URL = GlobalConfig.meetingUrl;
    /**
     * Every path starts with "/", so Retrofit resolves it from the host root of HTTP_URL and drops
     * any path segment the base URL carries.
     */
    interface XYLinkAPI {
        /**
         * 获取参与人列表
         */
        @GET("/meeting-service/meeting-host/{roomNumber}/participants/list")
        rx.Observable<GetParticipantResponse> getParticipants(@Path("roomNumber") String config);

        @POST("/meeting-service/meeting-host/{roomNumber}/host")
        rx.Observable<BaseResponse> isHost(@Path("roomNumber") String number);

        @POST("/meeting-service/meeting-host/{roomNumber}/checkPassword")
        rx.Observable<BaseResponse> getMeetingHost(@Path("roomNumber") String number, @Body HashMap<String, Object> json);

        @POST("/meeting-service/meeting-host/{roomNumber}/muteall")
        rx.Observable<BaseResponse> muteAll(@Path("roomNumber") String number);

        @POST("/meeting-service/meeting-host/{roomNumber}/end")
        rx.Observable<BaseResponse> endMeeting(@Path("roomNumber") String number);

        @POST("/meeting-service/meeting-host/{roomNumber}/mute")
        rx.Observable<BaseResponse> mute(@Path("roomNumber") String number, @Body ParticipantItem.Device[] devices);

        @POST("/meeting-service/meeting-host/{roomNumber}/unmute")
        rx.Observable<BaseResponse> unmute(@Path("roomNumber") String number, @Body ParticipantItem.Device[] devices);

        @POST("/meeting-service/meeting-host/{roomNumber}/disconnect")
        rx.Observable<BaseResponse> disconnet(@Path("roomNumber") String number, @Body ParticipantItem.Device[] devices);

        @GET("/meeting-service/meeting-host/record")
        rx.Observable<GetRecordUserResponse> getRecordUsers();

        @GET("/contacts-service/user/list")
        rx.Observable<GetUserResponse> getContactUsers(@Query("name") String config);

        @GET("/contacts-service/user/device/list")
        rx.Observable<GetUserResponse> getDeviceUsers(@Query("name") String config);

        @POST("/meeting-service/meeting-host/{roomNumber}/invitation")
        rx.Observable<BaseResponse> invitation(@Path("roomNumber") String number, @Body HashMap<String, Object> json);
    }

    /**
     * Set by XYLinkPlugin at login and read by the interceptor as each request is sent, so a token
     * set after initXYLinkAPI still applies.
     */
    public static String USER_TOKEN;

    private XYLinkAPI xyLinkAPI;
    private static RetrofitHttpClient instance;

    /**
     * Creates the instance on the first call only. It does not build the API object; that happens
     * in initXYLinkAPI.
     */
    public static RetrofitHttpClient getInstance() {
        if (instance == null) {
            instance = new RetrofitHttpClient();
        }
        return instance;
    }

    public void initXYLinkAPI(){
        // Calling this again builds a new OkHttp client and replaces the previous API object.
        xyLinkAPI = getRetrofit(getRequestInterceptor()).create(XYLinkAPI.class);
    }

    /**
     * 通用拦截器
     */
    private Interceptor getRequestInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // addHeader appends, so any existing user_token header on the request stays
                // alongside the new one.
                Request request = chain.request().newBuilder()
                        .addHeader("user_token", USER_TOKEN)
                        .build();
                return chain.proceed(request);
            }
        };
    }

    private Retrofit getRetrofit(Interceptor requestInterceptor) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        try {
            okHttpBuilder.sslSocketFactory(SslUtil.createSslSocketFactory());
        } catch (Exception e) {
        }
       okHttpBuilder.hostnameVerifier(new TrustAllHostnameVerifier2());
       // 15000 ms gives a 15-second connect limit. Read and write timeouts keep the OkHttp
       // defaults.
       okHttpBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);

        okHttpBuilder.addInterceptor(requestInterceptor);

        // RxJavaCallAdapterFactory lets the interface methods return rx.Observable, and no request
        // is sent until the observable is subscribed.
        Retrofit retrofitBuilder = new Retrofit.Builder()
                .baseUrl(HTTP_URL)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpBuilder.build()).build();
        return retrofitBuilder;
    }

    public rx.Observable<GetParticipantResponse> getParticipants(String number){
        return xyLinkAPI.getParticipants(number);
    }

    public rx.Observable<BaseResponse> isHost(String number){
        return xyLinkAPI.isHost(number);
    }

    public rx.Observable<BaseResponse> getMeetingHost(String number, String psw){
        // Example: a psw of "1234" is sent as the body {"controlPassword":"1234"} after Gson
        // serializes the map.
        HashMap<String, Object> json = new HashMap<>();
        json.put("controlPassword", psw);
        return xyLinkAPI.getMeetingHost(number, json);
    }

    public rx.Observable<BaseResponse> muteAll(String number) {
        return xyLinkAPI.muteAll(number);
    }

    public rx.Observable<BaseResponse> endMeeting(String number) {
        return xyLinkAPI.endMeeting(number);
    }

    public rx.Observable<BaseResponse> mute(String number, ParticipantItem.Device device) {
        // The endpoint takes an array, so one device is wrapped as a one-element array and Gson
        // sends it as a JSON list holding one object.
        ParticipantItem.Device[] devices = new ParticipantItem.Device[1];
        devices[0] = device;
        return xyLinkAPI.mute(number, devices);
    }

    public rx.Observable<BaseResponse> unmute(String number, ParticipantItem.Device device) {
        ParticipantItem.Device[] devices = new ParticipantItem.Device[1];
        devices[0] = device;
        return xyLinkAPI.unmute(number, devices);
    }

    public rx.Observable<BaseResponse> disconnet(String number, ParticipantItem.Device device) {
        ParticipantItem.Device[] devices = new ParticipantItem.Device[1];
        devices[0] = device;
        return xyLinkAPI.disconnet(number, devices);
    }

    /**
     * Both lists share one body under the keys devices and users. For example, one device and no
     * users give {"devices":["a"],"users":[]}.
     */
    public rx.Observable<BaseResponse> invitation(String number, ArrayList<String> devices, ArrayList<String> users) {
        HashMap<String, Object> json = new HashMap<>();
        json.put("devices", devices);
        json.put("users", users);
        return xyLinkAPI.invitation(number ,json);
    }

    public rx.Observable<GetRecordUserResponse> getRecordUsers() {
        return xyLinkAPI.getRecordUsers();
    }

    /**
     * config is sent as the name query parameter. For example, "li" requests
     * /contacts-service/user/list?name=li.
     */
    public rx.Observable<GetUserResponse> getContactUsers(String config) {
        return xyLinkAPI.getContactUsers(config);
    }

    public rx.Observable<GetUserResponse> getDeviceUsers(String config) {
        return xyLinkAPI.getDeviceUsers(config);
    }
}
