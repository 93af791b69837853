package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.attendance.network.request.ClockinRequest;
import com.telnevio.rainbow.attendance.network.request.GetSettingRequest;
import com.telnevio.rainbow.attendance.network.request.GetStaySettingRequest;
import com.telnevio.rainbow.attendance.network.request.ReportStayRequest;
import com.telnevio.rainbow.attendance.network.response.BaseResponse;
import com.telnevio.rainbow.attendance.network.response.GetSettingResponse;
import com.telnevio.rainbow.attendance.network.response.GetStaySettingResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Wraps the Retrofit service. Each create2 call builds a new HTTP client and service for the given
 * base URL.
 */
public class ApiClient {
    private static Context appContext;

    static ApiClient create2(Context context, String url) {
        return new ApiClient(context, url);
    }

    private ApiService2 service;

    private Retrofit buildRetrofit(String url) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.a(5000L, TimeUnit.MILLISECONDS);
        // The Gson converter turns each @Body request into JSON and each response into the
        // declared type.
        return new Retrofit.Builder().baseUrl(url).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).client(builder.build()).build();
    }

    private ApiClient(Context context, String baseUrl) {
        // The context is static, so every new client replaces the one stored by earlier ones.
        appContext = context;
        initService(baseUrl);
    }

    private void initService(String baseUrl) {
        service = buildRetrofit(baseUrl).create(ApiService2.class);
    }

    rx.b<GetSettingResponse> getSetting(GetSettingRequest request) {
        return service.getSetting(request);
    }

    rx.b<BaseResponse> clockin(ClockinRequest request){
        return service.clockin(request);
    }

    rx.b<GetStaySettingResponse> getStaySetting(GetStaySettingRequest request){
        return service.getStaySetting(request);
    }

    rx.b<BaseResponse> reportStay(ReportStayRequest request){
        return service.reportStay(request);
    }

    interface ApiService2 {
        /**
         * Paths begin with a slash, so Retrofit resolves them from the host root and drops any
         * path in the base URL. All calls are POST with a JSON body.
         */
        @POST("/api/v1/attend/setting/get")
        rx.b<GetSettingResponse> getSetting(@Body GetSettingRequest request);
        @POST("/api/v1/attend/clockin")
        rx.b<BaseResponse> clockin(@Body ClockinRequest request);
        @POST("/api/v1/stay/setting/get")
        rx.b<GetStaySettingResponse> getStaySetting(@Body GetStaySettingRequest request);
        @POST("/api/v1/stay/report")
        rx.b<BaseResponse> reportStay(@Body ReportStayRequest request);
    }
}
