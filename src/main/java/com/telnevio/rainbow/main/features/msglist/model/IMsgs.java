/*
 * Declares the message-list model for one channel. It covers choosing the channel, loading pages
 * of messages from the local store or the server, syncing new ones, and keeping an in-memory list
 * with a selection mode. It also acts on messages by replying, deleting, collecting, copying,
 * sharing or opening them. Calls that reach the server either return rx Observables or return
 * nothing.
 */
package com.telnevio.rainbow.main.features.msglist.model;

import android.content.Context;
import android.support.v7.ApiResponse;
import android.support.v7.ResultCallback;

import com.telnevio.rainbow.common.model.Button;
import com.telnevio.rainbow.common.model.ChannelItem;
import com.telnevio.rainbow.common.model.LBSLocation;
import com.telnevio.rainbow.common.model.Msg;
import com.telnevio.rainbow.common.model.MsgContent;
import com.telnevio.rainbow.common.network.response.CreateFavResponse;
import com.telnevio.rainbow.common.network.response.GetMsgsResponse;

import java.util.ArrayList;

import rx.Observable;

public interface IMsgs {
    void shareFromMsg(Context context, MsgContent content, int scene, ResultCallback cb2);//分享自定义消息
    void sendMsgAction(int actionType, ArrayList<Msg> msgs, String uploadUrl, String title, String shareUrl);//发送消息相关的动作
    boolean copy(Context context, Msg msg, int position);
    void openMsg(Msg msg);
    void updateProgress(String mid, int downloadProgress);//更新下载或者上传进度
    void setUploadStatus(Msg msg);//按消息当前状态更新本地状态
    void receiveMsgs(ArrayList<Msg> msgs);
    void readMsgs(ArrayList<Msg> msgs);
    void setChannel(ChannelItem channel);
    void initMsgSyncStamp();
    void setMsgSyncStamp(long syncStamp);
    /**
     * In MsgsModel, isMore asks for the page older than the oldest loaded message, and false
     * starts from the current time.
     */
    Observable<ArrayList<Msg>> getMsgsFromDb(boolean isMore);
    Observable<ArrayList<Msg>> getMsgsToTargetFromDb(String targetMsgId, long targetMsgDate);
    Observable<GetMsgsResponse> getMsgsFromServer(boolean isMore);
    Observable<GetMsgsResponse> syncMsgs();
    /**
     * In MsgsModel, pos 1 places each message by scanning from the list's end and any other value
     * scans from its start; both skip ids already in the list.
     */
    ArrayList<Msg> insertMsgs(ArrayList<Msg> unReadMsgs, int pos);//返回添加到消息列表中的新消息
    void addToList(Msg msg, int pos);
    Observable<ApiResponse> deleteMsgs(ArrayList<Msg> selectMsgs);

    ArrayList<Msg> getMsgs();
    ArrayList<Msg> getSelectMsgs();//获取选中的消息
    long getLastMsgDate();

    void openChannel();
    void deleteMsgsInChannel();
    Observable<CreateFavResponse> collectMsg(Msg msg);
    void checkMode(boolean isSelected);
    boolean isCheckMode();
    void setLastSendLocation(LBSLocation location);//记录最后一次选中的位置
    String getChid();
    String getChannelName();
    String getChannelAppid();
    ArrayList<Button> getMenus();
    Observable<ApiResponse> reply(Msg msg, String text);
    Observable<ApiResponse> deleteSelectMsgs();
    void cancelSelectMsgs();
}
