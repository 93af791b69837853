/*
 * Exposes meeting, participant and contact operations by forwarding each call to a shared
 * RetrofitHttpClient and composing the returned Observable with the RxSchedulers.ioToMain()
 * transformer. One lazily created instance holds the client, and its constructor calls
 * initXYLinkAPI on that client before any request method can be reached. Nearly every method
 * passes its arguments straight through. The exception is invitation, which first turns the
 * UserItem list into separate number and name lists.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.model;

import android.content.Context;
import android.support.v7.RxSchedulers;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.BaseResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetParticipantResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetRecordUserResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetUserResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.RetrofitHttpClient;

import java.util.ArrayList;

import rx.Observable;

public class CallModelImpl implements ICallModel {
    private Context context;
    private static CallModelImpl instance;
    private RetrofitHttpClient retrofitHttpClient;

    /**
     * Only the first call's context is stored. Later calls return the existing instance and ignore
     * the context they pass.
     */
    public static CallModelImpl getInstance(Context context){
        if (instance == null) {
            instance = new CallModelImpl(context);
        }

        return instance;
    }

    private CallModelImpl(Context context) {
        this.context  = context;
        retrofitHttpClient = RetrofitHttpClient.getInstance();
        // Runs once, before any request method can be used, since the private constructor is the
        // only way to get an instance.
        retrofitHttpClient.initXYLinkAPI();
    }

    @Override
    public Observable<GetParticipantResponse> getParticipants(String meetingId) {
        // Every method here applies the same ioToMain transform, so callers get one consistent
        // scheduling for all requests.
        return retrofitHttpClient.getParticipants(meetingId)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> isHost(String meetingId) {
        return retrofitHttpClient.isHost(meetingId)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> getMeetingHost(String meetingId, String userId) {
        return retrofitHttpClient.getMeetingHost(meetingId, userId)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> muteAll(String meetingId) {
        return retrofitHttpClient.muteAll(meetingId)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> endMeeting(String meetingId) {
        return retrofitHttpClient.endMeeting(meetingId)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> mute(String meetingId, ParticipantItem.Device device) {
        return retrofitHttpClient.mute(meetingId, device)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> unmute(String meetingId, ParticipantItem.Device device) {
        return retrofitHttpClient.unmute(meetingId, device)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> disconnet(String meetingId, ParticipantItem.Device device) {
        return retrofitHttpClient.disconnet(meetingId, device)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<GetRecordUserResponse> getRecordUsers() {
        return retrofitHttpClient.getRecordUsers()
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<GetUserResponse> getContactUsers(String companyId) {
        return retrofitHttpClient.getContactUsers(companyId)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<GetUserResponse> getDeviceUsers(String companyId) {
        return retrofitHttpClient.getDeviceUsers(companyId)
                .compose(RxSchedulers.ioToMain());
    }

    @Override
    public Observable<BaseResponse> invitation(String meetingId, ArrayList<UserItem> users) {
        // A number goes into ids only when it is non-empty. isEmpty is called on every number, so
        // a null number throws NullPointerException.
        ArrayList<String> ids = new ArrayList<>();
        for (UserItem user : users) {
            if (!user.getNumber().isEmpty()) {
                ids.add(user.getNumber());
            }
        }

        // Names are collected for every user, including those skipped above, so the two lists can
        // differ in length: users A with number 101 and B with an empty number give ids [101] and
        // names [A, B].
        ArrayList<String> names = new ArrayList<>();
        for (UserItem user : users) {
            names.add(user.getName());
        }

        return retrofitHttpClient.invitation(meetingId, ids, names)
                .compose(RxSchedulers.ioToMain());
    }
}
