/*
 * Implements the settings model over one current ChannelItem: its id and name key every server
 * call, the UserSession setting map, the push setting and the local ChannelStore deletions. Server
 * calls come back as Observables, and the delete and unsubscribe streams clear local data inside a
 * map step only when the response reports success. Call setChannel before anything else, because
 * every method reads the channel it holds.
 */
package com.telnevio.rainbow.main.features.channelsetting.model;

import android.content.Context;
import android.support.v7.ApiClient;
import android.support.v7.ApiResponse;
import android.support.v7.ChannelStore;
import android.support.v7.MapFunc;
import android.support.v7.RxTransformers;
import android.support.v7.UserSession;

import com.telnevio.rainbow.android.pushservice.PushManager;
import com.telnevio.rainbow.android.pushservice.model.NotifySetting;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.ChannelSetting;
import com.telnevio.rainbow.common.network.response.UnSubscribeResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class SettingModelImpl implements SettingModel {
    private Context context;
    private ApiClient rainbowHttp;
    private ChannelStore dataManager;
    private UserSession userManager;

    private ChannelItem channel;

    public SettingModelImpl(Context context) {
        this.context = context;
        this.rainbowHttp = ApiClient.getInstance();
        this.dataManager = ChannelStore.getInstance(context);
        this.userManager = UserSession.getInstance();

        // Placeholder so the getters have an object to read before setChannel replaces it.
        channel = new ChannelItem();
    }

    @Override
    public void setChannel(ChannelItem channel) {
        this.channel = channel;
    }

    @Override
    public String getChid() {
        return channel.getId();
    }

    @Override
    public String getAvatar() {
        return channel.getAvatarUrl();
    }

    @Override
    public String getName() {
        return channel.getName();
    }

    @Override
    public String getDesc() {
        return channel.getDesc();
    }

    @Override
    public ChannelSetting getChannelSetting() {
        // Looks the setting up in the UserSession map by channel id; when it is absent, a fresh
        // ChannelSetting is returned and is not put in the map.
        ChannelSetting setting = UserSession.getInstance().getChannelSettingHashMap().get(channel.getId());
        if (setting == null) {
            return new ChannelSetting();
        } else {
            return setting;
        }
    }

    @Override
    public Observable<ApiResponse> updateChannelSetting(final ChannelSetting setting) {
        // Sends only the alert flag to the server, as 1 for enabled and 0 for disabled; nothing
        // local changes here, so a caller must call setChannelSetting after a successful response.
        return rainbowHttp.updateChannelAlert(channel.getId(), channel.getName(), setting.isAlertEnable() ? 1 : 0);
    }

    @Override
    public void setChannelSetting(ChannelSetting setting) {
        // Replaces any earlier entry for this channel id, then saveAccount persists the whole
        // session so the change is kept.
        userManager.getChannelSettingHashMap().put(channel.getId(), setting);
        userManager.saveAccount();

        // The same alert flag is pushed to PushManager for this channel, so notification delivery
        // follows the stored setting.
        NotifySetting currentSetting = new NotifySetting();
        currentSetting.setNotify(setting.isAlertEnable());
        PushManager.getInstance().setNotifySetting(context, currentSetting, channel.getId());
    }

    @Override
    public boolean unSubcribable() {
        // True only for the exact value 1, so 0 or 2 both give false.
        return channel.getEnableSub() == 1;
    }

    @Override
    public Observable<ApiResponse> deleteAllMsgs() {
        return rainbowHttp.deleteAllMsgs(channel.getId(), channel.getName())
                .compose(RxTransformers.<ApiResponse>defaultTransformer())
                .map(new MapFunc<ApiResponse, ApiResponse>() {
                    @Override
                    public ApiResponse call(ApiResponse response) {
                        // Local messages are removed only after the server confirms; a failed
                        // response passes through unchanged so the subscriber can show its error.
                        if (response.isOK()) {
                            dataManager.deleteChannelMsgs(UserSession.getInstance().getUid(), channel.getId());
                        }

                        return response;
                    }
                });
    }

    @Override
    public Observable<UnSubscribeResponse> unsubscribe() {
        // Final because the anonymous map function below reads it; the id and name lists each hold
        // one entry, at matching positions.
        final ArrayList<String> chids = new ArrayList<>();
        chids.add(channel.getId());

        ArrayList<String> chnames = new ArrayList<>();
        chnames.add(channel.getName());
        return rainbowHttp.unsubscribe(chids, chnames)
                .compose(RxTransformers.<UnSubscribeResponse>defaultTransformer())
                .map(new MapFunc<UnSubscribeResponse, UnSubscribeResponse>() {
                    @Override
                    public UnSubscribeResponse call(UnSubscribeResponse response) {
                        // On success the channel record and its messages are both deleted locally
                        // for the current user id.
                        if (response.isOK()) {
                            dataManager.deleteChannelItems(UserSession.getInstance().getUid(), chids);
                            dataManager.deleteChannelMsgs(UserSession.getInstance().getUid(), channel.getId());
                        }

                        return response;
                    }
                });
    }
}
