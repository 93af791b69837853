/*
 * Runs process-wide setup when the application starts: the Baidu map SDK, the location helper,
 * ACRA crash reporting, and a default socket factory for HttpsURLConnection. The annotation
 * configures ACRA to post JSON reports to a form URI and to show a toast.
 */
package com.telnevio.rainbow.cordova;

import android.app.Application;
import android.support.v7.SslFactories;

import com.baidu.mapapi.SDKInitializer;
import com.telnevio.rainbow.cordova.bdlocation.GetLocation;

import javax.net.ssl.HttpsURLConnection;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

@ReportsCrashes(
        formUri = "https://crash-reports.example/monitor/app/acra/create",
        resToastText = R.string.crash_toast_text,
        mode = ReportingInteractionMode.TOAST,
        reportType = HttpSender.Type.JSON
)
public class RainbowCordovaIonicApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // 在使用 SDK 各组间之前初始化 context 信息，传入 ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        GetLocation.init(getApplicationContext(),null);
        ACRA.init(this);

        trustHttpsURLConnection();
    }

    /**
     * 信任HttpsURLConnection
     */
    private void trustHttpsURLConnection() {
        // Any exception from creating or installing the factory is printed and swallowed, so
        // application startup goes on with the previous default.
        try {

            HttpsURLConnection
                    .setDefaultSSLSocketFactory(SslFactories.createTrustAllSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
