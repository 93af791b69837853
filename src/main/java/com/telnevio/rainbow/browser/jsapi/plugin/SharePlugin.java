/*
 * Serves web-page share requests from a JavaScript bridge: exec matches the action name and hands
 * the arguments to a builder method. Timeline and app-message requests are not shared directly.
 * They become a setMenuShare action for the in-app browser and are answered at once. The other
 * requests, unless rejected first, fill a ShareParams and go through the single WeChatSharer. Its
 * ResultCallback answers the page and then reports the share and its status through ApiClient.
 * Every call to the sharer passes the same front-check callback built in the constructor.
 */
package com.telnevio.rainbow.browser.jsapi.plugin;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.RxSchedulers;
import android.support.v7.ResultCallback;
import android.support.v7.WeChatSharer;
import android.support.v7.ShareParams;
import rx.functions.Action1;
import android.support.v7.GlobalConfig;
import android.support.v7.AssistantExitState;
import android.support.v7.ApiClient;

import com.telnevio.pontos.jssdk.ApiConfig;
import com.telnevio.pontos.jssdk.common.BaseCallback;
import com.telnevio.pontos.jssdk.common.BasePlugin;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePlugin extends BasePlugin {
    /**
     * One sharer, built from the context and the privacy URL in GlobalConfig, is reused by every
     * share method.
     */
    private WeChatSharer shareToWXManager;
    private WeChatSharer.FrontCheckCallback checkFrontCallback;

    public SharePlugin(Context ctx) {
        super(ctx);
        shareToWXManager = new WeChatSharer(ctx, GlobalConfig.privacyUrl);
        // Handed to each share call; when the sharer calls ignoreCheckFront, the
        // exited-to-background flag in AssistantExitState is set to false.
        checkFrontCallback = new WeChatSharer.FrontCheckCallback() {
            @Override
            public void ignoreCheckFront() {
                AssistantExitState.getInstance().setExitedToBackground(false);
            }
        };
    }

    /**
     * Bundle keys for the setMenuShare payload built in sendActionToInAppBrowser.
     */
    public static final String OBJ = "obj";
    public static final String TYPE = "type";
    public static final String CALLBACK_ID = "callbackId";

    public static final String KEY_ARG_MESSAGE_IMGURL = "imgUrl";
    public static final String KEY_ARG_MESSAGE_DESC = "desc";
    public static final String KEY_ARG_MESSAGE_MEDIA_LINK = "link";
    public static final String KEY_ARG_MESSAGE_MEDIA_DATAURL = "dataUrl";

    /**
     * Client shared by both shareMessage overloads to report share outcomes.
     */
    private ApiClient rainbowHttp = ApiClient.getInstance();

    /**
     * 分享调用总处理
     *
     * @param action 分享动作
     */
    @Override
    public boolean exec(String action, JSONArray args, BaseCallback callbackContext) throws JSONException {
        // rv stays true for actions handled here; unknown actions defer to BasePlugin and return
        // its answer. Branches that call args.getJSONObject(0) throw JSONException out of exec
        // when the array is empty.
        boolean rv = true;
        if (action.equals(RainbowPluginManager.CMD.ON_MENU_SHARE_TIMElINE.toString())) {
            shareTimeline(args.getJSONObject(0), callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.ON_MENU_SHARE_APP_MESSAGE.toString())) {
            shareAppMessage(args.getJSONObject(0), callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.ON_CUSTOM_SHARE_COMMAND.toString())) {
            // Passes the whole array so share() can check for an empty one itself and answer with
            // an error instead of throwing.
            share(args, callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHARE_TEXT.toString())) {
            shareText(args.getJSONObject(0), callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHARE_PICTURE.toString())) {
            sharePicture(args.getJSONObject(0), callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHARE_VIDEO.toString())) {
            shareVideo(args.getJSONObject(0), callbackContext);
        } else if (action.equals(RainbowPluginManager.CMD.SHARE_WEBPAGE.toString())) {
            shareWebPage(args.getJSONObject(0), callbackContext);
        } else {
            rv = super.exec(action, args, callbackContext);
        }
        return rv;
    }

    /**
     * 分享到朋友圈
     */
    private void shareTimeline(JSONObject args, BaseCallback callbackContext) throws JSONException {
        // Builds the payload in the same shape share() reads: a message with title, description,
        // thumb and media, plus a scene, here fixed at 1, with media type 7 and the link as
        // webpageUrl. link and title are required and getString throws JSONException if either is
        // absent. imgUrl falls back to an empty string, and the description is always empty.
        JSONArray argsArray = new JSONArray();
        JSONObject media = new JSONObject();
        media.put("type", 7);
        media.put("webpageUrl", args.getString("link"));

        JSONObject message = new JSONObject();
        message.put("title", args.getString("title"));
        message.put("description", "");
        message.put("thumb", args.optString("imgUrl"));
        message.put("media", media);

        JSONObject arg = new JSONObject();
        arg.put("message", message);
        arg.put("scene", 1);
        argsArray.put(arg);
        sendActionToInAppBrowser(argsArray, callbackContext, "moments");
    }

    /**
     * 分享给朋友
     */
    private void shareAppMessage(JSONObject args, BaseCallback callbackContext) throws JSONException {
        JSONArray argsArray = new JSONArray();
        JSONObject media = new JSONObject();
        // type defaults to 7 when absent and decides which single media field is set: 8 takes desc
        // as text, 7 takes link as webpageUrl, and any other value takes dataUrl. Example:
        // {title:"A", type:8, desc:"hi"} gives media {text:"hi", type:8}.
        int type = 7;
        if (args.has("type"))
            type = args.getInt("type");
        if (type == 8)
            media.put("text", args.optString("desc"));
        else if (type == 7)
            media.put("webpageUrl", args.optString("link"));
        else
            media.put("dataUrl", args.optString("dataUrl"));
        media.put("type", type);

        JSONObject message = new JSONObject();
        message.put("title", args.getString("title"));
        message.put("description", args.optString("desc"));
        message.put("thumb", args.optString("imgUrl"));
        message.put("media", media);

        JSONObject arg = new JSONObject();
        arg.put("message", message);
        // Scene 0 and tag wechat here, against scene 1 and tag moments in shareTimeline.
        arg.put("scene", 0);
        argsArray.put(arg);
        sendActionToInAppBrowser(argsArray, callbackContext, "wechat");
    }

    /**
     * 将指令转换为 setMenuShare 指令，然后发送给 InAppBrowser
     */
    private void sendActionToInAppBrowser(JSONArray argsArray, BaseCallback callbackContext, String type) {
        // The JSON array travels as a string, together with the page's callback id and the type
        // tag.
        Bundle obj = new Bundle();
        obj.putString(OBJ, argsArray.toString());
        obj.putString(CALLBACK_ID, callbackContext.getCallbackId());
        obj.putString(TYPE, type);
        sendAction(ctx, "setMenuShare", obj);

        // The page gets errcode 0 and _type executed right after the action is sent, so this
        // answer only confirms the hand-over, not a completed share.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errcode", 0);
            jsonObject.put("errmsg", "set share ok");
            jsonObject.put("_type", "executed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackContext.success(jsonObject, true);
    }

    /**
     * 操作微信分享接口
     */
    private void share(JSONArray args, final BaseCallback callbackContext) throws JSONException {
        // An empty array is answered with the parameter-error message rather than letting
        // getJSONObject(0) throw.
        if (args.length() < 1) {
            callbackContext.error("参数错误");
            return;
        }

        final ShareParams shareParams = new ShareParams();
        JSONObject shareMsgObj = args.getJSONObject(0);


        // message, media, scene, thumb, title and description are required and throw JSONException
        // when missing. The media type defaults to 7, and text and webpageUrl default to empty
        // strings.
        JSONObject msgObj = shareMsgObj.getJSONObject("message");
        JSONObject mediaObj = msgObj.getJSONObject("media");
        shareParams.scene = shareMsgObj.getInt("scene");
        shareParams.imageSource = msgObj.getString("thumb");
        shareParams.title = msgObj.getString("title");
        shareParams.description = msgObj.getString("description");
        shareParams.mediaType = mediaObj.has("type") ? mediaObj.getInt("type") : 7;
        shareParams.text = mediaObj.has("text") ? mediaObj.getString("text") : "";/** 分享文字 */
        shareParams.webpageUrl = mediaObj.has("webpageUrl") ? mediaObj.getString("webpageUrl") : "";/** 分享链接 */

        /** -------------------------------- 填充分享对象 -------------------------------- */
        MsgContent msgContent = new MsgContent();
        // The statistic record is one message with one content item: the title, the webpageUrl as
        // body and the thumb as picture URL.
        msgContent.setTitle(shareParams.title);
        msgContent.setBody(shareParams.webpageUrl);
        msgContent.setPicurl(shareParams.imageSource);

        Msg msg = new Msg();
        ArrayList<MsgContent> msgContents = new ArrayList<MsgContent>();
        msgContents.add(msgContent);
        msg.setContentList(msgContents);

        final ArrayList<Msg> msgs = new ArrayList<Msg>();
        msgs.add(msg);

        // Statistic type: scene 0 reports 1 and any other scene reports 2; for example, scene 1
        // gives 2.
        final int type = shareParams.scene == 0 ? 1 : 2;

        // Each callback answers the page first and then sends the statistic with origin view. The
        // empty id string selects the String overload of shareMessage.
        shareToWXManager.share(ctx, shareParams, new ResultCallback() {
            @Override
            public void triggered() {
                // triggered sends two progress frames to the page, _type triggered and then _type
                // trigger, before reporting status triggered.
                JSONObject result = new JSONObject();
                try {
                    result.put("_type", "triggered");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(result, true);

                JSONObject trigger = new JSONObject();
                try {
                    trigger.put("_type", "trigger");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(trigger, true);
                shareMessage(msgs, "", type, "view", "triggered");
            }

            @Override
            public void success(String result) {
                // The sharer's result string is passed to the page unchanged.
                callbackContext.success(result, true);
                shareMessage(msgs, "", type, "view", "success");
            }

            @Override
            public void error(String error) {
                callbackContext.error(error, true);
                // Only an exact match on the cancel message counts as cancel; every other error
                // string is reported as fail.
                String shareStatus = "分享用户撤销".equals(error) ? "cancel" : "fail";
                shareMessage(msgs, "", type, "view", shareStatus);
            }
        }, checkFrontCallback);
    }

    /**
     * 分享文字
     */
    private void shareText(JSONObject args, final BaseCallback callbackContext) {
        // The text is used as title, description and text of the share, with media type 8. A
        // missing text becomes an empty string and still passes the size check.
        String text = args.optString("text");
        int scene = args.optInt("scene", 0);
        // Size is counted in bytes of the platform default charset, UTF-8 on Android, against 10 *
        // 1024 = 10240. For example, 4000 Chinese characters take 12000 bytes and are rejected
        // before the sharer is called.
        if (text.getBytes().length > 10 * 1024) {
            callbackContext.error(ApiConfig.Status.UICONTROL_INVALID_PARAMS);
            return;
        }
        final ShareParams sp = new ShareParams();
        sp.text = text;
        sp.title = sp.text;
        sp.scene = scene;
        sp.description = sp.text;
        sp.mediaType = 8;

        MsgContent msgContent = new MsgContent();
        msgContent.setTitle(sp.text);

        Msg msg = new Msg();
        ArrayList<MsgContent> msgContents = new ArrayList<MsgContent>();
        msgContents.add(msgContent);
        msg.setContentList(msgContents);

        final ArrayList<Msg> msgs = new ArrayList<Msg>();
        msgs.add(msg);
        int type = scene == 0 ? 1 : 2;
        // isText true is the flag forwarded to pushMsgsFlagged when the outcome is reported.
        shareToWXManager.share(ctx, sp, getShareToWXCallBack(msgs, type, true, callbackContext), checkFrontCallback);
    }

    /**
     * 分享图片
     */
    private void sharePicture(JSONObject args, final BaseCallback callbackContext) {
        // picUrl serves as both the image source and the statistic body. scene defaults to 0 and
        // the media type is 4. A missing picUrl is sent as an empty string without a check.
        String picUrl = args.optString("picUrl");
        int scene = args.optInt("scene", 0);
        final ShareParams sp = new ShareParams();
        sp.imageSource = picUrl;
        sp.scene = scene;
        sp.mediaType = 4;


        MsgContent msgContent = new MsgContent();
        msgContent.setBody(picUrl);

        Msg msg = new Msg();
        ArrayList<MsgContent> msgContents = new ArrayList<MsgContent>();
        msgContents.add(msgContent);
        msg.setContentList(msgContents);

        final ArrayList<Msg> msgs = new ArrayList<Msg>();
        msgs.add(msg);
        int type = scene == 0 ? 1 : 2;
        shareToWXManager.share(ctx, sp, getShareToWXCallBack(msgs, type, false, callbackContext), checkFrontCallback);
    }

    /**
     * 分享视频
     */
    private void shareVideo(JSONObject args, final BaseCallback callbackContext) {
        // Title, description, thumbnail and video URL are all optional and default to empty
        // strings; the media type is 6. The statistic body is read back through getVideoUrl after
        // setVideoUrl.
        String thumbUrl = args.optString("thumbUrl");
        int scene = args.optInt("scene", 0);
        final ShareParams sp = new ShareParams();
        sp.title = args.optString("title");
        sp.imageSource = thumbUrl;
        sp.scene = scene;
        sp.description = args.optString("description");
        sp.setVideoUrl(args.optString("videoUrl"));
        sp.mediaType = 6;

        MsgContent msgContent = new MsgContent();
        msgContent.setBody(sp.getVideoUrl());

        Msg msg = new Msg();
        ArrayList<MsgContent> msgContents = new ArrayList<MsgContent>();
        msgContents.add(msgContent);
        msg.setContentList(msgContents);

        final ArrayList<Msg> msgs = new ArrayList<Msg>();
        msgs.add(msg);
        int type = scene == 0 ? 1 : 2;
        shareToWXManager.share(ctx, sp, getShareToWXCallBack(msgs, type, false, callbackContext), checkFrontCallback);
    }

    /**
     * 分享链接
     */
    private void shareWebPage(JSONObject args, final BaseCallback callbackContext) {
        // Same layout as shareVideo, with webpageUrl instead of a video URL and media type 7; the
        // page URL becomes the statistic body.
        String thumbUrl = args.optString("thumbUrl");
        int scene = args.optInt("scene", 0);
        final ShareParams sp = new ShareParams();
        sp.title = args.optString("title");
        sp.imageSource = thumbUrl;
        sp.scene = scene;
        sp.description = args.optString("description");
        sp.webpageUrl = args.optString("webpageUrl");
        sp.mediaType = 7;

        MsgContent msgContent = new MsgContent();
        msgContent.setBody(sp.webpageUrl);

        Msg msg = new Msg();
        ArrayList<MsgContent> msgContents = new ArrayList<MsgContent>();
        msgContents.add(msgContent);
        msg.setContentList(msgContents);

        final ArrayList<Msg> msgs = new ArrayList<Msg>();
        msgs.add(msg);
        int type = scene == 0 ? 1 : 2;
        shareToWXManager.share(ctx, sp, getShareToWXCallBack(msgs, type, false, callbackContext), checkFrontCallback);
    }

    /**
     * 获取接口回调实现
     */
    private ResultCallback getShareToWXCallBack(final ArrayList<Msg> msgs, final int type,
                                     final boolean isText, final BaseCallback callbackContext) {
        // Builds the callback used by the text, picture, video and webpage shares. It differs from
        // the one in share() in three ways: it answers success with an empty string, maps error
        // text to ApiConfig status codes, and reports with origin jssdk through the boolean
        // overload.
        return new ResultCallback() {
            @Override
            public void triggered() {
                JSONObject result = new JSONObject();
                try {
                    result.put("_type", "triggered");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(result, true);

                JSONObject trigger = new JSONObject();
                try {
                    trigger.put("_type", "trigger");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callbackContext.success(trigger, true);
                shareMessage(msgs, isText, type, "jssdk", "triggered");
            }

            @Override
            public void success(String result) {
                callbackContext.success("");
                shareMessage(msgs, isText, type, "jssdk", "success");
            }

            @Override
            public void error(String error) {
                // Error strings are matched exactly against the sharer's messages, and each one is
                // mapped to its own ApiConfig status.
                switch (error) {
                    case "未安装微信":
                        callbackContext.error(ApiConfig.Status.NO_WECHAT);
                        break;
                    case "分享用户撤销":
                        callbackContext.error(ApiConfig.Status.USER_CANCEL);
                        break;
                    case "分享认证失败":
                        callbackContext.error(ApiConfig.Status.REGISTRATION_APPLICATION_TO_WECHAT_FAILED);
                        break;
                    case "分享失败":
                        callbackContext.error(ApiConfig.Status.SHARE_TO_WECHAT_FAILED);
                        break;
                    case "参数错误":
                        callbackContext.error(ApiConfig.Status.UICONTROL_INVALID_PARAMS);
                        break;
                }
                // Same cancel-or-fail rule as in share().
                String shareStatus = "分享用户撤销".equals(error) ? "cancel" : "fail";
                shareMessage(msgs, isText, type, "jssdk", shareStatus);
            }
        };
    }

    /**
     * 调用接口
     * 统计分享的信息
     */
    private void shareMessage(final ArrayList<Msg> shareMsgs,
                              final boolean isText, final int type, final String origin,
                              final String status) {
        // pushMsgsFlagged runs on the IO scheduler and is observed on the main thread through
        // ioToMain. Both the result and any error are discarded, so reporting never changes what
        // the page was already told.
        rainbowHttp
                .pushMsgsFlagged(shareMsgs, isText, type, origin, status)
                .compose(RxSchedulers.<Void>ioToMain())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * 调用接口
     * 统计分享的信息
     */
    private void shareMessage(final ArrayList<Msg> shareMsgs,
                              final String msgIds, final int type, final String origin,
                              final String status) {
        // This String overload is used only by share(). It calls pushMsgs with the id string
        // instead of the text flag, and outcomes are discarded in the same way.
        rainbowHttp
                .pushMsgs(shareMsgs, msgIds, type, origin, status)
                .compose(RxSchedulers.<Void>ioToMain())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }
}
