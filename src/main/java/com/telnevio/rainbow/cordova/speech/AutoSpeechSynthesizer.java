/*
 * Keeps a queue of up to 30 SpeakItems and plays them one at a time through a single
 * SpeechSynthesizer, moving to the next item when the engine reports finish or error. The item at
 * index 0 is the one being spoken, and its status is what the list and footer display. Every
 * change to the queue is pushed to BaiduSpeechWindowManager on the UI thread through
 * refreshListview. Playback is coordinated with SpeechSynthesizerManager's manual speech: adding
 * an item while manual speech runs marks the head INTERRUPT, and play, jumpToMsg and turnToNextMsg
 * cancel manual speech before speaking.
 */
package com.telnevio.rainbow.cordova.speech;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.speechsynthesizer.publicutility.SpeechLogger;

import java.util.ArrayList;

public class AutoSpeechSynthesizer implements SpeechSynthesizerListener {
	/**
	 * Thread most recently started by autoSpeak; pause interrupts it only if it is still alive.
	 */
	private Thread speakThread;
	public static enum SPEAK_STATUS {
		NEW,
		WORKING,
		PAUSE,
		INTERRUPT,
		CANCEL,
		FINISH,
		ERROR
	}

	/**
	 * Static, so each new instance replaces the engine and context that every instance uses.
	 */
	private static SpeechSynthesizer autoSpeechSynthesizer;
	private static Context context;
	/**
	 * addMsg ignores new items once the queue holds this many.
	 */
	private static final int MAX_SIZE = 30;

	/**
	 * Index 0 is the item autoSpeak speaks and the only item whose status updateMsgStatus changes.
	 */
	public static ArrayList<SpeakItem> speakList;

