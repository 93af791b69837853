/*
 * Declares how messages are persisted per user and channel: saving, keyword search across all
 * channels or within one, cursor-paged reads with an optional since bound, and in-place updates of
 * status, reply content and upload progress all return Observables. Deleting listed messages or a
 * whole channel comes back as a Callable task that the caller runs.
 */
package android.support.v7;

import com.telnevio.rainbow.common.model.Msg;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import rx.Observable;

public interface MsgStore {

    public Observable<Boolean> saveMsgs(String uid, ArrayList<Msg> msgs);

    public Observable<ArrayList<Msg>> queryMsgsByKeyword(String uid, String keyword);

    public Observable<ArrayList<Msg>> queryMsgsPagedByKeyword(String uid, String chid, long date, String id, String keyword, int limit);

    public Observable<ArrayList<Msg>> queryMsgsPaged(String uid, String chid, long date, String id, int limit);

    public Observable<ArrayList<Msg>> queryMsgsPagedSince(String uid, String chid, long date, String id, int limit, long since);

    public Observable<Void> updateMsgStatus(String uid, String chid, ArrayList<String> ids, int status);

    public Observable<Boolean> updateReplyContent(String uid, String chid, String id, String replyContent);

    public Observable<Boolean> updateUploadProgress(String uid, String chid, String id, int progress);

    public Callable<Void> deleteMsgsTask(String uid, String chid, ArrayList<String> ids);

    public Callable<Void> deleteAllMsgsTask(String uid, String chid);
}
