package com.telnevio.rainbow.main.features.subscribe.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.abr;
import android.support.v7.abs;
import android.support.v7.abx;
import android.support.v7.afn;
import android.support.v7.afo;
import android.support.v7.afp;
import android.support.v7.aqf;
import android.support.v7.zw;
import android.view.View;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseSwipeActivity;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.network.response.SubscribeResponse;
import com.telnevio.rainbow.main.R;

import java.util.ArrayList;

public class ChannelSubscribeActivity extends BaseSwipeActivity<afp> {
    private zw router;
    private afn channelModel;
    private abr subscriptionManager;
    private rx.subscriptions.b subscriptions = new rx.subscriptions.b();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        router = zw.a();

        subscriptionManager = abs.a(this);

        channelModel = new afo(this);
        Gson gson = new Gson();
        ChannelItem channelItem = gson.fromJson(getIntent().getStringExtra("channel"), ChannelItem.class);
        channelModel.a(channelItem);

        viewDelegate.c(channelModel.d());
        viewDelegate.a(channelModel.a());
        viewDelegate.b(channelModel.b());
        boolean subscribed = subscriptionManager.a(channelModel.c()) != null;
        viewDelegate.a(channelModel.e(), subscribed);
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDelegate.a();

                if (subscriptionManager.a(channelModel.c()) != null) {
                    router.h(channelModel.c());
                    finish();
                } else {
                    subscribeChannel();
                }
            }
        }, R.id.button_subscribe);
    }

    @Override
    protected Class<afp> getDelegateClass() {
        return afp.class;
    }

    private void subscribeChannel() {
        channelModel
                .f()
                .subscribe(
                new aqf<SubscribeResponse>() {
                    @Override
                    public void call(SubscribeResponse response) {
                        handleSubscribeResponse(response);
                        viewDelegate.b();
                    }

                    private void handleSubscribeResponse(SubscribeResponse response) {
                        if (response.isOK()) {
                            onSubscribeSuccess(response.getChannels());
                        } else {
                            viewDelegate.toast(getString(R.string.channel_subscribe_fail));
                        }
                    }
                }, new aqf<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleSubscribeError(throwable);
                        viewDelegate.b();
                    }

                    private void handleSubscribeError(Throwable e) {
                        viewDelegate.toast(getString(R.string.network_error));
                    }
                }
        );
    }

    private void onSubscribeSuccess(ArrayList<ChannelItem> channels) {
        viewDelegate.toast(getString(R.string.channel_subscribe_success));
        abx.a(this, new Gson().toJson(channels));

        //通知相关页面关闭
        Intent intent = new Intent();
        intent.setAction("searchactivity.action.FINISH_ACTIVITY");
        LocalBroadcastManager.getInstance(this).a(intent);

        router.h(channels.get(0).getId());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }
}
