/*
 * Shows one channel passed in as JSON and lets the user either subscribe to it or, if the channel
 * is already in the local list, jump to its messages. onCreate parses the channel into a
 * ChannelSubscriptionImpl, fills the view, and checks ChannelListManager to choose the button
 * state. The click handler repeats that lookup to choose between opening messages and subscribing.
 * A successful subscribe notifies the channel list, broadcasts a finish request, opens the first
 * returned channel and closes this activity. Network subscriptions are collected so that onDestroy
 * can cancel them.
 */
package com.telnevio.rainbow.main.features.subscribe.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.ChannelListManager;
import android.support.v7.ChannelFragment;
import android.support.v7.ChannelSubscription;
import android.support.v7.ChannelSubscriptionImpl;
import rx.functions.Action1;
import android.support.v7.NavigationHelper;
import android.view.View;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.network.response.SubscribeResponse;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class ChannelSubscribeActivity extends BaseSwipeActivity<android.support.v7.ChannelSubscribeActivity> {
    private NavigationHelper router;
    private ChannelSubscription channelModel;
    private ChannelListManager subscriptionManager;
    /**
     * Holds the in-flight subscribe call. Once this is unsubscribed in onDestroy, RxJava
     * immediately unsubscribes anything added to it later.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        router = NavigationHelper.getInstance();

        subscriptionManager = ChannelListManager.getInstance(this);

        channelModel = new ChannelSubscriptionImpl(this);
        Gson gson = new Gson();
        // The "channel" extra is expected to hold a ChannelItem serialized with Gson; it is the
        // only source of the channel shown on this screen.
        ChannelItem channelItem = gson.fromJson(getIntent().getStringExtra("channel"), ChannelItem.class);
        channelModel.setChannel(channelItem);

        viewDelegate.loadAvatar(channelModel.getAvatarUrl());
        viewDelegate.setName(channelModel.getName());
        viewDelegate.setDesc(channelModel.getDesc());
        // A channel counts as subscribed when ChannelListManager finds its id locally; no server
        // call is made for this check.
        boolean subscribed = subscriptionManager.findChannel(channelModel.getId()) != null;
        viewDelegate.updateSubscribeButton(channelModel.isSubscribable(), subscribed);
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before either path so that repeated taps cannot start a
                // second request. The subscribe callbacks re-enable it, while the
                // already-subscribed path finishes the activity instead.
                viewDelegate.disableSubscribe();

                if (subscriptionManager.findChannel(channelModel.getId()) != null) {
                    router.openMsgMain(channelModel.getId());
                    finish();
                } else {
                    subscribeChannel();
                }
            }
        }, R.id.button_subscribe);
    }

    @Override
    protected Class<android.support.v7.ChannelSubscribeActivity> getDelegateClass() {
        return android.support.v7.ChannelSubscribeActivity.class;
    }

    private void subscribeChannel() {
        subscriptions.add(channelModel
                .subscribe()
                .subscribe(
                new Action1<SubscribeResponse>() {
                    @Override
                    public void call(SubscribeResponse response) {
                        // The button is re-enabled after the response is handled, whether it
                        // succeeded or not; on success the activity is already finishing by then.
                        handleSubscribeResponse(response);
                        viewDelegate.enableSubscribe();
                    }

                    private void handleSubscribeResponse(SubscribeResponse response) {
                        if (response.isOK()) {
                            onSubscribeSuccess(response.getChannels());
                        } else {
                            viewDelegate.toast(getString(R.string.channel_subscribe_fail));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleSubscribeError(throwable);
                        viewDelegate.enableSubscribe();
                    }

                    private void handleSubscribeError(Throwable e) {
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                }
        ));
    }

    private void onSubscribeSuccess(ArrayList<ChannelItem> channels) {
        viewDelegate.toast(getString(R.string.channel_subscribe_success));
        // The newly subscribed channels are handed to ChannelFragment as a JSON string.
        ChannelFragment.notifyChannelsAdded(this, new Gson().toJson(channels));

        //通知相关页面关闭
        Intent intent = new Intent();
        // Listeners registered for this action string receive it through LocalBroadcastManager, so
        // the broadcast stays inside this app's process.
        intent.setAction("searchactivity.action.FINISH_ACTIVITY");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        // Opens the first returned channel, so a successful response is expected to carry at least
        // one channel.
        router.openMsgMain(channels.get(0).getId());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
