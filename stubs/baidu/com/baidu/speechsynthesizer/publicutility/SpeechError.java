/*
 * Stand-in for the Baidu speech synthesizer SDK: why speaking failed (the TextToSpeech error code
 * and what it means).
 */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {

    public int errorCode;
    public String errorDescription;

    public SpeechError(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }
}
