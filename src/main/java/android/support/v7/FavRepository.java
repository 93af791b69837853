/*
 * Keeps the favorites found for the current search keyword and turns them into list items.
 * loadFavorites reads a page from the local ChannelStore, replaces the list and records a date and
 * id cursor. fetchFavorites asks the server for up to 10 more from that date, keeps only those
 * whose text holds the keyword, and merges them in by date. getItems wraps whatever is held. All
 * calls share the keyword, cursor and list, and switching keyword discards the list.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.request.GetFavsRequest;
import com.telnevio.rainbow.common.network.response.GetFavResponse;
import com.telnevio.rainbow.common.util.RainbowUtil;

import java.util.ArrayList;

import rx.Observable;

public class FavRepository implements FavListModel {
    private ChannelStore store;
    private ApiClient api;
    private String userId;

    private String keyword;
    /**
     * lastDate and lastId form the paging cursor; they stay 0 and null until a non-empty page
     * arrives.
     */
    private long lastDate;
    private String lastId;
    private ArrayList<Fav> favs;

    public FavRepository(Context context) {
        api = ApiClient.getInstance();
        store = ChannelStore.getInstance(context);
        userId = UserSession.getInstance().getUid();

        keyword = "";
        favs = new ArrayList<>();
    }

    @Override
    public Observable<ArrayList<Fav>> loadFavorites(String keyword, boolean isAppend) {
        if (!this.keyword.equals(keyword)) {
            favs = new ArrayList<>();
            this.keyword = keyword;
        }

        String fromId = "";
        // A fresh search starts from the current time with an empty id, while an append continues
        // from the cursor the last page left.
        long fromDate = System.currentTimeMillis();
        if (isAppend) {
            fromId = lastId;
            fromDate = lastDate;
        }

        return store.getFavoritesByType(userId, fromDate, fromId, keyword, Integer.MAX_VALUE)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResult((ArrayList) o);
                    }

                    // The page replaces favs wholesale. The cursor is taken from its first
                    // element, and an empty page leaves the cursor unchanged.
                    public ArrayList<Fav> onResult(ArrayList<Fav> result) {
                        favs = result;

                        if (result.size() != 0) {
                            Fav fav = result.get(0);
                            lastId = fav.getId();
                            lastDate = fav.getDate();
                        }

                        return result;
                    }
                });
    }

    @Override
    public Observable<GetFavResponse> fetchFavorites() {
        GetFavsRequest request = new GetFavsRequest();
        request.setStartDate(lastDate);
        request.setKeyword(keyword);
        request.setLimit(10);

        return api.getFavs(request)
                .compose(RxTransformers.applySchedulers())
                .map(new ResponseMapper() {
                    @Override
                    public Object call(Object o) {
                        return onResponse((GetFavResponse) o);
                    }

                    public GetFavResponse onResponse(GetFavResponse response) {
                        if (response.isOK()) {
                            // The cursor date advances to the response's end date even when every
                            // returned fav is filtered out below.
                            lastDate = response.getToDate();
                            ArrayList<Fav> newFavs = response.getFavs();
                            FavPreparer.prepareFavs(newFavs, userId);
                            if (newFavs.size() > 0) {
                                // Walks backwards so removing an entry does not shift the ones
                                // still to be checked. With an empty keyword, any fav with at
                                // least one content entry is kept.
                                for (int i = newFavs.size() - 1; i >= 0; i--) {
                                    Fav fav = newFavs.get(i);
                                    if (!containsKeyword(fav.getContentList(), keyword)) {
                                        newFavs.remove(fav);
                                    }
                                }
                            }
                            mergeFavs(newFavs);
                        }
                        return response;
                    }
                });
    }

    @Override
    public ArrayList<ListItem> getItems() {
        ArrayList<ListItem> items = new ArrayList<>();
        final ArrayList<ListItem> subItems = new ArrayList<>();
        for (Fav fav : favs) {
            FavListItem item = new FavListItem();
            item.setType(4);
            // Only type-2 favs get a position. It is the index of the first content entry whose
            // raw title plus description holds the keyword, or 0 if none does.
            if (fav.getType() == 2) {
                item.setPosition(indexOfKeyword(fav.getContentList(), keyword));
            }
            item.setLabel(keyword);
            item.setFavorite(fav);
            subItems.add(item);
        }
        items.addAll(subItems);
        return items;
    }

    @Override
    public void clear() {
        favs = new ArrayList<>();
    }

    // Inserts new favs by date, skipping ids that are already present
    private ArrayList<Fav> mergeFavs(ArrayList<Fav> newFavs) {
        // favs stays newest first by cdate. Example: with cdates [30, 20, 10] and a new fav at 15,
        // the backward scan passes 10 and stops at 20 (j = 1), so the fav is inserted at 2, giving
        // [30, 20, 15, 10].
        ArrayList<Fav> list = new ArrayList<>();

        if (!newFavs.isEmpty()) {
            for (int i = newFavs.size() - 1; i >= 0; i--) {
                Fav fav = newFavs.get(i);
                int index = -1;

                for (int j = favs.size() - 1; j >= 0; j--) {
                    Fav p = favs.get(j);
                    if (fav.id.equals(p.id)) {
                        // -2 becomes -1 after the increment below, so the fav is skipped; only ids
                        // met before the scan stops are compared.
                        index = -2;
                        break;
                    }

                    if (fav.cdate < p.cdate) {
                        index = j;
                        break;
                    }
                }

                // If no larger cdate is found, -1 becomes 0 and the fav goes to the front.
                index++;
                if (index >= 0) {
                    favs.add(index, fav);
                    list.add(fav);
                }
            }
        }

        return list;
    }

    private int indexOfKeyword(ArrayList<MsgContent> contentList, String keyword) {
        for (int i = 0; i < contentList.size(); i++) {
            String content = contentList.get(i).getTitle() + contentList.get(i).getDesc();
            if (content.contains(keyword)) {
                return i;
            }
        }
        return 0;
    }

    private boolean containsKeyword(ArrayList<MsgContent> msgContents, String keyword) {
        for (MsgContent content : msgContents) {
            // HTML is converted to plain text before matching, so markup is not searched, unlike
            // indexOfKeyword, which searches the raw strings.
            String title = RainbowUtil.htmlToSpannable(content.getTitle()).toString();
            String desc = RainbowUtil.htmlToSpannable(content.getDesc()).toString();
            if (title.contains(keyword) || desc.contains(keyword)) {
                return true;
            }
        }
        return false;
    }
}
