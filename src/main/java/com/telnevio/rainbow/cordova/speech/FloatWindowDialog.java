/*
 * Full-screen dialog that shows the speech queue and a footer with the current item's avatar,
 * channel, text and controls. Control views react to touch: ACTION_DOWN tints them, and ACTION_UP
 * restores the tint and calls SpeechSynthesizerManager. The screen is kept on but dimmed after
 * inactivity. A timer ticks every 30 seconds; the first tick after a touch only clears isTouched,
 * and the next tick with no touch in between sets brightness to 0. A touch on the full-screen view
 * while isTouched is false restores brightness. Dismissing the dialog restores brightness and
 * stops the timer.
 */
package com.telnevio.rainbow.cordova.speech;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnevio.rainbow.cordova.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowDialog extends Dialog implements View.OnTouchListener {
	private static final String COLOR_ICON_NORMAL = "#444444";
	private static final String COLOR_ICON_TOUCHED = "#C2C2C2";
	/**
	 * Milliseconds, used as both the delay and the period. The screen therefore dims between 30
	 * and 60 seconds after the last touch that reset brightness.
	 */
	private static final int LOWER_BRIGHTNESS_TIME_OUT = 30000;

	private BaiduSpeechAdapter baiduSpeechAdapter;
	private FooterHolder footerHolder;
	private Context context;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Volatile because the timer thread and the UI thread both read and write it.
	 */
	private volatile boolean isTouched;

	public FloatWindowDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar);

		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Width and height are set on a copy of the current attributes, and the copy is applied
		// after the content view is set.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());

		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		setContentView(R.layout.baidutts_dialog);
		getWindow().setAttributes(lp);
		getWindow().getAttributes().windowAnimations = R.style.baidutts_dialog_anim_style;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setCancelable(true);
		initDialog();
	}

	private void initDialog() {
		RelativeLayout fullScreenView = (RelativeLayout) findViewById(R.id.full_screen_view);
		// A touch counts only when isTouched is false. It then restores brightness and returns
		// true to consume the touch. While isTouched is true the touch is not consumed.
		fullScreenView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (!isTouched)
				{
					resetBrightness();
					return true;
				}
				else {
					return false;
				}
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		LinearLayout close = (LinearLayout) findViewById(R.id.close);
		footerHolder = new FooterHolder();
		footerHolder.icon = (ImageView) findViewById(R.id.icon);
		footerHolder.channel = (TextView) findViewById(R.id.channel);
		footerHolder.text = (TextView) findViewById(R.id.title);
		footerHolder.clear = (TextView) findViewById(R.id.clear);
		footerHolder.pause = (ImageView) findViewById(R.id.pause);
		footerHolder.play = (ImageView) findViewById(R.id.play);
		footerHolder.next = (ImageView) findViewById(R.id.next);

		// Starts from the manager's list; refreshList later replaces it with whatever list it is
		// given.
		baiduSpeechAdapter = new BaiduSpeechAdapter(context, SpeechSynthesizerManager.getSpeakList());
		listView.setAdapter(baiduSpeechAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				SpeechSynthesizerManager.jumpToMsg(position);
			}
		});

		// Close, pause, play, next and clear all go through onTouch, which switches on the view
		// id.
		close.setOnTouchListener(this);
		((ImageView) close.findViewById(R.id.close_icon)).getDrawable()
			.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);

		footerHolder.pause.setOnTouchListener(this);
		footerHolder.pause.getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);

		footerHolder.play.setOnTouchListener(this);
		footerHolder.play.getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);

		footerHolder.next.setOnTouchListener(this);
		footerHolder.next.getDrawable().setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);

		footerHolder.clear.setOnTouchListener(this);

		// Pause is shown first; play appears only after a pause or when the queue empties.
		footerHolder.play.setVisibility(View.GONE);

		// A new timer is made on every show because the timer is cancelled on dismiss, and a
		// cancelled Timer cannot schedule again.
		this.setOnShowListener(new OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				initTimer();
				timer.schedule(timerTask, LOWER_BRIGHTNESS_TIME_OUT, LOWER_BRIGHTNESS_TIME_OUT);
			}
		});

		this.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				resetBrightness();
				timerTask.cancel();
				timer.cancel();
			}
		});
	}

	/**
	 * isTouched starts true, so the first tick only clears the flag and the earliest dimming is at
	 * the second tick.
	 */
	private void initTimer() {
		isTouched = true;
		timer = new Timer(true);
		timerTask = new TimerTask() {

			@Override
			public void run(){
				Log.d("timer", String.valueOf(isTouched));
				if (isTouched) {
					setTouched(false);
				}
				else {
					((Activity)context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isTouched) {
								return;
							}
							android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
							lp.screenBrightness = 0.0f;
							getWindow().setAttributes(lp);
						}
					});
				}
			}
		};
	}

	/**
	 * A brightness of -1 means no override, so the screen returns to the user's own brightness.
	 * The flag is set before posting so that the timer will not dim again before the next full
	 * interval.
	 */
	private void resetBrightness() {
		setTouched(true);
		((Activity)context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = -1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}

	private void setTouched(boolean isTouched) {
		this.isTouched = isTouched;
	}

	/**
	 * Always returns true so the view keeps receiving the gesture through ACTION_UP. Actions other
	 * than down and up are ignored.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.pause:
				((ImageView) v).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
				break;
			case R.id.play:
				((ImageView) v).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
				break;
			case R.id.next:
				((ImageView) v).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
				break;
			case R.id.clear:
				((TextView) v).setTextColor(Color.parseColor(COLOR_ICON_TOUCHED));
				break;
			case R.id.close:
				((ImageView) v.findViewById(R.id.close_icon)).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_TOUCHED), PorterDuff.Mode.SRC_ATOP);
				((TextView) v.findViewById(R.id.close_text)).setTextColor(Color.parseColor(COLOR_ICON_TOUCHED));
				break;
			}
			v.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.pause:
				((ImageView) v).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
				SpeechSynthesizerManager.pause(AutoSpeechSynthesizer.SPEAK_STATUS.PAUSE);
				footerHolder.play.setVisibility(View.VISIBLE);
				footerHolder.pause.setVisibility(View.GONE);
				break;
			case R.id.play:
				((ImageView) v).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
				// Play does nothing on an empty queue.
				if (SpeechSynthesizerManager.getSpeakList().size() != 0) {
					SpeechSynthesizerManager.play();
					footerHolder.pause.setVisibility(View.VISIBLE);
					footerHolder.play.setVisibility(View.GONE);
				}
				break;
			case R.id.next:
				((ImageView) v).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
				// Next acts only when a second item exists, so it never empties the queue.
				if (SpeechSynthesizerManager.getSpeakList().size() > 1) {
					SpeechSynthesizerManager.turnToNextMsg();
				}
				break;
			case R.id.clear:
				((TextView) v).setTextColor(Color.parseColor(COLOR_ICON_NORMAL));
				SpeechSynthesizerManager.clear();
				break;
			case R.id.close:
				((ImageView) v.findViewById(R.id.close_icon)).getDrawable()
					.setColorFilter(Color.parseColor(COLOR_ICON_NORMAL), PorterDuff.Mode.SRC_ATOP);
				((TextView) v.findViewById(R.id.close_text)).setTextColor(Color.parseColor(COLOR_ICON_NORMAL));
				// dismiss also runs the dismiss listener, which restores brightness and cancels
				// the timer.
				dismiss();
				break;
			}
			v.invalidate();
			break;
		}

		return true;
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}

	/**
	 * An empty queue switches the footer to show play and hide pause.
	 */
	public void refreshList(ArrayList<SpeakItem> speakItems) {
		baiduSpeechAdapter.refresh(speakItems);
		if (speakItems.size() == 0) {
			footerHolder.pause.setVisibility(View.GONE);
			footerHolder.play.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * showPause true shows pause and hides play, and false does the reverse. The avatar is loaded
	 * by the ImageLoader that the plugin set up.
	 */
	public void refreshFooter(SpeakItem speakItem, boolean showPause) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(speakItem.icon, footerHolder.icon);
		footerHolder.channel.setText(speakItem.chname);
		footerHolder.text.setText(speakItem.text);
		if (showPause) {
			footerHolder.pause.setVisibility(View.VISIBLE);
			footerHolder.play.setVisibility(View.GONE);
		}
		else {
			footerHolder.play.setVisibility(View.VISIBLE);
			footerHolder.pause.setVisibility(View.GONE);
		}
	}
	private final class FooterHolder {
		private ImageView pause;
		private ImageView play;
		private ImageView next;
		private TextView clear;
		private ImageView icon;
		private TextView channel;
		private TextView text;
	}
}
