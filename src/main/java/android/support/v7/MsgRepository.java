/*
 * Keeps the messages found for the current search keyword and builds list items from them.
 * searchMsgs reads a page of one channel's messages from the local ChannelStore, and loadMsgs
 * reads the user's messages for the keyword; both replace the list and record a date and id
 * cursor. fetchMsgs asks the server for up to 10 more channel messages from that date, filters
 * them by keyword and merges them in by date. setChannel must run before the channel-bound calls,
 * and changing keyword drops the list.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.request.GetMsgsRequest;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;
import com.telnevio.rainbow.common.util.MessageUtil;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;

import rx.Observable;

public class MsgRepository implements MsgSource {
    private ChannelStore store;
    private ApiClient api;
    private String userId;
    private String channelId;
    private String channelName;

    private String keyword;
    /**
     * The paging cursor is taken from the last message of the most recent page; it stays 0 and
     * null until a non-empty page arrives.
     */
    private long lastDate;
    private String lastMsgId;
    private ArrayList<Msg> msgs;

    public MsgRepository(Context context) {
        api = ApiClient.getInstance();
        store = ChannelStore.getInstance(context);

        userId = UserSession.getInstance().getUid();

        keyword = "";
        msgs = new ArrayList<>();
    }

    @Override
    public void setChannel(String chid, String chname) {
        this.channelId = chid;
        this.channelName = chname;
    }

    @Override
    public Observable<ArrayList<Msg>> searchMsgs(String keyword, boolean isAppend) {
        // A new keyword discards the old results, while the same keyword keeps them until a result
        // replaces them.
        if (!this.keyword.equals(keyword)) {
            msgs = new ArrayList<>();
            this.keyword = keyword;
        }

        String fromId = "";
        long fromDate = System.currentTimeMillis();
        // An append continues from the cursor; otherwise the page starts at the current time with
        // an empty id.
        if (isAppend) {
            fromId = lastMsgId;
            fromDate = lastDate;
        }

        return store.getMessagesPage(userId, channelId, fromDate, fromId, keyword, Integer.MAX_VALUE)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResult((ArrayList) o);
                    }

                    public ArrayList<Msg> onResult(ArrayList<Msg> result) {
                        // The page replaces msgs, and the cursor comes from its last element,
                        // unlike FavRepository, which uses the first.
                        msgs = result;

                        if (result.size() != 0) {
                            Msg msg = result.get(result.size() - 1);
                            lastMsgId = msg.getId();
                            lastDate = msg.getDate();
                        }

                        return result;
                    }
                });
    }

    @Override
    public Observable<ArrayList<Msg>> loadMsgs(String keyword) {
        if (!this.keyword.equals(keyword)) {
            msgs = new ArrayList<>();
            this.keyword = keyword;
        }

        // Unlike searchMsgs, this query passes no channel id or cursor, only the user and keyword.
        return store.getMessages(userId, keyword)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResult((ArrayList) o);
                    }

                    public ArrayList<Msg> onResult(ArrayList<Msg> result) {
                        msgs = result;

                        if (result.size() != 0) {
                            Msg msg = result.get(result.size() - 1);
                            lastMsgId = msg.getId();
                            lastDate = msg.getDate();
                        }

                        return result;
                    }
                });
    }

    @Override
    public Observable<GetMsgsResponse> fetchMsgs() {
        GetMsgsRequest request = new GetMsgsRequest();
        request.setChid(channelId);
        request.setChname(channelName);
        request.setStartDate(lastDate);
        request.setKeyword(keyword);
        request.setLimit(10);

        return api.getMsgs(request)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResponse((GetMsgsResponse) o);
                    }

                    public GetMsgsResponse onResponse(GetMsgsResponse response) {
                        if (response.isOK()) {
                            // The cursor date moves to the response's end date before filtering,
                            // so it advances even when no message survives.
                            lastDate = response.getToDate();
                            ArrayList<Msg> newMsgs = response.getMessages();
                            MessageUtil.prepareMessages(newMsgs, userId);
                            if (newMsgs.size() > 0) {
                                // Iterates from the end so removals do not shift unchecked
                                // entries. Messages with no content entries never match and are
                                // dropped.
                                for (int i = newMsgs.size() - 1; i >= 0; i--) {
                                    Msg msg = newMsgs.get(i);
                                    if (!containsKeyword(msg.getContentList(), keyword)) {
                                        newMsgs.remove(msg);
                                    }
                                }
                            }
                            mergeMsgs(newMsgs);
                        }
                        return response;
                    }
                });
    }

    @Override
    public ArrayList<ListItem> buildItems() {
        ArrayList<ListItem> items = new ArrayList<>();
        final ArrayList<ListItem> subItems = new ArrayList<>();
        for (Msg msg : msgs) {
            MsgListItem item = new MsgListItem();
            // Every message becomes a type-3 item labelled with the keyword. Type-2 messages also
            // get the index of the first content entry holding the keyword.
            item.setType(3);
            if (msg.getType() == 2) {
                item.setPosition(indexOfKeyword(msg, keyword));
            }
            item.setLabel(keyword);
            item.setMessage(msg);
            subItems.add(item);
        }
        items.addAll(subItems);
        return items;
    }

    @Override
    public void clear() {
        msgs = new ArrayList<>();
    }

    // Inserts new messages by date, skipping ids that are already present
    private ArrayList<Msg> mergeMsgs(ArrayList<Msg> newMsgs) {
        ArrayList<Msg> list = new ArrayList<>();

        if (!newMsgs.isEmpty()) {
            for (int i = newMsgs.size() - 1; i >= 0; i--) {
                Msg msg = newMsgs.get(i);
                // msgs stays newest first by date. Example: with dates [50, 40] and a new message
                // at 45, the scan from the end passes 40 and stops at 50 (j = 0), so the message
                // is inserted at 1, giving [50, 45, 40].
                int index = -1;

                for (int j = msgs.size() - 1; j >= 0; j--) {
                    Msg p = msgs.get(j);
                    if (msg.id.equals(p.id)) {
                        // -2 turns into -1 after the increment, so a duplicate id seen before the
                        // scan stops is not added.
                        index = -2;
                        break;
                    }

                    if (msg.date < p.date) {
                        index = j;
                        break;
                    }
                }

                // Reaching here with -1 means no newer message was found, so index 0 puts the
                // message at the front.
                index++;
                if (index >= 0) {
                    msgs.add(index, msg);
                    list.add(msg);
                }
            }
        }

        return list;
    }

    private int indexOfKeyword(Msg msg, String keyword) {
        ArrayList<MsgContent> contentList = msg.getContentList();
        for (int i = 0; i < contentList.size(); i++) {
            // Searches title and description joined without HTML conversion, so a keyword spanning
            // the end of one and the start of the other also matches. No match yields 0.
            String content = contentList.get(i).getTitle() + contentList.get(i).getDesc();
            if (content.contains(keyword)) {
                return i;
            }
        }
        return 0;
    }

    private boolean containsKeyword(ArrayList<MsgContent> msgContents, String keyword) {
        for (MsgContent content : msgContents) {
            // Both fields are reduced to plain text before matching, so markup in the raw strings
            // is not searched.
            String title = RainbowUtil.htmlToSpannable(content.getTitle()).toString();
            String desc = RainbowUtil.htmlToSpannable(content.getDesc()).toString();
            if (title.contains(keyword) || desc.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
