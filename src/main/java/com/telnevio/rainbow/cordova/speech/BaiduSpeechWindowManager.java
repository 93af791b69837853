package com.telnevio.rainbow.cordova.speech;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telnevio.rainbow.cordova.R;

import java.util.ArrayList;

/**
 * The windows of the reading queue: a small round button floating over the activity while
 * messages are queued, and the big window (FloatWindowDialog, the list with its player footer)
 * that the button opens. Called on the UI thread.
 */
public class BaiduSpeechWindowManager {
	// size and margin of the small window, in dp
	private static final int SMALL_WINDOW_SIZE = 48;
	private static final int SMALL_WINDOW_MARGIN = 16;

	private static ImageView smallWindow;
	private static FloatWindowDialog bigWindow;

	/**
	 * Shows the small window at the lower right of the activity, once.
	 */
	public static void createSmallWindow(final Context context) {
		if (smallWindow != null) {
			return;
		}
		ViewGroup content = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		int size = dpToPx(context, SMALL_WINDOW_SIZE);
		int margin = dpToPx(context, SMALL_WINDOW_MARGIN);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.RIGHT);
		params.setMargins(margin, margin, margin, margin);
		smallWindow = new ImageView(context);
		smallWindow.setImageResource(R.drawable.tts_default_img);
		smallWindow.setScaleType(ImageView.ScaleType.FIT_CENTER);
		smallWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				createBigWindow(context);
			}
		});
		content.addView(smallWindow, params);
	}

	/**
	 * Takes the small window away, and the big one with it.
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindow != null) {
			ViewGroup parent = (ViewGroup) smallWindow.getParent();
			if (parent != null) {
				parent.removeView(smallWindow);
			}
			smallWindow = null;
		}
		removeBigWindow();
	}

	public static void createBigWindow(Context context) {
		if (bigWindow == null) {
			bigWindow = new FloatWindowDialog(context);
		}
		bigWindow.show();
		bigWindow.refreshList(SpeechSynthesizerManager.getSpeakList());
	}

	public static void removeBigWindow() {
		if (bigWindow != null) {
			if (bigWindow.isShowing()) {
				bigWindow.dismiss();
			}
			bigWindow = null;
		}
	}

	public static void refreshBigWindowList(ArrayList<SpeakItem> speakItems) {
		if (bigWindow != null && bigWindow.isShowing()) {
			bigWindow.refreshList(speakItems);
		}
	}

	public static void refreshBigWindowFooter(SpeakItem speakItem, boolean showPause) {
		if (bigWindow != null && bigWindow.isShowing()) {
			bigWindow.refreshFooter(speakItem, showPause);
		}
	}

	private static int dpToPx(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
