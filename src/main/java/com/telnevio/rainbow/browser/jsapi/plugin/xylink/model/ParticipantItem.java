package com.telnevio.rainbow.browser.jsapi.plugin.xylink.model;

/**
 * One participant of the meeting, as the meeting service lists it: the shown name, whether the
 * participant's audio is muted, and the device the host controls (mute, unmute, disconnect take
 * it back as it came). meetingHost is set on screen when this user holds host rights, and is not
 * read from the server.
 */
public class ParticipantItem {
    private String name;
    private boolean inMute;
    private Device device;
    private transient boolean meetingHost;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInMute() {
        return inMute;
    }

    public void setInMute(boolean inMute) {
        this.inMute = inMute;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public boolean isMeetingHost() {
        return meetingHost;
    }

    public void setMeetingHost(boolean meetingHost) {
        this.meetingHost = meetingHost;
    }

    /**
     * The participant's terminal in the meeting: its id, call number and device type.
     */
    public static class Device {
        private String deviceId;
        private String callNumber;
        private int deviceType;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getCallNumber() {
            return callNumber;
        }

        public void setCallNumber(String callNumber) {
            this.callNumber = callNumber;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }
    }
}
