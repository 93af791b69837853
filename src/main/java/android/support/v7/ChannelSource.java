package android.support.v7;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.network.response.GetUnsubscribeResponse;

import java.util.ArrayList;

import rx.Observable;

/**
 * Channel search source: the user's subscribed channels that match a keyword, and pages of the
 * channels the user may still subscribe to.
 */
public interface ChannelSource {
    Observable<ArrayList<ChannelItem>> searchChannels(String keyword);

    Observable<GetUnsubscribeResponse> searchUnsubscribed(String keyword, boolean isAppend);

    ArrayList<ListItem> buildItems();

    void clear();
}
