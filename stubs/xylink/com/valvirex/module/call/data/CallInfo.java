package com.valvirex.module.call.data;

/**
 * Stand-in for the XYLink SDK's call description: who calls (number and name) and the call's id.
 */
public class CallInfo {

    private final String callerNumber;
    private final String callerName;
    private final String callId;

    public CallInfo(String callerNumber, String callerName, String callId) {
        this.callerNumber = callerNumber;
        this.callerName = callerName;
        this.callId = callId;
    }

    public String getCallerNumber() {
        return callerNumber;
    }

    public String getCallerName() {
        return callerName;
    }

    public String getCallId() {
        return callId;
    }

    @Override
    public String toString() {
        return "CallInfo{callerNumber=" + callerNumber + ", callerName=" + callerName + ", callId=" + callId + "}";
    }
}
