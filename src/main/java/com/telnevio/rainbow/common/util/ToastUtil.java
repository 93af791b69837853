/*
 * Shows short toasts through one shared Toast, so a new message updates and reshows the existing
 * toast instead of queueing another.
 */
package com.telnevio.rainbow.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Built from the application context because it lives in a static field and would otherwise
     * keep an Activity reachable; later calls use their context only to resolve resource strings.
     */
    private static Toast toast = null;

    public static void showToast(Context context, String message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * message is a string resource id, resolved with getString on every call.
     */
    public static void showToast(Context context, int message) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), context.getString(message), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getString(message));
        }
        toast.show();
    }
}
