/*
 * Response for an upgrade check that exposes the result, the update type, the local-prompt flag
 * and the update item.
 */
package com.telnevio.rainbow.common.network.response;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.AppUpdateItem;
import com.telnevio.rainbow.common.util.RainbowUtil;

public class CheckUpgradeResponse extends ApiResponse {
    private AppUpdateItem app;
    private int result;
    private int uptype;

    private boolean notify = true;// 是否本地提示更新 默认true

    public int getResult() {
        return result;
    }

    public int getUptype() {
        return uptype;
    }

    public boolean isNotify() {
        return notify;
    }

    public AppUpdateItem getApp() {
        // When RainbowUtil.isEmptyValue reports app as empty, a new AppUpdateItem is stored in the
        // field, so later calls return that same object.
        if (RainbowUtil.isEmptyValue(app)) {
            app = new AppUpdateItem();
        }

        return app;
    }
}
