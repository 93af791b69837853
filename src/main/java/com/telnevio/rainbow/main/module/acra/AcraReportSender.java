/*
 * Uploads a crash report collected by the crash library as JSON through the app's API client,
 * tagged with the platform code. The upload runs asynchronously, so send returns at once.
 */
package com.telnevio.rainbow.main.module.acra;

import android.content.Context;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.support.v7.GlobalConfig;
import android.support.v7.ApiClient;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.util.JSONReportBuilder;

import rx.Subscriber;

public class AcraReportSender implements ReportSender {

    @Override
    public void send(Context context, CrashReportData report) {
        try {
            // The upload runs on the io scheduler and its result is delivered on the main thread,
            // but every subscriber callback is empty, so a failed upload is neither retried nor
            // logged.
            ApiClient.getInstance().uploadLog(GlobalConfig.platformCode, report.toJSON().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Void>() {
                        @Override
                        public final void onCompleted() {
                        }

                        @Override
                        public final void onError(Throwable e) {
                        }

                        @Override
                        public final void onNext(Void it) {
                        }
                    });
        } catch (JSONReportBuilder.JSONReportException e) {
            // Only a failure to serialize the report to JSON lands here; it is printed, and
            // nothing is sent for that report.
            e.printStackTrace();
        }
    }
}
