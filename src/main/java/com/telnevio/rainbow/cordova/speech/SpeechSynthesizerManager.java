package com.telnevio.rainbow.cordova.speech;

import android.app.Activity;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;

/**
 * The two readers of BaiduSpeechPlugin: the automatic one (AutoSpeechSynthesizer), which reads the
 * queued messages one after the other, and the manual one, which reads one text the page asks for
 * at once (SPEAK). A manual reading interrupts the queue; the queue's head is then offered for play
 * again. The manual call is answered when its reading ends: success "FINISH" or "CANCEL", error
 * "ERROR" (the SPEAK_STATUS names).
 */
public class SpeechSynthesizerManager {
	/**
	 * The callback of the manual reading in progress.
	 */
	public static CallbackContext callbackContext;

	private static AutoSpeechSynthesizer autoSpeechSynthesizer;
	private static SpeechSynthesizer manulSpeechSynthesizer;
	private static boolean workingManul = false;

	public static void init(Activity activity) {
		autoSpeechSynthesizer = new AutoSpeechSynthesizer(activity);
		manulSpeechSynthesizer = new SpeechSynthesizer(activity, "manul", new ManulListener());
		manulSpeechSynthesizer.setApiKey(BaiduSpeechPlugin.ApiKey, BaiduSpeechPlugin.SecretKey);
	}

	public static void addToAuto(SpeakItem item) {
		autoSpeechSynthesizer.addMsg(item);
	}

	/**
	 * Reads text now: a queued message being read is interrupted, an earlier manual reading is
	 * cancelled (and its caller told so).
	 */
	public static synchronized void addToManul(String text, CallbackContext cb) {
		ArrayList<SpeakItem> speakList = autoSpeechSynthesizer.getSpeakList();
		if (speakList.size() > 0 && speakList.get(0).status == AutoSpeechSynthesizer.SPEAK_STATUS.WORKING) {
			autoSpeechSynthesizer.pause(AutoSpeechSynthesizer.SPEAK_STATUS.INTERRUPT);
		}
		if (workingManul) {
			cancelManul(callbackContext);
		}
		callbackContext = cb;
		workingManul = true;
		int ret = manulSpeechSynthesizer.speak(text);
		if (ret != 0) {
			finishManul(AutoSpeechSynthesizer.SPEAK_STATUS.ERROR);
		}
	}

	public static synchronized boolean isWorkingManul() {
		return workingManul;
	}

	/**
	 * Stops the manual reading; the reading's own callback and cb (the caller that asked for the
	 * stop, if another) are told "CANCEL".
	 */
	public static synchronized void cancelManul(CallbackContext cb) {
		workingManul = false;
		CallbackContext pending = callbackContext;
		callbackContext = null;
		manulSpeechSynthesizer.cancel();
		if (pending != null && pending != cb) {
			pending.success(AutoSpeechSynthesizer.SPEAK_STATUS.CANCEL.toString());
		}
		if (cb != null) {
			cb.success(AutoSpeechSynthesizer.SPEAK_STATUS.CANCEL.toString());
		}
	}

	private static synchronized void finishManul(AutoSpeechSynthesizer.SPEAK_STATUS status) {
		if (!workingManul) {
			return;
		}
		workingManul = false;
		CallbackContext cb = callbackContext;
		callbackContext = null;
		if (cb != null) {
			if (status == AutoSpeechSynthesizer.SPEAK_STATUS.FINISH) {
				cb.success(status.toString());
			} else {
				cb.error(status.toString());
			}
		}
	}

	public static void clear() {
		autoSpeechSynthesizer.clear();
	}

	public static ArrayList<SpeakItem> getSpeakList() {
		return autoSpeechSynthesizer.getSpeakList();
	}

	public static void removeMsg(int position) {
		autoSpeechSynthesizer.removeMsg(position);
	}

	public static void jumpToMsg(int position) {
		autoSpeechSynthesizer.jumpToMsg(position);
	}

	public static void pause(AutoSpeechSynthesizer.SPEAK_STATUS status) {
		autoSpeechSynthesizer.pause(status);
	}

	public static void play() {
		autoSpeechSynthesizer.play();
	}

	public static void turnToNextMsg() {
		autoSpeechSynthesizer.turnToNextMsg();
	}

	private static final class ManulListener implements SpeechSynthesizerListener {
		@Override
		public void onStartWorking(SpeechSynthesizer synthesizer) {
		}

		@Override
		public void onSpeechStart(SpeechSynthesizer synthesizer) {
		}

		@Override
		public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData, boolean isLastData) {
		}

		@Override
		public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {
		}

		@Override
		public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {
		}

		@Override
		public void onSpeechPause(SpeechSynthesizer synthesizer) {
		}

		@Override
		public void onSpeechResume(SpeechSynthesizer synthesizer) {
		}

		@Override
		public void onCancel(SpeechSynthesizer synthesizer) {
		}

		@Override
		public void onSpeechFinish(SpeechSynthesizer synthesizer) {
			finishManul(AutoSpeechSynthesizer.SPEAK_STATUS.FINISH);
		}

		@Override
		public void onError(SpeechSynthesizer synthesizer, SpeechError error) {
			finishManul(AutoSpeechSynthesizer.SPEAK_STATUS.ERROR);
		}
	}
}
