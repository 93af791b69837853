/*
 * Static helpers for screen measurements: the status bar height read through a platform resource
 * id, the cell width of an image grid, and the window's display metrics.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;

public class ScreenUtil {

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度，获取失败时为 -1
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = -1;
        try {
            // Reads the id of the internal status_bar_height dimension by reflection and resolves
            // it to pixels; any failure leaves -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object obj = clazz.newInstance();
            Field field = clazz.getField("status_bar_height");
            int temp = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * 按屏幕宽度计算网格列数（至少 3 列），返回扣除间距后每列的宽度
     *
     * @param activity Activity
     * @return 每列宽度（像素）
     */
    public static int getImageItemWidth(Activity activity) {
        int mWidth, mGap, columnCount;
        mWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // One column per inch of screen width: 1080 px at 480 dpi gives 2, which the next line
        // raises to 3.
        columnCount = (int) (mWidth / activity.getResources().getDisplayMetrics().densityDpi);
        columnCount = columnCount < 3 ? 3 : columnCount;
        // A gap of 2 dp, which is 6 px at density 3.0.
        mGap = (int) (2 * activity.getResources().getDisplayMetrics().density);
        // columnCount now holds the column width: (1080 - 2 * 6) / 3 = 356 px.
        columnCount = (mWidth - ((columnCount - 1) * mGap)) / columnCount;
        return columnCount;
    }


    public static DisplayMetrics getDisplayMetrics2(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
