/*
 * Builds a Retrofit client for one base URL, whose single endpoint posts a report request and
 * returns the response as an RxJava Observable. Every outgoing request passes through an
 * interceptor. It adds device, app and network headers and replaces the body with a
 * gzip-compressed copy that is fully buffered, so its length is known. The context and
 * StatisticInfo are static fields, so each new client overwrites the values that every earlier
 * client's interceptor reads. Screen size and the SpiderUtil.getIMSI value are read once when the
 * client is built, while the network type is read on each request.
 */
package com.telnevio.spider.network;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.telnevio.spider.model.StatisticInfo;
import com.telnevio.spider.network.okhttp.SslSocketFactory;
import com.telnevio.spider.network.okhttp.TrustAllHostnameVerifier;
import com.telnevio.spider.network.request.ReportRequest;
import com.telnevio.spider.network.response.BaseResponse;
import com.telnevio.spider.util.SpiderUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public class RetrofitHttpClient {


    private SpiderAPI spiderAPI;
    private static Context context;
    private static StatisticInfo statisticInfo;

    /**
     * Returns a new client on every call; SpiderHttp is what keeps one instance.
     */
    static RetrofitHttpClient getInstance(Context instance, String baseUrl, StatisticInfo info) {
        return new RetrofitHttpClient(instance, baseUrl, info);
    }

    private Retrofit getRetrofit(String baseUrl) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        try {
            // If the custom socket factory can't be made, the exception is dropped and OkHttp
            // keeps its default SSL setup.
            builder.sslSocketFactory(SslSocketFactory.getSocketFactory());
        } catch (Exception ignored) {
        }
        builder.addInterceptor(getRequestInterceptor());
        builder.hostnameVerifier(new TrustAllHostnameVerifier());
        // Only the connect timeout is set; read and write timeouts stay at OkHttp's defaults.
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl).addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(builder.build());
        return retrofitBuilder.build();
    }

    private RetrofitHttpClient(Context instance, String url, StatisticInfo statisticInfo) {
        // Both fields must be set before initSpiderAPI, because building the interceptor reads
        // context for display metrics and the IMSI value.
        context = instance;
        this.statisticInfo = statisticInfo;
        initSpiderAPI(url);

    }

    private void initSpiderAPI(String url) {
        spiderAPI = getRetrofit(url).create(SpiderAPI.class);
    }

    private Interceptor getRequestInterceptor() {

        // These strings are captured by the interceptor, so a rotation or SIM change after
        // construction isn't reflected in later requests.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String width = String.valueOf(displayMetrics.widthPixels);
        String height = String.valueOf(displayMetrics.heightPixels);
        String operator = SpiderUtil.getIMSI(context);

        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // OkHttp rejects null header values, so the StatisticInfo fields used here, the
                // operator and the network type must be non-null or the request throws. The body
                // is gzipped and then buffered, which needs a non-null body; the POST endpoint
                // supplies one.
                Request.Builder requestBuilder = originalRequest.newBuilder()
                        .addHeader("Content-Encoding", "gzip")
                        .addHeader("os", "android")
                        .addHeader("device-id", statisticInfo.deviceId)
                        .addHeader("manufacturer", Build.BRAND)
                        .addHeader("model", Build.MODEL)
                        .addHeader("screen-height", height)
                        .addHeader("screen-width", width)
                        .addHeader("os-version", Build.VERSION.RELEASE)
                        .addHeader("channel", statisticInfo.channel)
                        .addHeader("version", statisticInfo.versionName)
                        .addHeader("operator", operator)
                        .addHeader("uid", statisticInfo.uid)
                        .addHeader("network", SpiderUtil.getNetworkType(context))
                        .addHeader("location", statisticInfo.location)
                        .method(originalRequest.method(), forceContentLength(gzip(originalRequest.body())));
                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        };
    }


    /**
     * Writes the whole body into memory once, so contentLength can report a fixed size and the
     * request is sent with Content-Length instead of chunked encoding. The snapshot copies the
     * bytes without draining the buffer, so writeTo can run more than once.
     */
    private RequestBody forceContentLength(final RequestBody requestBody) throws IOException {
        final Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.snapshot());
            }
        };
    }

    /**
     * Nothing is compressed up front; compression happens whenever writeTo runs, which in this
     * flow is once, inside forceContentLength.
     */
    private RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing writes the gzip trailer and also closes the underlying sink, which here
                // is the in-memory Buffer.
                gzipSink.close();
            }
        };
    }

    public Observable<BaseResponse> report(ReportRequest request) {
        return spiderAPI.report(request);
    }

    /**
     * Retrofit generates the implementation from this interface. The path starts with a slash, so
     * it resolves from the host root and ignores any path in the base URL.
     */
    interface SpiderAPI {

        @POST("/api/v1/app/track/report")
        Observable<BaseResponse> report(@Body ReportRequest request);
    }
}
