/*
 * Turns screen requests from the rest of the app into Router calls: each open method builds a path
 * string, attaches extras and calls navigation, so screens are addressed by path rather than by
 * class. Model objects such as Msg, Fav, FileItem and ChannelItem cross as Gson JSON strings, so
 * the receiving screen must parse them back into the same types. Methods that take an Activity use
 * the navigation overload with a fixed numeric code, while the others use the no-argument form.
 * The last four methods skip the router and work with Intents on a caller-supplied Context.
 */
package android.support.v7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.model.InAppBrowserFeatures;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;

import java.util.ArrayList;

public class NavigationHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final NavigationHelper instance = new NavigationHelper();

    /**
     * Fetched once when the singleton is built; every route below goes through this same Router.
     */
    private Router router = Router.getInstance();

    public static NavigationHelper getInstance() {
        return instance;
    }

    private NavigationHelper() {
    }

    /**
     * Sends the channel id under "chid"; the flag value is passed as a raw int, unlike the
     * clear-task variant below, which names its flags.
     */
    public void openLauncher(String chid) {
        router
                .build("/launcher/main")
                .withFlags(268435472)
                .withString("chid", chid)
                .navigation();
    }

    public void openLauncherClearTop() {
        // NEW_TASK combined with CLEAR_TASK makes the launcher the root of a fresh task, so Back
        // cannot return to screens opened before it.
        router
                .build("/launcher/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    public void openLogin() {
        router
                .build("/login/main")
                .navigation();
    }

    public void openLoginClearTop() {
        router
                .build("/login/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    /**
     * Same route as openLogin; only the "errmsg" extra differs, so this key string must match what
     * the login screen reads.
     */
    public void openLoginWithError(String errmsg) {
        router
                .build("/login/main")
                .withString("errmsg", errmsg)
                .navigation();
    }


    /**
     * The update marker travels as a String under "force_update", not as a boolean.
     */
    public void openLoginForceUpdate(String forceUpdate) {
        router
                .build("/login/main")
                .withString("force_update", forceUpdate)
                .navigation();
    }

    public void openServerSetting() {
        router
                .build("/login/server_setting")
                .navigation();
    }

    /**
     * "/home/main" is shared by seven methods here that differ only in flags and extras, so which
     * keys are present is what sets them apart.
     */
    public void openHome() {
        router
                .build("/home/main")
                .navigation();
    }

    public void openHomeClearTop() {
        router
                .build("/home/main")
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
    }

    /**
     * Unlike openHomeChannel, this adds the same raw flag value that openLauncher uses.
     */
    public void openHomeForChannel(String chid) {
        router
                .build("/home/main")
                .withFlags(268435472)
                .withString("chid", chid)
                .navigation();
    }

    public void openHomeChannel(String chid) {
        router
                .build("/home/main")
                .withString("chid", chid)
                .navigation();
    }

    /**
     * show_advert is always true here; url and type are forwarded unchanged beside it.
     */
    public void openHomeAdvert(String url, int type) {
        router
                .build("/home/main")
                .withBoolean("show_advert", true)
                .withString("url", url)
                .withInt("type", type)
                .navigation();
    }

    public void openHomeUnforce(String unforceUpdate) {
        router
                .build("/home/main")
                .withString("unforce_update", unforceUpdate)
                .navigation();
    }

    /**
     * Combines the extras of openHomeUnforce and openHomeAdvert, so both arrive in a single
     * navigation to the home screen.
     */
    public void openHomeUpdateAdvert(String unforceUpdate, String url, int type) {
        router
                .build("/home/main")
                .withString("unforce_update", unforceUpdate)
                .withBoolean("show_advert", true)
                .withString("url", url)
                .withInt("type", type)
                .navigation();
    }

    public void openImagePreview(View v, String url) {
        // The animation grows from the centre of v, measured relative to v, starting at zero size;
        // for a 200 by 100 view it starts at (100, 50). A view not yet laid out has width and
        // height 0, so the start falls on its top-left corner.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(v, v.getWidth() / 2, v.getHeight() / 2, 0, 0);
        router
                .build("/home/image_preview")
                .withString("url", url)
                .withOptionsCompat(options)
                .navigation();
    }

    /**
     * No route is built here: the Activity and listener go straight to ScannerHelper.scan, so l
     * hears back only through that helper.
     */
    public void openDeepLink(Activity context, ResultListener l) {
        ScannerHelper.scan(context, l);
    }

    public void openTextPage(String title, String value) {
        router
                .build("/home/text_page")
                .withString("title", title)
                .withString("value", value)
                .navigation();
    }

    public void openSystemMain() {
        router
                .build("/me/system/main")
                .navigation();
    }

    public void openNotifySetting() {
        router
                .build("/me/system/notify_setting")
                .navigation();
    }

    public void openGeneralSetting() {
        router
                .build("/me/system/general")
                .navigation();
    }

    /**
     * Opens the settings for a single channel; chid is the only extra.
     */
    public void openMsgSetting(String chid) {
        router
                .build("/msg/setting")
                .withString("chid", chid)
                .navigation();
    }

    public void openMsgMain(String chid) {
        router
                .build("/msg/main")
                .withString("chid", chid)
                .navigation();
    }

    /**
     * Shares "/msg/main" with openMsgMain and openMsgQrcode but sends the whole message as JSON
     * under "msg" instead of a chid; Gson writes a null msg as the string "null".
     */
    public void openMsgDetail(Msg msg) {
        router
                .build("/msg/main")
                .withString("msg", new Gson().toJson(msg))
                .navigation();
    }

    /**
     * Sends chid and qrcode together to the same message route.
     */
    public void openMsgQrcode(String chid, String qrcode) {
        router
                .build("/msg/main")
                .withString("chid", chid)
                .withString("qrcode", qrcode)
                .navigation();
    }

    public void openMsgReply(Activity context, Msg msg, String value) {
        // Passes the Activity with code 6; the codes used with the Activity overload in this class
        // (1, 6, 7, 8, 104, 105) are all different, and a new route should keep them apart.
        router
                .build("/msg/reply")
                .withString("msg", new Gson().toJson(msg))
                .withString("value", value)
                .navigation(context, 6);
    }

    public void openUserInfo() {
        router
                .build("/user_info/main")
                .navigation();
    }

    public void openFileManager() {
        router
                .build("/file/manager/main")
                .navigation();
    }

    public void openFileSearch() {
        router
                .build("/file/manager/search")
                .navigation();
    }

    public void openFilePreview(FileItem fileItem) {
        // The four file preview routes differ only in their last path segment (file, image, video,
        // voice); each sends the FileItem as JSON under "file_item".
        router
                .build("/file/manager/preview/file")
                .withString("file_item", new Gson().toJson(fileItem))
                .navigation();
    }

    public void openFileImagePreview(FileItem fileItem) {
        router
                .build("/file/manager/preview/image")
                .withString("file_item", new Gson().toJson(fileItem))
                .navigation();
    }

    public void openFileVideoPreview(FileItem fileItem) {
        router
                .build("/file/manager/preview/video")
                .withString("file_item", new Gson().toJson(fileItem))
                .navigation();
    }

    public void openFileVoicePreview(FileItem fileItem) {
        router
                .build("/file/manager/preview/voice")
                .withString("file_item", new Gson().toJson(fileItem))
                .navigation();
    }

    public void openUserInfoUpdate(Activity context, String title, String key, String value) {
        // title, key and value are forwarded unchanged; code 1 goes with the Activity.
        router
                .build("/user_info/update")
                .withString("title", title)
                .withString("key", key)
                .withString("value", value)
                .navigation(context, 1);
    }

    public void openAddressUpdate(Activity context) {
        router
                .build("/user_info/update_adr")
                .navigation(context, 7);
    }

    /**
     * Binding goes through the Activity with code 8, while openTelUnbind below uses plain
     * navigation with no code.
     */
    public void openTelBind(Activity context, String tel) {
        router
                .build("/user_info/tel_bind")
                .withString("tel", tel)
                .navigation(context, 8);
    }

    public void openTelUnbind(String tel) {
        router
                .build("/user_info/tel_unbind")
                .withString("tel", tel)
                .navigation();
    }

    public void openQrcodeCard() {
        router
                .build("/user_info/qrcode_card")
                .navigation();
    }

    public void openFavorites() {
        router
                .build("/fav/main")
                .navigation();
    }

    public void openFavoritesWith(Fav fav) {
        // Same route as openFavorites; the "fav" JSON extra is the only difference.
        router
                .build("/fav/main")
                .withString("fav", new Gson().toJson(fav))
                .navigation();
    }

    public void openFavDetail(Fav fav, int index) {
        // index travels as an int beside the fav JSON and is not checked against the fav's
        // contents here.
        router
                .build("/fav/detail")
                .withString("fav", new Gson().toJson(fav))
                .withInt("index", index)
                .navigation();
    }

    /**
     * search_type is what tells "/search/main" callers apart: this class fixes 5, 0, 6 and 7, and
     * openSearchKeyword forwards whatever value its caller gives.
     */
    public void openSearchPrimary() {
        router
                .build("/search/main")
                .withInt("search_type", 5)
                .navigation();
    }

    public void openSearchGeneral() {
        router
                .build("/search/main")
                .withInt("search_type", 0)
                .navigation();
    }

    public void openSearchKeyword(int type, String keyword) {
        router
                .build("/search/main")
                .withInt("search_type", type)
                .withString("keyword", keyword)
                .navigation();
    }

    public void openSearchChannel(String chid, String chname) {
        // chid and chname are added alongside search type 6.
        router
                .build("/search/main")
                .withInt("search_type", 6)
                .withString("chid", chid)
                .withString("chname", chname)
                .navigation();
    }

    public void openSearchTertiary() {
        router
                .build("/search/main")
                .withInt("search_type", 7)
                .navigation();
    }

    /**
     * The channel is sent as JSON under "channel".
     */
    public void openSubscribe(ChannelItem channelItem) {
        router
                .build("/search/subscribe")
                .withString("channel", new Gson().toJson(channelItem))
                .navigation();
    }

    public void openInAppBrowser(Activity context, String url, int requestId, InAppBrowserFeatures features) {
        // The new Msg gets a content list of exactly one empty MsgContent, so the index 0 passed
        // below refers to an existing element instead of an empty list.
        Msg msg = new Msg();
        MsgContent msgContent = new MsgContent();
        ArrayList<MsgContent> list = new ArrayList<>();
        list.add(msgContent);
        msg.setContentList(list);
        openInAppBrowserWithMsg(context, url, requestId, features, msg, 0);
    }

    public void openInAppBrowserWithMsg(Activity context, String url, int requestId, InAppBrowserFeatures features, Msg msg, int contentIndex) {
        // TextUtils.isEmpty is true for both null and "", and then the method returns without
        // navigating, giving the caller no signal.
        if (!TextUtils.isEmpty(url)) {
            // Relative paths and yzl-wp:// links point into the server's web app
            if (url.startsWith("/")) {
                // Example: with connUrl C, the url "/news?id=3" becomes C + "/webapp/news?id=3".
                url = GlobalConfig.connUrl + "/webapp" + url;
            }
            // Checked after the "/" rewrite. A rewritten url starts with connUrl, so it passes
            // through unchanged here unless connUrl itself starts with the scheme.
            if (url.startsWith("yzl-wp://")) {
                url = GlobalConfig.connUrl
                        + "/webapp"
                        + url.substring("yzl-wp://".length() - 1);
            }

            // features and msg go as JSON, contentIndex under "index" and requestId under "type";
            // the code handed to navigation is the fixed 104, not requestId.
            router
                    .build("/inappbrowser/main")
                    .withString("url", url)
                    .withString("features", new Gson().toJson(features))
                    .withString("msg", new Gson().toJson(msg))
                    .withInt("index", contentIndex)
                    .withInt("type", requestId)
                    .navigation(context, 104);
        }
    }

    /**
     * The flag travels as a boolean under "change_default_password".
     */
    public void openPasswordModify(boolean changeDefaultPassword) {
        router
                .build("/password/modify")
                .withBoolean("change_default_password", changeDefaultPassword)
                .navigation();
    }

    /**
     * Step 1 and step 2 are separate routes without extras, so this class passes nothing from one
     * step to the next.
     */
    public void openPasswordResetStep1() {
        router
                .build("/password/reset/step1")
                .navigation();
    }

    public void openPasswordResetStep2() {
        router
                .build("/password/reset/step2")
                .navigation();
    }

    public void openXylinkCall(Activity context, String displayName, String num, String password, int reqType, int meetingType, boolean enableMuteMic, boolean enableMuteVideo) {
        // All seven values are forwarded unchanged as extras, with the Activity and code 105.
        router
                .build("/xylink/call")
                .withString("display_name", displayName)
                .withString("number", num)
                .withString("password", password)
                .withInt("req_type", reqType)
                .withInt("meeting_type", meetingType)
                .withBoolean("is_mute_mic", enableMuteMic)
                .withBoolean("is_mute_video", enableMuteVideo)
                .navigation(context, 105);
    }

    public void broadcastAction(Context context, String action, String payload) {
        // A null context makes this a silent no-op; otherwise the intent carries only the action
        // and a "payload" extra and goes through LocalBroadcastManager, so only receivers
        // registered with that manager in this process see it.
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("payload", payload);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public void finishWithResult(Activity context, String msg, String value) {
        if (context != null) {
            Intent intent = new Intent();
            intent.putExtra("msg", msg);
            intent.putExtra("value", value);
            // -1 is the value of Activity.RESULT_OK; the result is set before finish so the
            // calling screen receives msg and value.
            context.setResult(-1, intent);
            context.finish();
        }
    }

    public void goHome(Context context) {
        if (context != null) {
            // ACTION_MAIN with CATEGORY_HOME starts the device home screen; the current Activity
            // is not finished, only sent to the background.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            context.startActivity(intent);
        }
    }

    public void openUrlChooser(Context context, String url) {
        if (context != null) {
            // Wrapping the VIEW intent in createChooser shows the chooser every time, even when a
            // default browser exists.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

}
