package com.telnevio.rainbow.cordova.barcodescanner;

/**
 * The actions the page's script asks of BarcodeScannerPlugin (the action string is the constant's
 * name).
 */
public enum Action
{
    SCAN
}
