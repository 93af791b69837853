/*
 * Keeps one shared client and rebuilds it only when the server type changes, choosing the base URL
 * from that type.
 */
package com.telnevio.spider.network;

import android.content.Context;

import com.telnevio.spider.model.StatisticInfo;
import com.telnevio.spider.network.request.ReportRequest;
import com.telnevio.spider.network.response.BaseResponse;

import rx.Observable;

public class SpiderHttp {

    private static SpiderHttp spiderHttp;
    private static int currentServerType;

    public static SpiderHttp getInstance(Context context, StatisticInfo statisticInfo) {
        // Only serverType is compared, so a changed uid or channel with the same serverType reuses
        // the old client, which keeps sending the values of the info last used to build a client.
        if (spiderHttp == null || currentServerType != statisticInfo.serverType) {
            currentServerType = statisticInfo.serverType;
            spiderHttp = new SpiderHttp(context, statisticInfo);
        }
        return spiderHttp;
    }

    private RetrofitHttpClient retrofitHttpClient;

    private SpiderHttp(Context context, StatisticInfo statisticInfo) {
        // Only serverType 1 selects the production server. Every other value, including 0, selects
        // the server that the app's server setting names.
        if (1 == statisticInfo.serverType) {
            retrofitHttpClient = RetrofitHttpClient.getInstance(context, "https://report.example", statisticInfo);
        } else {
            // GlobalConfig.connUrl is read only when the client is built, so a later change to it
            // applies only after serverType changes.
            retrofitHttpClient = RetrofitHttpClient.getInstance(context, android.support.v7.GlobalConfig.connUrl, statisticInfo);
        }
    }

    public Observable<BaseResponse> report(ReportRequest request) {
        return retrofitHttpClient.report(request);
    }
}
