/*
 * Screen that shows one channel's settings, loaded through a SettingModel chosen by the "chid"
 * intent extra. onCreate sets the model's channel and fills the view, and the listeners route
 * popup-menu picks, the search row and two switches to the model. Delete-all and unsubscribe
 * subscriptions are collected in a CompositeSubscription that onDestroy cancels. The alert switch
 * calls the server first and only stores the new setting locally on success, otherwise it redraws
 * the stored one.
 */
package com.telnevio.rainbow.main.features.channelsetting.presenter;

import android.os.Bundle;
import android.support.v7.ActionCallback;
import android.support.v7.ApiResponse;
import android.support.v7.ChannelManager;
import android.support.v7.ChannelSettingView;
import android.support.v7.ChannelFragment;
import android.support.v7.NavigationHelper;
import android.view.View;
import android.widget.CompoundButton;

import com.telnevio.rainbow.common.base.BasePresenterActivity;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.ChannelSetting;
import com.telnevio.rainbow.common.network.response.UnSubscribeResponse;
import com.telnevio.rainbow.common.util.DialogUtil;
import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.features.channelsetting.model.SettingModel;
import com.telnevio.rainbow.main.features.channelsetting.model.SettingModelImpl;
import com.telnevio.rainbow.main.features.msglist.presenter.MsgListActivity;
import com.telnevio.spider.SpiderManager;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ChannelSettingActivity extends BasePresenterActivity<ChannelSettingView> {
    private NavigationHelper channelNavigator;

    /**
     * Holds the delete and unsubscribe requests so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions;

    private SettingModel settingModel;

    private ChannelItem channel;

    @Override
    protected Class<ChannelSettingView> getDelegateClass() {
        return  ChannelSettingView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingModel = new SettingModelImpl(this);
        channelNavigator = NavigationHelper.getInstance();
        subscriptions = new CompositeSubscription();

        // The intent must carry extras with a "chid" string; the channel it names is handed to the
        // model before any getter below runs, since they all read it.
        channel = ChannelManager.getInstance(this).getChannel(getIntent().getExtras().getString("chid"));
        settingModel.setChannel(channel);

        viewDelegate.loadAvatar(settingModel.getAvatar());
        viewDelegate.setName(settingModel.getName());
        viewDelegate.setDesc(settingModel.getDesc());
        viewDelegate.bindSetting(settingModel.getChannelSetting());
        // The menu is shown only when the channel's enableSub value is 1.
        viewDelegate.showMenu(settingModel.unSubcribable());
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setPopupMenuListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu items carry an Integer tag: 1 asks to delete all messages, 2 asks to
                // unsubscribe, and any other tag does nothing.
                int tag = (Integer) v.getTag();
                switch (tag) {
                    case 1:
                        ((ChannelSettingView)viewDelegate).showDeleteAllConfirm(new DialogUtil.DialogCallback() {
                            @Override
                            public void onCancel3(String content) {
                            }

                            @Override
                            public void onPositive(String content) {
                            }

                            @Override
                            public void onNegative(String content) {
                                // The action runs from the dialog's negative callback; the
                                // positive and cancel callbacks do nothing.
                                deleteChannelMsgs();
                            }
                        });
                        break;

                    case 2:
                        ((ChannelSettingView)viewDelegate).showUnsubscribeConfirm(settingModel.getName(), new DialogUtil.DialogCallback() {
                            @Override
                            public void onCancel3(String content) {
                            }

                            @Override
                            public void onPositive(String content) {
                            }

                            @Override
                            public void onNegative(String content) {
                                unsubscribeChannel();
                            }
                        });
                        break;
                }
            }
        });

        viewDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the search row is registered, and the id check keeps other views from
                // opening the channel search.
                if (v.getId() == R.id.layout_search) {
                    channelNavigator.openSearchChannel(settingModel.getChid(), settingModel.getName());
                }
            }
        }, R.id.layout_search);

        viewDelegate.setAutoSpeakListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Auto-speak is stored locally and in the push setting only, with no server call,
                // and then logged as an analytics event.
                settingModel.setChannelSetting(viewDelegate.getSetting());
                trackAutoSpeechSetting(channel, isChecked);
            }
        });

        viewDelegate.setNoAlertListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Captured once so the same setting object is sent to the server and, on success,
                // stored locally.
                final ChannelSetting setting = viewDelegate.getSetting();
                settingModel.updateChannelSetting(setting).subscribe(new ActionCallback() {
                    @Override
                    public void call(Object response) {
                        handleUpdateResult((ApiResponse)response);
                    }

                    public void handleUpdateResult(ApiResponse response) {
                        if (response.isOK()) {
                            // Stored locally only after the server accepts, so local state never
                            // runs ahead of the server.
                            settingModel.setChannelSetting(setting);
                        } else {
                            // Rebinding from the stored setting flips the switch back to its value
                            // before the failed change.
                            viewDelegate.bindSetting(settingModel.getChannelSetting());
                            // Expired responses get a fixed failure message; other failures show
                            // the server's errmsg text.
                            if (response.expired()) {
                                viewDelegate.toast(R.string.fail_operation);
                            } else {
                                viewDelegate.toast(response.getErrmsg());
                            }
                        }
                    }
                }, new ActionCallback() {
                    @Override
                    public void call(Object e) {
                        handleError((Throwable)e);
                    }

                    public void handleError(Throwable e) {
                        viewDelegate.toast(getString(R.string.network_error));
                        // A network error also restores the switch from the stored setting.
                        viewDelegate.bindSetting(settingModel.getChannelSetting());
                    }
                });
            }
        });
    }

    /**
     * Logs a "SetAutoSpeech" event with the channel id, name and action, for example "turn_on"
     * when the switch is checked.
     */
    private void trackAutoSpeechSetting(ChannelItem channel, boolean isOpen) {
        HashMap<String, Object> channelParam = new HashMap<>();
        channelParam.put("chid", channel.id);
        channelParam.put("chname", channel.getName());
        if (isOpen) {
            channelParam.put("action", "turn_on");
        } else {
            channelParam.put("action", "turn_off");
        }

        SpiderManager.onEvent("SetAutoSpeech", channelParam);
    }

    private void deleteChannelMsgs() {
        Subscription subscription = settingModel.deleteAllMsgs().subscribe(new ActionCallback() {
                @Override
                public void call(Object response) {
                    handleDeleteResult((ApiResponse)response);
                }

                public void handleDeleteResult(ApiResponse response) {
                    if (response.isOK()) {
                        // MsgListActivity is told to clear its messages; the local deletion itself
                        // has already run in the model's map step.
                        MsgListActivity.sendClearMsgs(ChannelSettingActivity.this);
                        viewDelegate.toast(getString(R.string.msg_del_ok));
                    } else {
                        if (response.expired()) {
                            viewDelegate.toast(R.string.fail_operation);
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                }
            }, new ActionCallback() {
                @Override
                public void call(Object e) {
                    handleError((Throwable)e);
                }

                public void handleError(Throwable e) {
                    viewDelegate.toast(getString(R.string.network_error));
                }
            }
        );
        // Kept so the request is cancelled if the screen is destroyed first.
        subscriptions.add(subscription);
    }

    private void unsubscribeChannel() {
        Subscription subscription = settingModel.unsubscribe().subscribe(
            new ActionCallback() {
                @Override
                public void call(Object response) {
                    handleUnsubscribeResult((UnSubscribeResponse)response);
                }

                public void handleUnsubscribeResult(UnSubscribeResponse response) {
                    if (response.isOK()) {
                        viewDelegate.toast(getString(R.string.channel_unsubscribe_success));
                        // On success the channel fragment is told the id was removed, then home
                        // opens and this screen finishes, since the channel no longer exists.
                        ChannelFragment.notifyChannelDeleted(ChannelSettingActivity.this, settingModel.getChid());
                        channelNavigator.openHome();
                        finish();
                    } else {
                        if (response.expired()) {
                            viewDelegate.toast(R.string.fail_operation);
                        } else {
                            viewDelegate.toast(response.getErrmsg());
                        }
                    }
                }
            }, new ActionCallback() {
                @Override
                public void call(Object e) {
                    handleError((Throwable)e);
                }

                public void handleError(Throwable e) {
                    viewDelegate.toast(getString(R.string.network_error));
                }
            }
        );
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending delete and unsubscribe requests so their callbacks do not reach the view
        // after the screen is gone.
        subscriptions.unsubscribe();
    }
}
