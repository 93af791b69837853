/*
 * Implements ChannelSubscription over one held ChannelItem, using the shared ApiClient,
 * UserSession and ChannelStore instances. Each getter reads the current channel. subscribe sends
 * that one channel to the API and, on an OK reply, stores the returned channels under the current
 * user id before passing the reply on.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.network.response.SubscribeResponse;

import java.util.ArrayList;

import rx.Observable;

public class ChannelSubscriptionImpl implements ChannelSubscription {

    private ApiClient api;
    private UserSession session;
    private ChannelItem channel;
    private ChannelStore store;

    public ChannelSubscriptionImpl(Context context) {
        api = ApiClient.getInstance();
        session = UserSession.getInstance();
        store = ChannelStore.getInstance(context);
        // An empty item lets the getters run before setChannel without a null channel; they then
        // return whatever a fresh ChannelItem holds.
        channel = new ChannelItem();
    }

    @Override
    public void setChannel(ChannelItem ch) {
        // Passing null makes every later getter and subscribe throw NullPointerException.
        channel = ch;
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
    public String getId() {
        return channel.getId();
    }

    @Override
    public String getAvatarUrl() {
        return channel.getAvatarUrl();
    }

    @Override
    public boolean isSubscribable() {
        // Only an enable-sub value of exactly 1 counts as subscribable; 0 or any other number
        // gives false.
        return channel.getEnableSub()==1;
    }

    @Override
    public Observable<SubscribeResponse> subscribe() {
        // The API takes parallel id and name lists; here each list holds one entry, the id and the
        // name of this channel.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(channel.getId());
        ArrayList<String> names = new ArrayList<>();
        names.add(channel.getName());

        return api.subscribe(ids, names)
                .compose(RxTransformers.ioToMain())
                .map(new MapFunc() {
                    @Override
                    public Object call(Object o) {
                        return mapResponse((SubscribeResponse) o);
                    }

                    public SubscribeResponse mapResponse(SubscribeResponse response) {
                        // The store is written only when isOK() is true, but the response is
                        // returned in both cases, so callers get a failed reply as a normal
                        // emission and must check it themselves.
                        if (response.isOK()) {
                            store.insertChannelItems(session.getUid(), response.getChannels());
                        }

                        return response;
                    }
                });
    }
}
