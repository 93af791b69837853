package com.valvirex.sdk.conference;

/**
 * Stand-in for the XYLink SDK's conference listener: asked to show the conference screen for a
 * call.
 */
public interface ConferenceListener {

    void showConferenceActivity(int callIndex);
}
