/*
 * Stand-in for the Baidu speech synthesizer SDK's log switch. No effect here: the stand-in
 * synthesizer hands on to Android's TextToSpeech and writes no SDK log.
 */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechLogger {

    public static void setLogLevel(int level) {
    }
}
