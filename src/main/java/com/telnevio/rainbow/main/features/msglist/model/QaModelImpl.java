/*
 * Implements QaModel by turning an ArticleInfo into a local question Msg or into a QaRequest sent
 * through ApiClient. In that article the cover field holds the channel id, and the article also
 * carries a tag and the input text. The tag drives both paths: generateQuestion uses it to pick
 * the message type and content layout, and QaTypeHelper maps the same tag to the request's input
 * and event types. sendWifiInfo builds its own ArticleInfo and goes through qa. sendLocation falls
 * back to the location cached in ChannelStore when there is no current fix. The map methods cast
 * the constructor's context to Activity, so the model must be built with an Activity for them to
 * work.
 */
package com.telnevio.rainbow.main.features.msglist.model;

import android.app.Activity;
import android.content.Context;
import android.support.v7.LbsHelper;
import android.support.v7.RxSchedulers;
import android.support.v7.ChannelListManager;
import android.support.v7.ArticleInfo;
import android.support.v7.UploadTask;
import android.support.v7.ImageSendManager;
import rx.functions.Func1;
import android.support.v7.LocationListener;
import android.support.v7.ResultCallback2;
import android.support.v7.ChannelStore;
import android.support.v7.UserSession;
import android.support.v7.ApiClient;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.model.Button;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.Device;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.model.ShowLocationItem;
import com.telnevio.rainbow.common.model.WifiIds;
import com.telnevio.rainbow.common.network.request.QaRequest;
import com.telnevio.rainbow.common.network.response.QaResponse;
import com.telnevio.rainbow.common.util.DeviceUtil;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;
import com.telnevio.rainbow.main.features.msglist.presenter.OptionImageType;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;

public class QaModelImpl implements QaModel {
    private Context context;
    /**
     * Built once in the constructor; its id and model feed getDeviceId, getDeviceModel and the
     * Wi-Fi sign-in payload.
     */
    private Device device;
    private QaTypeHelper qaTypeHelper;

    /**
     * Read only by getLastSendLocation, as the source of the cached location JSON.
     */
    ChannelStore dataManager;
    ApiClient rainbowHttp;

    public QaModelImpl(Context context) {
        this.context = context;
        dataManager = ChannelStore.getInstance(context);
        rainbowHttp = ApiClient.getInstance();
        qaTypeHelper = new QaTypeHelper();
        device = DeviceUtil.buildDevice(context);
    }

    @Override
    public String getDeviceId() {
        return device.id;
    }

    @Override
    public String getDeviceModel() {
        return device.model;
    }

    @Override
    public ArrayList<Msg> generateQuestion(ArticleInfo article) {
        ArrayList<Msg> msgs = new ArrayList<>();
        Msg m = new Msg();
        m.id = RainbowUtil.generateUuid();
        m.chid = article.getCover();
        m.content = new ArrayList<>();
        m.level = 1;
        m.copy = 1;
        m.share = 1;
        m.reply = 1;
        m.lockCode = 0;
        // A null create time falls back to now, so the date is never left empty.
        m.date = article.getCreateTime() == null ? RainbowUtil.getCurrentTimeMillis() : article.getCreateTime();
        m.status = 2;
        int msgType = 9;

        // 将用户在菜单上点击、扫码、位置等操作，生成一个Msg代表该操作
        String tag = article.getTag();
        MsgContent content = new MsgContent();
        content.title = "";
        content.desc = article.getTitle();
        content.body = "";
        switch (tag) {
            case "keyboard":
                // Keyboard input differs from the default only by turning off the copy flag.
                m.copy = 0;
                break;
            case "qrcode":
                content.desc = article.getSubtitle();
                msgType = 8;
                break;
            case "uploadImage":
                content.desc = "";
                content.picurl = article.getTitle();
                msgType = 10;
                break;
            case "pic_photo_or_album":
            case "pic_sysphoto":
                content.title = article.getSubtitle();
                // The tag goes into desc and the subtitle into title; reSendImage depends on this
                // layout to rebuild the upload task.
                content.desc = tag;
                content.picurl = article.getTitle();
                content.body = article.getRemark();
                msgType = 10;
                break;
            case "location":
            case "location_select":
            case "location_auto_select":
                msgType = 11;
                content.title = article.getSubtitle();
                content.desc = article.getTitle();
                content.picurl = article.getAuthor();
                content.body = article.getSummary();
                // The tag is kept in cmid so the message records which location variant produced
                // it.
                content.cmid = tag;
                break;
            case "scancode_push":
                content.desc = "扫描二维码成功";
                msgType = 8;
                break;
            case "rb_signin":
            case "button":
                // Sign-in and button inputs produce no local question, so callers get an empty
                // list.
                return msgs;
            default:
                break;
        }
        m.content.add(content);
        m.type = msgType;

        msgs.add(m);
        return msgs;
    }

