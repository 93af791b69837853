package com.telnevio.rainbow.cordova.speech.constant;

/**
 * The actions the page's script asks of BaiduSpeechPlugin (the action string is the constant's
 * name): queue a message for reading, read a text now, stop that reading, stop and empty the queue.
 */
public enum CMD {
    ADD,
    SPEAK,
    STOP,
    CLOSE
}
