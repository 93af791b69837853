/*
 * Contract for the favorites store: a live in-memory list, Rx observables that page from a local
 * cache, fetch or sync from the server and delete an entry, plus helpers that copy, share or
 * forward a favorite's content. The meaning of the boolean and int flags is fixed by the
 * implementation.
 */
package android.support.v7;

import android.content.Context;

import com.telnevio.rainbow.common.model.Fav;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.response.GetFavResponse;

import java.util.ArrayList;

public interface FavDataSource {

    void loadSyncDate();

    ArrayList<Fav> getFavs();

    rx.Observable<ArrayList<Fav>> loadFavPage(boolean scrollToMore);

    rx.Observable<ArrayList<Fav>> loadFavsFrom(String id, long date);

    rx.Observable<GetFavResponse> fetchFavsRemote(boolean paging);

    rx.Observable<GetFavResponse> syncFavs();

    void addFav(Fav fav, int index);

    rx.Observable<ApiResponse> deleteFav(String favId);

    void actOnFav(Fav fav, int action);

    /**
     * 复制收藏内容
     */
    boolean copyFavContent(Context context, Fav fav, int selectIndex);

    /**
     * 分享收藏内容
     */
    void viewMsgContent(Context context, MsgContent mc, int shareType, ResultCallback root);

    /**
     * 转发消息
     */
    void shareMsg(Context context, Msg msg, int mode, String recipient);

    /**
     * Turns a Fav into a Msg so that message-based actions such as shareMsg can run on it.
     */
    Msg convertToMsg(Fav fav);
}
