package com.telnevio.rainbow.cordova.bdlocation.consts;

/**
 * The actions the page's script asks of BdLocationPlugin (the action string is the constant's name).
 */
public enum CMD
{
    GET_LOCATION
}
