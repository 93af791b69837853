/*
 * Started service that turns the static send calls into intents carrying an action string and
 * extras, and onStartCommand hands each action to the SpeechEngine singleton. A one-off speak ends
 * in teardown whether it finishes or fails. pendingResume links hide and show: hide pauses a
 * running engine when the app's process is not in the foreground and sets the flag, and the next
 * show resumes and clears it.
 */
package com.telnevio.pontos.tts;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class SpeechService extends Service {

	public static void sendAddItem(Context context, SpeechItem item) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_ADD);
		intent.putExtra(EXTRA_SPEAK_ITEM, item);
		context.startService(intent);
	}

	public static void sendSpeak(Context context, String text) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_SPEAK);
		intent.putExtra(EXTRA_CONTENT, text);
		context.startService(intent);
	}

	public static void sendSetSpeakingId(Context context, String speakingId) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_SET_MANUL_SPEAKING_ID);
		intent.putExtra(EXTRA_SPEAKING_ID, speakingId);
		context.startService(intent);
	}

	public static void sendStop(Context context) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_STOP);
		context.startService(intent);
	}

	public static void sendClose(Context context) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_CLOSE);
		context.startService(intent);
	}

	public static void sendShow(Context context) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_SHOW);
		context.startService(intent);
	}

	public static void sendHide(Context context) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_HIDE);
		context.startService(intent);
	}

	public static void sendDestroy(Context context) {
		Intent intent = new Intent(context, SpeechService.class);
		intent.setAction(ACTION_DESTROY);
		context.startService(intent);
	}

	private static final String ACTION_ADD = "action_add";
	private static final String ACTION_SPEAK = "action_speak";
	private static final String ACTION_SET_MANUL_SPEAKING_ID = "action_set_manul_speaking_id";

	private static final String ACTION_STOP = "action_stop";
	private static final String ACTION_CLOSE = "action_close";

	private static final String ACTION_SHOW = "action_show";
	private static final String ACTION_HIDE = "action_hide";

	private static final String ACTION_DESTROY = "action_destroy";

	private static final String EXTRA_SPEAK_ITEM = "speak_item";
	private static final String EXTRA_CONTENT = "content";
	private static final String EXTRA_SPEAKING_ID = "speaking_id";

	private SpeechEngine speechEngine;

	/**
	 * Set only by hide after it pauses the engine, so show resumes only a pause this service made.
	 */
	private boolean pendingResume;

	@Override
	public void onCreate() {
		super.onCreate();

		speechEngine = SpeechEngine.getInstance();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as when the system restarts the service, is skipped; each known action
		// maps to one handler and unknown ones do nothing.
		if (intent != null) {
			String action = intent.getAction();

			Log.d(SpeechService.class.getName(), action);

			switch (action) {
				case ACTION_ADD:
					addItem((SpeechItem) intent.getParcelableExtra(EXTRA_SPEAK_ITEM));
					break;
				case ACTION_SPEAK:
					speak(intent.getStringExtra(EXTRA_CONTENT));
					break;
				case ACTION_SET_MANUL_SPEAKING_ID:
					setSpeakingId(intent.getStringExtra(EXTRA_SPEAKING_ID));
					break;
				case ACTION_STOP:
					stop();
					break;
				case ACTION_CLOSE:
					close();
					break;
				case ACTION_SHOW:
					show();
					break;
				case ACTION_HIDE:
					hide();
					break;
				case ACTION_DESTROY:
					destroySpeech();
					break;
			}
		}
		// Keeps the default start mode of Service rather than choosing one here.
		return super.onStartCommand(intent, flags, startId);
	}

	private void addItem(SpeechItem item) {
		speechEngine.addItem(this, item);
	}

	private void speak(String text) {
		// Both outcomes go to teardown, so the engine leaves speaking mode and restores its prior
		// state on success and failure alike.
		speechEngine.speak(this, text, new SpeechEngine.SpeechCallback() {
			@Override
			public void onFinish() {
				teardown();
			}

			@Override
			public void onError() {
				teardown();
			}
		});
	}

	private void setSpeakingId(String speakingId) {
		speechEngine.setManualSpeakingId(speakingId);
	}

	private void teardown() {
		// The TTS side is told the speech is done before the engine ends speaking and restores
		// what it had paused.
		TtsEngine.onSpeechDone(this);

		speechEngine.endSpeaking();
		speechEngine.restoreAfterSpeaking();
	}

	private void stop() {
		speechEngine.stop();
	}

	private void close() {
		// Close, show and hide act on the engine only while it is running; otherwise the request
		// does nothing.
		if (speechEngine.isRunning()) {
			speechEngine.close(this);
		}
	}

	private void show() {
		if (speechEngine.isRunning()) {
			speechEngine.show(this);
		}

		// Runs whether or not the engine is still running, since the flag alone records that hide
		// paused it.
		if (pendingResume) {
			speechEngine.resume(this);
			pendingResume = false;
		}
	}

	private void hide() {
		if (speechEngine.isRunning()) {
			speechEngine.hide();

			// Hiding while the user is still in the app leaves speech playing; only a move to the
			// background pauses it.
			if (!isAppInForeground(this)) {
				speechEngine.pause(this, PauseReason.PAUSE);
				pendingResume = true;
			}
		}
	}

	// Named apart from Context.destroy(), which newer Android declares public.
	private void destroySpeech() {
		speechEngine.destroy();
	}

	// Checks whether this app's main process is running in the foreground.
	private boolean isAppInForeground(Context context) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		// The process named after this package is checked for foreground importance.
		List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
		// A null process list counts as background, which makes hide pause the engine.
		if (processInfos == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (packageName.equals(info.processName)) {
				// Only exact foreground importance counts; a visible but not foreground process,
				// or no process named after the package, is treated as background.
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
