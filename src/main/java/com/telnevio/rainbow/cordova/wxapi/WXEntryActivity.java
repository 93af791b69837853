/*
 * Receives the intent the WeChat SDK delivers to this activity and passes it to the SDK, which
 * calls back into onReq or onResp on this same object. onReq only logs. onResp relays the outcome
 * as a local broadcast and finishes the activity.
 */
package com.telnevio.rainbow.cordova.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.GlobalConfig;
import android.util.Log;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String TAG = "WXEntryActivity";

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, GlobalConfig.privacyUrl, false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("shareToWX", baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        final Intent intent = new Intent();
        // Receivers registered with LocalBroadcastManager for this action get the SDK error code
        // and the transaction string. The broadcast stays inside this app's process.
        intent.setAction("com.telnevio.rainbow.cordova.broadcast.wx");
        intent.putExtra("wx_result_code", baseResp.errCode);
        intent.putExtra("wx_transaction", baseResp.transaction);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
