/*
 * Shares text or webpage links to WeChat through the Tencent SDK and reports the outcome to
 * JavaScript. A SHARE action runs share, which checks that the app is installed and supports the
 * API, validates the arguments, parks the callback as currentCallbackContext and sends the request
 * from a background thread after building the message and thumbnail. The final answer arrives
 * later as a local broadcast; WXResultReceiver maps its code to a message and calls success or
 * error, both of which clear the parked callback. Only one share can be pending, so a second share
 * before the first is answered takes over the callback slot.
 */
package com.telnevio.rainbow.cordova.sharetowx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.GlobalConfig;
import android.util.Log;

import com.telnevio.rainbow.cordova.inappbrowser.api.common.BaseCallback;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToWXPlugin extends CordovaPlugin {
    class WXResultReceiver extends BroadcastReceiver {
        public WXResultReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra defaults to 0 and is therefore reported as a success.
            int resultCode = intent.getIntExtra("wx_result_code", 0);
            String message = convertErrCode(resultCode);

            // 0: ok, -2: user cancel
            if (resultCode == 0 || resultCode == -2) {
                // A user cancel is passed to the success callback, so JavaScript must read the
                // message text to tell it apart from a real share.
                success(message);
            } else {
                error(message);
            }
        }
    }

    /**
     * Only WEBPAGE and TEXT build a media object in buildSharingObject; the other types leave it
     * null.
     */
    public static final int TYPE_WX_SHARING_APP = 1;
    public static final int TYPE_WX_SHARING_EMOTION = 2;
    public static final int TYPE_WX_SHARING_FILE = 3;
    public static final int TYPE_WX_SHARING_IMAGE = 4;
    public static final int TYPE_WX_SHARING_MUSIC = 5;
    public static final int TYPE_WX_SHARING_VIDEO = 6;
    public static final int TYPE_WX_SHARING_WEBPAGE = 7;
    public static final int TYPE_WX_SHARING_TEXT = 8;

    public static final String ERROR_WX_API_NULL = "未设置appID";
    public static final String ERROR_WX_NOT_INSTALLED = "未安装微信";
    public static final String ERROR_WX_API_NOT_SOURPORT = "微信api不支持";
    public static final String ERROR_ARGUMENTS = "参数错误";
    public static final String ERROR_SHARE_USER_CANCEL = "分享用户撤销";
    public static final String ERROR_SHARE = "分享失败";
    public static final String ERROR_SHARE_AUTH_DENIED = "分享认证失败";

    public static final String SUCCESS_SHARE = "分享成功";

    private final String TAG = ShareToWXPlugin.class.getSimpleName();
    private final String ACTION_SHARE = "SHARE";
    public static final String KEY_ARG_SCENE = "scene";
    public static final String KEY_ARG_MESSAGE = "message";
    public static final String KEY_ARG_MESSAGE_TITLE = "title";
    public static final String KEY_ARG_MESSAGE_DESCRIPTION = "description";
    public static final String KEY_ARG_MESSAGE_THUMB = "thumb";
    public static final String KEY_ARG_MESSAGE_MEDIA = "media";
    public static final String KEY_ARG_MESSAGE_MEDIA_TYPE = "type";
    public static final String KEY_ARG_MESSAGE_MEDIA_TEXT = "text";
    public static final String KEY_ARG_MESSAGE_MEDIA_WEBPAGEURL = "webpageUrl";

    protected IWXAPI wxAPI;

    /**
     * Holds the one share awaiting its broadcast result; set by share and cleared by success or
     * error.
     */
    protected ShareCallback currentCallbackContext;

    protected BroadcastReceiver receiver;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        receiver = new WXResultReceiver();

        // WXEntryActivity hands the answer on as a local broadcast
        LocalBroadcastManager.getInstance(cordova.getActivity()).registerReceiver(receiver, new IntentFilter("com.telnevio.rainbow.cordova.broadcast.wx"));
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean ret = true;

        if (action.equals(ACTION_SHARE)) {
            // 构造baseCallback回调接口，供api在这里回调前端函数
            ShareCallback baseCallback = new ShareCallback(callbackContext);

            // The return value is unused; failures have already been reported to the callback, and
            // SHARE always returns true from execute.
            if (share(args, baseCallback)) {

            }
        } else {
            // Other actions fall back to CordovaPlugin's default execute, which returns false.
            ret = super.execute(action, args, callbackContext);
        }

        return ret;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(cordova.getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Creates and registers the API client once on first use, with the app id read from
     * GlobalConfig.privacyUrl, and reuses it afterwards.
     */
    protected IWXAPI getWXAPI() {
        if (wxAPI == null) {
            String appId = GlobalConfig.privacyUrl;
            wxAPI = WXAPIFactory.createWXAPI(webView.getContext(), appId,
                    true);
            wxAPI.registerApp(appId);
        }

        return wxAPI;
    }

    public boolean share(JSONArray args, BaseCallback callbackContext) throws JSONException {
        // Adapts a BaseCallback caller to the ShareCallback overload so both routes share one
        // path.
        return share(args, new ShareCallback(callbackContext));
    }

    /**
     * The three early checks answer the given callback directly and leave any pending share's
     * callback in place; only a request that passes them is parked as currentCallbackContext.
     */
    public boolean share(JSONArray args, ShareCallback callbackContext) throws JSONException {
        boolean ret = false;

        final IWXAPI api = getWXAPI();
        if (!api.isWXAppInstalled()) {
            callbackContext.error(ERROR_WX_NOT_INSTALLED);

            return ret;
        }
        if (!api.isWXAppSupportAPI()) {
            callbackContext.error(ERROR_WX_API_NOT_SOURPORT);

            return ret;
        }
        if (args.length() != 1) {
            callbackContext.error(ERROR_ARGUMENTS);

            return ret;
        }
        currentCallbackContext = callbackContext;
        final JSONObject params = args.getJSONObject(0);
        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        if (params.has(KEY_ARG_SCENE)) {
            req.scene = params.getInt(KEY_ARG_SCENE);
        } else {
            // Without a "scene" argument the request uses scene 1.
            req.scene = 1;
        }

        // Building the message may download a thumbnail over the network, so it runs on Cordova's
        // thread pool and share returns before the request is sent.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    req.message = buildSharingMessage(params.getJSONObject(KEY_ARG_MESSAGE));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reports through currentCallbackContext, which by now may belong to a later
                    // share call.
                    error(ERROR_ARGUMENTS);
                    return;
                }

                boolean ret = api.sendReq(req);
                if (!ret) {
                    // A refused send is reported as -3, which convertErrCode turns into
                    // ERROR_SHARE.
                    error(convertErrCode(-3));
                }
            }
        });

        ret = true;

        return ret;
    }


    protected WXMediaMessage buildSharingMessage(JSONObject message) throws JSONException {
        Bitmap newThumbnail = null;
        // "thumb" is required; a missing key throws JSONException, which run reports as
        // ERROR_ARGUMENTS, while an empty string selects the bundled logo asset.
        String picurl = message.getString(KEY_ARG_MESSAGE_THUMB);
        try {
            Bitmap thumbnail;
            if (picurl.isEmpty()) {
                InputStream is = cordova.getActivity().getAssets().open("www" + File.separator + "img" + File.separator + "logo-app.jpg");
                try {
                    thumbnail = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } else {
                URL thumbnailUrl = new URL(picurl);
                InputStream is = thumbnailUrl.openConnection().getInputStream();
                try {
                    thumbnail = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            }

            // Any thumbnail failure, such as a bad URL, a network error or a decode that yields
            // null, is caught here and the message is sent without a thumbnail; otherwise the
            // image is stretched to 200x200 regardless of aspect ratio.
            newThumbnail = Bitmap.createScaledBitmap(thumbnail, 200, 200, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        // Title is optional, but a missing description or media object throws JSONException.
        wxMediaMessage.title = message.has(KEY_ARG_MESSAGE_TITLE) ? message.getString(KEY_ARG_MESSAGE_TITLE) : null;
        wxMediaMessage.description = message.getString(KEY_ARG_MESSAGE_DESCRIPTION);

        if (newThumbnail != null) {
            wxMediaMessage.setThumbImage(newThumbnail);
        }

        JSONObject media = message.getJSONObject(KEY_ARG_MESSAGE_MEDIA);
        wxMediaMessage.mediaObject = buildSharingObject(media);
        Log.i(TAG, "wxMediaMessage");
        return wxMediaMessage;
    }

    protected WXMediaMessage.IMediaObject buildSharingObject(JSONObject media) throws JSONException {
        WXMediaMessage.IMediaObject mediaObject = null;
        int type;
        // Without a "type" the media defaults to a webpage, and unknown types also fall to the
        // webpage branch; types 1 to 6 return null.
        if (media.has(KEY_ARG_MESSAGE_MEDIA_TYPE)) {
            type = media.getInt(KEY_ARG_MESSAGE_MEDIA_TYPE);
        } else {
            type = TYPE_WX_SHARING_WEBPAGE;
        }

        switch (type) {
            case TYPE_WX_SHARING_APP:
                break;
            case TYPE_WX_SHARING_EMOTION:
                break;
            case TYPE_WX_SHARING_FILE:
                break;
            case TYPE_WX_SHARING_IMAGE:
                break;
            case TYPE_WX_SHARING_MUSIC:
                break;
            case TYPE_WX_SHARING_VIDEO:
                break;
            case TYPE_WX_SHARING_WEBPAGE:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = media.getString(KEY_ARG_MESSAGE_MEDIA_WEBPAGEURL);
                break;
            case TYPE_WX_SHARING_TEXT:
                mediaObject = new WXTextObject();
                ((WXTextObject) mediaObject).text = media.getString(KEY_ARG_MESSAGE_MEDIA_TEXT);
                break;
            default:
                mediaObject = new WXWebpageObject();
                ((WXWebpageObject) mediaObject).webpageUrl = media.getString(KEY_ARG_MESSAGE_MEDIA_WEBPAGEURL);
        }
        Log.i(TAG, "mediaObject");
        return mediaObject;
    }

    protected void success(String message) {
        if (currentCallbackContext != null) {
            currentCallbackContext.success(message);
        }

        // Cleared even when already null so that a later duplicate broadcast answers nobody.
        currentCallbackContext = null;
    }

    protected void error(String message) {
        if (currentCallbackContext != null) {
            currentCallbackContext.error(message);
        }

        currentCallbackContext = null;
    }

    /**
     * Maps 0, -4, -3 and -2 to their messages; any other code falls back to ERROR_SHARE.
     */
    protected String convertErrCode(int errCode) {
        String message = ERROR_SHARE;

        switch (errCode) {
            case 0:
                message = SUCCESS_SHARE;
                break;
            case -4:
                message = ERROR_SHARE_AUTH_DENIED;
                break;
            case -3:
                message = ERROR_SHARE;
                break;
            case -2:
                message = ERROR_SHARE_USER_CANCEL;
                break;
        }

        return message;
    }
}