    @Override
    public Observable<QaResponse> qa(ArticleInfo article) {
        ChannelItem channel = ChannelListManager.getInstance(context).findChannel(article.getCover());
        String channelName = "";
        if (channel != null)
            channelName = channel.getName();

        // Unknown tags give empty input and event types instead of failing.
        QaTypeHelper.InputAndEvent ie = qaTypeHelper.getEventType(article.getTag());

        QaRequest request = new QaRequest();
        request.setChid(article.getCover());
        request.setToken(article.getOwner());
        request.setInput(article.getTitle());
        request.setInputType(ie.getInputType());
        request.setEventType(ie.getEventType());
        request.setChname(channelName);
        request.setMenu(article.getRemark());

        return rainbowHttp.qa(request).compose(RxSchedulers.<QaResponse>ioToMain())
        .map(new Func1<QaResponse, QaResponse>() {
            @Override
            public QaResponse call(QaResponse response) {
                // Messages are adjusted only on a zero error code; error responses pass through
                // unchanged for the caller to inspect.
                if (response.getErrcode() == 0) {
                    for (Msg msg : response.getMessages()) {
                        // A server date earlier than the device clock is raised to now, so date
                        // 1000 with the clock at 5000 becomes 5000, and no answer is dated before
                        // it arrived.
                        msg.setDate(Math.max(msg.date, System.currentTimeMillis()));
                        msg.setStatus(2);
                    }

                    // Runs after the loop, so it sees the adjusted dates and statuses.
                    MessageUtil.prepareMessages(response.getMessages(), UserSession.getInstance().getUid());
                }
                return response;
            }
        });
    }

    @Override
    public void sendLocation(final String cmid, final Button button, final String rootChid, LocationListener listener) {

        LatLng latLng = null;
        LBSLocation lastLocation = LbsHelper.getLocation(context);
        if (lastLocation != null && !lastLocation.isEmpty()) {
            latLng = lastLocation.getLatLng();
        } else {
            // Cache Location
            try {
                // An empty cache string makes JSONObject throw; the exception is caught here and
                // latLng stays null.
                String location = getLastSendLocation();
                JSONObject obj = new JSONObject(location);
                latLng = new LatLng(obj.getDouble("latitude"), obj.getDouble("longitude"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The cmid picks the picker variant. Only location_revise_select passes a radius, using
        // 300 when no button supplies one.
        if ("location_auto_select".equals(cmid)) {
            LbsHelper.showLocation((Activity) context, latLng, listener);
        } else if ("location_revise_select".equals(cmid)) {
            if (button == null) {
                LbsHelper.showLocation((Activity) context, latLng, 18, 300, listener);
            } else {
                LbsHelper.showLocation((Activity) context, latLng, 18, button.radius, listener);
            }
        } else
            LbsHelper.showLocation((Activity) context, latLng, 18, listener);
    }

    @Override
    public void showLocationsOnMap(ArrayList<ShowLocationItem> items) {
        // Both callback outcomes are ignored, so the caller gets no result from this call.
        LbsHelper.showLocations((Activity) context, "bd09ll", 18, items, new ResultCallback2() {
            @Override
            public void onSuccess() { }
            @Override
            public void onFail(String err) { }
        });
    }

    @Override
    public void sendImage(String chid, String cover, String message, OptionImageType type, String rootChid, ImageSendManager.SendCallback callback) {
        // Delegates to the shared ImageSendManager, with the current session uid as the sender.
        ImageSendManager.getInstance(context.getApplicationContext())
                .sendImageMessage(context, UserSession.getInstance().getUid(), chid, cover, message, type, rootChid, callback);
    }

    @Override
    public void reSendImage(Msg msg) {
        // Rebuilds the upload task from the first content entry, which must exist. The defaults
        // match an uploadImage question, whose title is empty. When the title is set, the entry
        // follows the photo layout from generateQuestion: desc holds the tag and becomes the task
        // title, and title holds the subtitle and becomes the task desc.
        String title = "uploadImage";
        String desc = "";
        if (!TextUtils.isEmpty(msg.getContentList().get(0).getTitle())) {
            title = msg.getContentList().get(0).getDesc();
            desc = msg.getContentList().get(0).getTitle();
        }
        UploadTask task = new UploadTask(msg.getUid(), msg.getChid(), title, desc, "i1");
        // The upload path comes from picurl, where generateQuestion stored the article title.
        task.localPath = msg.getContentList().get(0).getPicurl();

        ImageSendManager.getInstance(context.getApplicationContext())
                .saveMessage(msg, task);
    }

    @Override
    public Observable<QaResponse> sendWifiInfo(WifiIds wifiIds, String chid, String owner, String rootChid, long time, String remark) {
        WifiSignInData data = new WifiSignInData();
        data.setType("wifi");
        data.setEventKey(rootChid);
        data.setDeviceId(device.id);
        data.setDeviceDesc(device.model);
        data.setSsid(wifiIds.ssid);
        data.setBssid(wifiIds.bssid);

        ArticleInfo article = new ArticleInfo();
        article.setCover(chid);
        article.setOwner(owner);
        article.setTitle(new Gson().toJson(data));
        article.setTag("rb_signin");
        // The time only sets the create time, which qa does not read, so it is not part of the
        // request.
        article.setCreateTime(Long.valueOf(time));
        article.setRemark(remark);

        return qa(article);
    }

    private String getLastSendLocation() {
        String rs = dataManager.getString();
        // Null becomes an empty string, which makes the caller's JSON parse fail into its catch
        // block.
        return rs == null ? "" : rs;
    }

}
