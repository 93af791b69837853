/*
 * Declares the call operations implemented by CallModelImpl. They fall into meeting-level actions
 * keyed by meetingId, per-device actions that also take a participant device, and user lookups
 * keyed by companyId or taking no argument.
 */
package com.telnevio.rainbow.browser.jsapi.plugin.xylink.model;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.BaseResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetParticipantResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetRecordUserResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetUserResponse;

import java.util.ArrayList;

import rx.Observable;

/**
 * Meeting, participant and contact operations. Every method returns the server response wrapped in
 * rx.Observable; device-level calls take a ParticipantItem.Device rather than an id.
 */
public interface ICallModel {
    Observable<GetParticipantResponse> getParticipants(String meetingId);
    Observable<BaseResponse> isHost(String meetingId);
    Observable<BaseResponse> getMeetingHost(String meetingId,String hostUserId);
    Observable<BaseResponse> muteAll(String meetingId);
    Observable<BaseResponse> endMeeting(String meetingId);
    /**
     * Mute, unmute and disconnect target a single participant device within the meeting rather
     * than the whole meeting.
     */
    Observable<BaseResponse> mute(String meetingId, ParticipantItem.Device device);
    Observable<BaseResponse> unmute(String meetingId, ParticipantItem.Device device);
    Observable<BaseResponse> disconnet(String meetingId, ParticipantItem.Device device);
    Observable<GetRecordUserResponse> getRecordUsers();
    Observable<GetUserResponse> getContactUsers(String companyId);
    Observable<GetUserResponse> getDeviceUsers(String companyId);
    /**
     * CallModelImpl sends only non-empty numbers as ids but every user's name, so the two lists it
     * sends need not line up.
     */
    Observable<BaseResponse> invitation(String meetingId, ArrayList<UserItem> users);
}
