/*
 * Contract for message search data: set the channel, load or page messages by keyword, fetch more
 * from the server, build list items and clear the results.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;

import java.util.ArrayList;

import rx.Observable;

public interface MsgSource {
    void setChannel(String chid, String chname);

    Observable<ArrayList<Msg>> searchMsgs(String keyword, boolean isAppend);

    Observable<ArrayList<Msg>> loadMsgs(String keyword);

    Observable<GetMsgsResponse> fetchMsgs();

    ArrayList<ListItem> buildItems();

    void clear();
}
