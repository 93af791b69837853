package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.network.response.GetUnsubscribeResponse;

import java.util.ArrayList;

import rx.Observable;

/**
 * Channel search source. Subscribed channels are searched in the local store; unsubscribed ones
 * on the server, a page at a time after the last channel id received.
 */
public class ChannelRepository implements ChannelSource {
    private ChannelStore store;
    private ApiClient api;
    private String userId;

    private String keyword;
    private ArrayList<ChannelItem> channels;

    public ChannelRepository(Context context) {
        api = ApiClient.getInstance();
        store = ChannelStore.getInstance(context);
        userId = UserSession.getInstance().getUid();

        keyword = "";
        channels = new ArrayList<>();
    }

    @Override
    public Observable<ArrayList<ChannelItem>> searchChannels(String keyword) {
        if (!this.keyword.equals(keyword)) {
            channels = new ArrayList<>();
            this.keyword = keyword;
        }

        return store.getChannelItems(userId, keyword)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResult((ArrayList) o);
                    }

                    public ArrayList<ChannelItem> onResult(ArrayList<ChannelItem> result) {
                        channels = result;
                        return channels;
                    }
                });
    }

    /**
     * A new search starts from the first page; appending keeps the keyword and asks for the
     * channels after the last one held. An OK page is added to the held list.
     */
    @Override
    public Observable<GetUnsubscribeResponse> searchUnsubscribed(String keyword, boolean isAppend) {
        String fromId = "";
        if (isAppend) {
            if (!channels.isEmpty()) {
                fromId = channels.get(channels.size() - 1).getId();
            }
        } else {
            channels = new ArrayList<>();
            this.keyword = keyword;
        }

        return api.searchChannel(this.keyword, fromId)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResponse((GetUnsubscribeResponse) o);
                    }

                    public GetUnsubscribeResponse onResponse(GetUnsubscribeResponse response) {
                        if (response.isOK()) {
                            channels.addAll(response.getChannels());
                        }
                        return response;
                    }
                });
    }

    /**
     * Channel rows use view type 1 and carry the current keyword as their label.
     */
    @Override
    public ArrayList<ListItem> buildItems() {
        ArrayList<ListItem> items = new ArrayList<>();
        for (ChannelItem channel : channels) {
            ChannelListItem item = new ChannelListItem();
            item.setType(1);
            item.setLabel(keyword);
            item.setChannel(channel);
            items.add(item);
        }
        return items;
    }

    @Override
    public void clear() {
        channels = new ArrayList<>();
    }
}
