/*
 * Contract for one channel's subscription: set the channel, read its fields, then subscribe()
 * emits the server's reply.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.network.response.SubscribeResponse;

import rx.Observable;

public interface ChannelSubscription {

    void setChannel(ChannelItem channel);

    String getName();

    String getDesc();

    String getId();

    String getAvatarUrl();

    boolean isSubscribable();

    Observable<SubscribeResponse> subscribe();

}