	/**
	 * The context must be an Activity, because it is cast to one here and in every UI-thread post.
	 */
	public AutoSpeechSynthesizer(Context context) {
		this.context = context;
		speakList = new ArrayList<SpeakItem>();

		SpeechLogger.setLogLevel(1);

		autoSpeechSynthesizer = new SpeechSynthesizer(context, "auto", this);
		autoSpeechSynthesizer.setApiKey(BaiduSpeechPlugin.ApiKey, BaiduSpeechPlugin.SecretKey);

		autoSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		((Activity)context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public SpeechSynthesizer getAutoSpeechSynthesizer(){
		return autoSpeechSynthesizer;
	}
	/**
	 * Runs on the speak thread before each utterance, so every item is spoken with the same
	 * parameters.
	 */
	private static void setParams() {
		autoSpeechSynthesizer.setParam("per", "0");
		autoSpeechSynthesizer.setParam("vol", "5");
		autoSpeechSynthesizer.setParam("spd", "5");
		autoSpeechSynthesizer.setParam("pit", "5");
		autoSpeechSynthesizer.setParam("aue", "1");
		autoSpeechSynthesizer.setParam("rate", "4");
	}

	/**
	 * Does nothing on an empty queue. The status is set to WORKING on the caller's thread right
	 * after the start call, so it can be set before the engine has begun speaking.
	 */
	private void autoSpeak() {
		if (speakList.size() != 0) {
			speakThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					setParams();
					SpeakItem currentMsg;
					// The queue can be emptied between the size check and this thread running (for
					// example by clear), so an empty queue ends the thread quietly.
					try {
						currentMsg = speakList.get(0);
					} catch (IndexOutOfBoundsException e) {
						return;
					}

					int ret = getAutoSpeechSynthesizer().speak(currentMsg.text);
					// A nonzero return means speak failed; turnToNextMsg drops the item and calls
					// autoSpeak again for the new head.
					if (ret != 0) {
						turnToNextMsg();
					}
				}
			});
			speakThread.start();
			updateMsgStatus(SPEAK_STATUS.WORKING);
		}
	}

	private void updateMsgStatus(SPEAK_STATUS status) {
		if (speakList.size() > 0) {
			speakList.get(0).status = status;
			refreshListview(speakList);
		}
	}

	public ArrayList<SpeakItem> getSpeakList() {
		if (speakList == null) {
			speakList = new ArrayList<SpeakItem>();
		}
		return speakList;
	}

	/**
	 * Playback starts only when no manual speech is running and the head is still NEW. For
	 * example, adding A to an empty queue makes A the NEW head and starts it, while adding B to [A
	 * WORKING] leaves A playing. If manual speech is running, the head is marked INTERRUPT so the
	 * footer offers play.
	 */
	public void addMsg(SpeakItem speakItem) {
		if (speakList.size() < MAX_SIZE) {
			speakList.add(speakItem);
			if (!SpeechSynthesizerManager.isWorkingManul() && speakList.get(0).status == SPEAK_STATUS.NEW) {
				autoSpeak();
			}
			else if (SpeechSynthesizerManager.isWorkingManul()) {
				speakList.get(0).status = SPEAK_STATUS.INTERRUPT;
			}
			((Activity)context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					BaiduSpeechWindowManager.createSmallWindow(context);
				}
			});
			refreshListview(speakList);
		}
	}

	/**
	 * Cancels the engine first, then empties the queue, refreshes the list and removes the small
	 * window.
	 */
	public void clear() {
		getAutoSpeechSynthesizer().cancel();
		speakList.clear();
		refreshListview(speakList);
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				BaiduSpeechWindowManager.removeSmallWindow(context);
			}
		});
	}

	/**
	 * The given status is recorded only when the engine reports a successful pause, which is a
	 * return value of 0.
	 */
	public void pause(SPEAK_STATUS status) {
		if (speakThread != null && speakThread.isAlive()) {
			speakThread.interrupt();
		}
		int ret = getAutoSpeechSynthesizer().pause();
		if (ret == 0) {
			updateMsgStatus(status);
		}
	}

	/**
	 * A return of 0 from resume means a paused utterance continued. Any other result restarts the
	 * head from the beginning through autoSpeak.
	 */
	public void play() {
		if (SpeechSynthesizerManager.isWorkingManul()) {
			SpeechSynthesizerManager.cancelManul(SpeechSynthesizerManager.callbackContext);
		}

		int ret = getAutoSpeechSynthesizer().resume();
		if (ret == 0) {
			updateMsgStatus(SPEAK_STATUS.WORKING);
		}
		else {
			autoSpeak();
		}
	}

	/**
	 * Drops `position` items from the front so the tapped item becomes the head. For example,
	 * position 2 on [A, B, C] leaves [C]. The engine is not cancelled before the new head is
	 * spoken.
	 */
	public void jumpToMsg(int position) {
		if (SpeechSynthesizerManager.isWorkingManul()) {
			SpeechSynthesizerManager.cancelManul(SpeechSynthesizerManager.callbackContext);
		}

		for (int i = 0; i < position; i++) {
			speakList.remove(0);
		}
		refreshListview(speakList);
		autoSpeak();
	}

	/**
	 * Reached from onSpeechFinish, onError and a failed speak call. It removes the head, then
	 * either closes the small window when the queue is empty or speaks the new head.
	 */
	public void turnToNextMsg() {
		if (speakList.size() != 0) {
			speakList.remove(0);
			refreshListview(speakList);
			if (speakList.size() == 0) {
				((Activity)context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						BaiduSpeechWindowManager.removeSmallWindow(context);
					}
				});
			}
			else {
				if (SpeechSynthesizerManager.isWorkingManul()) {
					SpeechSynthesizerManager.cancelManul(SpeechSynthesizerManager.callbackContext);
				}
				autoSpeak();
			}
		}
	}

	/**
	 * Only the head is ever set to WORKING, so removing a WORKING item cancels the engine and
	 * advances. Any other item is removed in place.
	 */
	public void removeMsg(int postion) {
		if (speakList.get(postion).status == SPEAK_STATUS.WORKING) {
			getAutoSpeechSynthesizer().cancel();
			turnToNextMsg();
		}
		else {
			speakList.remove(postion);
			refreshListview(speakList);
		}
	}

	public void refreshListview(final ArrayList<SpeakItem> speakItems) {
		// Copies the list so that the UI thread renders a fixed list, unaffected by later changes
		// made on other threads.
		final ArrayList<SpeakItem> snapshot = new ArrayList<SpeakItem>(speakItems);
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				BaiduSpeechWindowManager.refreshBigWindowList(snapshot);
			}
		});
	}

	/**
	 * These engine callbacks are intentionally empty. Only cancel, finish and error change the
	 * queue.
	 */
	@Override
	public void onStartWorking(SpeechSynthesizer speechSynthesizer) {
		return;
	}

	@Override
	public void onSpeechStart(SpeechSynthesizer speechSynthesizer) {
		return;
	}

	@Override
	public void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] audioData, boolean isLastData) {
		return;
	}

	@Override
	public void onBufferProgressChanged(SpeechSynthesizer speechSynthesizer, int progress) {
		return;
	}

	@Override
	public void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, int progress) {
		return;
	}

	@Override
	public void onSpeechPause(SpeechSynthesizer speechSynthesizer) {
		return;
	}

	@Override
	public void onSpeechResume(SpeechSynthesizer speechSynthesizer) {
		return;
	}

	@Override
	public void onCancel(SpeechSynthesizer speechSynthesizer) {
		// Marks the head CANCEL, and does nothing if the queue has already been emptied.
		updateMsgStatus(SPEAK_STATUS.CANCEL);
	}

	@Override
	public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
		turnToNextMsg();
	}

	@Override
	public void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError) {
		turnToNextMsg();
	}
}
