/*
 * Connects the Cordova web layer to the speech queues. initialize hands the activity to
 * SpeechSynthesizerManager and configures the shared ImageLoader that the dialog footer uses for
 * avatars. execute turns each action name into a CMD. It queues ADD items for automatic playback,
 * sends SPEAK text to manual speech with its callback, cancels manual speech on STOP, and on CLOSE
 * both cancels manual speech and clears the automatic queue.
 */
package com.telnevio.rainbow.cordova.speech;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.telnevio.rainbow.cordova.speech.constant.CMD;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSpeechPlugin extends CordovaPlugin {
	public static final String ApiKey = "YOUR_API_KEY";
	public static final String SecretKey = "YOUR_SECRET_KEY";
	private static final String TAG = "BaiduTtsPlugin";
	private static CordovaInterface _cordova;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		_cordova = cordova;
		SpeechSynthesizerManager.init(_cordova.getActivity());
		initImageLoader(_cordova.getActivity());
	}

	@Override
	public boolean execute(String action, CordovaArgs args,
						   CallbackContext callbackContext) throws JSONException {
		// Enum.valueOf throws IllegalArgumentException for an action that is not a CMD name. Every
		// recognised action returns true.
		CMD cmd = CMD.valueOf(action);
		switch(cmd){
			case ADD:
				// The first argument is a JSON string that must contain text, chName and chAvatar;
				// a missing key throws JSONException.
				JSONObject msg = new JSONObject(args.getString(0));
				SpeakItem item = new SpeakItem();
				item.text = msg.getString("text");
				item.status = AutoSpeechSynthesizer.SPEAK_STATUS.NEW;
				item.chname =msg.getString("chName");
				item.icon = msg.getString("chAvatar");
				SpeechSynthesizerManager.addToAuto(item);
				break;
			case SPEAK:
				SpeechSynthesizerManager.addToManul(args.getString(0),callbackContext);
				break;
			case STOP:
				if (SpeechSynthesizerManager.isWorkingManul()) {
					SpeechSynthesizerManager.cancelManul(callbackContext);
				}
				break;
			case CLOSE:
				if (SpeechSynthesizerManager.isWorkingManul()) {
					SpeechSynthesizerManager.cancelManul(callbackContext);
				}
				SpeechSynthesizerManager.clear();
				break;
		}
		return true;
	}

	/**
	 * Must run before any displayImage call. The image loader runs at a lower thread priority,
	 * names disk-cache files by MD5 within 5 MB, and loads the most recently requested image first
	 * (LIFO).
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(5 * 1024 * 1024) // 5 Mb
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
	}
}
