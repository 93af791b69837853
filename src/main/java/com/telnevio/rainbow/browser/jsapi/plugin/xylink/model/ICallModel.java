package com.telnevio.rainbow.browser.jsapi.plugin.xylink.model;

import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.BaseResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetParticipantResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetRecordUserResponse;
import com.telnevio.rainbow.browser.jsapi.plugin.xylink.common.utils.GetUserResponse;

import java.util.ArrayList;

import rx.b;

/**
 * Meeting, participant and contact operations. Every method returns the server response wrapped in
 * rx.b; device-level calls take a ParticipantItem.Device rather than an id.
 */
public interface ICallModel {
    b<GetParticipantResponse> getParticipants(String meetingId);
    b<BaseResponse> isHost(String meetingId);
    /**
     * The implementation names the second parameter userId.
     */
    b<BaseResponse> getMeetingHost(String meetingId,String hostUserId);
    b<BaseResponse> muteAll(String meetingId);
    b<BaseResponse> endMeeting(String meetingId);
    b<BaseResponse> mute(String meetingId, ParticipantItem.Device device);
    b<BaseResponse> unmute(String meetingId, ParticipantItem.Device device);
    b<BaseResponse> disconnet(String meetingId, ParticipantItem.Device device);
    b<GetRecordUserResponse> getRecordUsers();
    b<GetUserResponse> getContactUsers(String companyId);
    b<GetUserResponse> getDeviceUsers(String companyId);
    b<BaseResponse> invitation(String meetingId, ArrayList<UserItem> users);
}
