/*
 * Contract for one channel's settings screen: setChannel picks the channel that every other call
 * reads, and the methods expose its display fields, its stored alert setting, message deletion and
 * unsubscription as Rx streams.
 */
package com.telnevio.rainbow.main.features.channelsetting.model;

import android.support.v7.ApiResponse;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.ChannelSetting;
import com.telnevio.rainbow.common.network.response.UnSubscribeResponse;

import rx.Observable;

public interface SettingModel {
    void setChannel(ChannelItem channel);

    String getChid();
    String getAvatar();
    String getName();
    String getDesc();

    ChannelSetting getChannelSetting();
    Observable<ApiResponse> updateChannelSetting(ChannelSetting setting);
    void setChannelSetting(ChannelSetting setting);

    boolean unSubcribable();
    Observable<ApiResponse> deleteAllMsgs();
    Observable<UnSubscribeResponse> unsubscribe();
}
