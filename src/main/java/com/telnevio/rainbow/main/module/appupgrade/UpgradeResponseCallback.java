/*
 * Two-way result of the upgrade check: onResponse carries the parsed reply, onError nothing.
 */
package com.telnevio.rainbow.main.module.appupgrade;

import com.telnevio.rainbow.common.network.response.CheckUpgradeResponse;

/**
 * description: 升级信息请求回调：服务器应答或网络错误
 */
public interface UpgradeResponseCallback {
    void onResponse(CheckUpgradeResponse response);

    void onError();
}
