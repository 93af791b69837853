package com.valvirex.sdk.otf;

/**
 * Stand-in for the XYLink OTF SDK's participant roster. Rosters come from a call server, which
 * the stand-in NemoSDK never reaches, so none is made.
 */
public class RosterWrapper {
}
