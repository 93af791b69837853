/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), a sign-in/share service: makes
 * the IWXAPI. It asks the package manager whether the WeChat app is on the device and hands
 * requests to it only then; WeChat's answers come back as intents that handleIntent reads.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }

    private static class WXApiImpl implements IWXAPI {
        private static final String WECHAT_PACKAGE = "com.tencent.mm";
        // The lowest SDK level of WeChat that takes share requests
        private static final int MIN_SUPPORTED_API = 0x21020001;
        private static final int COMMAND_SENDMESSAGE_TO_WX = 2;

        private final Context context;
        private String appId;

        WXApiImpl(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Whether the installed WeChat is new enough, from the SDK level in its manifest.
         */
        @Override
        public boolean isWXAppSupportAPI() {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(WECHAT_PACKAGE, PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                return metaData != null && metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0) >= MIN_SUPPORTED_API;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Hands a share request to WeChat's entry activity; false when WeChat can't take it.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || !(req instanceof SendMessageToWX.Req)) {
                return false;
            }
            SendMessageToWX.Req sendReq = (SendMessageToWX.Req) req;
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(WECHAT_PACKAGE, WECHAT_PACKAGE + ".plugin.base.stub.WXEntryActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("_mmessage_appPackage", context.getPackageName());
            intent.putExtra("_wxapi_command_type", COMMAND_SENDMESSAGE_TO_WX);
            intent.putExtra("_wxapi_basereq_transaction", sendReq.transaction);
            intent.putExtra("_wxapi_sendmessagetowx_req_scene", sendReq.scene);
            intent.putExtra("_wxapi_appid", appId);
            if (sendReq.message != null) {
                intent.putExtra("_wxobject_title", sendReq.message.title);
                intent.putExtra("_wxobject_description", sendReq.message.description);
                intent.putExtra("_wxobject_thumbdata", sendReq.message.thumbData);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        /**
         * Reads WeChat's answer to a share request from the intent and gives it to handler.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != COMMAND_SENDMESSAGE_TO_WX) {
                return false;
            }
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
            resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
