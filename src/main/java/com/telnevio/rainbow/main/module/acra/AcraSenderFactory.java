/*
 * Supplies the crash library with the app's own report sender; every call returns a new
 * AcraReportSender.
 */
package com.telnevio.rainbow.main.module.acra;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class AcraSenderFactory implements ReportSenderFactory {
    @Override
    public ReportSender create(Context context, ACRAConfiguration config) {
        return new AcraReportSender();
    }
}
