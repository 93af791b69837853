/*
 * Keeps one shared Toast so a new message replaces the text of the shown one instead of queueing
 * another.
 */
package android.support.v7;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast toast;

    public static void showToast(Context context, String message) {

        if (toast == null) {

            // Uses the application context, so the static field holds no Activity.
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        }
        else {

            toast.setText(message);
        }

        toast.show();
    }

    public static void showToastResId(Context context, int messageResId) {

        if (toast == null) {

            toast = Toast.makeText(context.getApplicationContext(), context.getString(messageResId), Toast.LENGTH_SHORT);
        }
        else {

            toast.setText(context.getString(messageResId));
        }

        toast.show();
    }
}
