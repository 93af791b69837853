/*
 * Holds the broadcast action that links GetLocation's sender to the plugin's receiver.
 */
package com.telnevio.rainbow.cordova.bdlocation.consts;

public class Constants
{
    //========== getLocation param ==========//
    public static final String GET_LOCATION_ACTION = "com.telnevio.rainbow.cordova.bdlocation";
}
