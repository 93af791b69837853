package com.valvirex.sdk.otf;

/**
 * Stand-in for the XYLink OTF SDK's video cell description: which data source a video cell shows,
 * its state and the participant's name and id.
 */
public class VideoInfo {

    private String dataSourceID;
    private String layoutVideoState;
    private String remoteName;
    private int participantId;
    private int feccOri;

    public String getDataSourceID() {
        return dataSourceID;
    }

    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public String getLayoutVideoState() {
        return layoutVideoState;
    }

    public void setLayoutVideoState(String layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public int getParticipantId() {
        return participantId;
    }

    /** Far-end camera control abilities of the participant's device. */
    public int getFeccOri() {
        return feccOri;
    }

    @Override
    public String toString() {
        return "VideoInfo{dataSourceID=" + dataSourceID + ", state=" + layoutVideoState + ", remoteName=" + remoteName
                + ", participantId=" + participantId + "}";
    }
}
