package com.telnevio.rainbow.cordova.speech;

/**
 * One message of the reading queue: the text read out, the channel's name and avatar shown in the
 * big window's footer, and where its reading stands.
 */
public class SpeakItem {
	public String text;
	public AutoSpeechSynthesizer.SPEAK_STATUS status;
	public String chname;
	public String icon;
}
