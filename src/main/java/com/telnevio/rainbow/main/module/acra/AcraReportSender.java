package com.telnevio.rainbow.main.module.acra;

import android.content.Context;
import android.support.v7.aqc;
import android.support.v7.ark;
import android.support.v7.yd;
import android.support.v7.zl;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.util.JSONReportBuilder;

import rx.h;

public class AcraReportSender implements ReportSender {

    @Override
    public void send(Context context, CrashReportData report) {
        try {
            // The crash report goes out as JSON text; the subscriber below ignores completion,
            // errors and results alike.
            zl.a().a(yd.c, report.toJSON().toString())
                    .subscribeOn(ark.e())
                    .observeOn(aqc.a())
                    .subscribe(new h<Void>() {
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
            // Only a failure to build the JSON is caught; it is printed and nothing is sent.
            e.printStackTrace();
        }
    }
}
