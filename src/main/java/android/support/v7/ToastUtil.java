/*
 * Shows short toasts through one shared Toast, so a new message replaces the current text instead
 * of queueing another toast.
 */
package android.support.v7;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public  static void show(Context context, String str) {
        if (toast == null) {
            // Uses the application context, so the cached toast does not hold an Activity.
            toast = Toast.makeText(context.getApplicationContext(), str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
        }
        toast.show();
    }

    public static void show(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), context.getString(resId), Toast.LENGTH_SHORT);
        } else {
            toast.setText(context.getString(resId));
        }

        toast.show();
    }

    /**
     * Created on the first show and reused by both overloads afterwards.
     */
    private static Toast toast;
}
