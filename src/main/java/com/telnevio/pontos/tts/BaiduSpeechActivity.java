/*
 * Shows the shared speech queue as a list, with a now-playing footer and pause, play, next and
 * clear controls whose touch handlers drive the SpeechQueue and SpeechEngine singletons. A local
 * broadcast sent through requestRefresh makes refreshList reload the items and set which buttons
 * and footer are visible, while bindItem fills the footer for one item. While resumed, a daemon
 * Timer ticks every 30 seconds and dims the screen after idle time, and a touch on the full-screen
 * view restores brightness. onPause wakes the screen and cancels the timer, and onResume builds a
 * fresh timer, so the two must stay paired.
 */
package com.telnevio.pontos.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import com.telnevio.rainbow.common.base.BaseActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BaiduSpeechActivity extends BaseActivity implements View.OnTouchListener {

	public static boolean isActive = false;

	private SpeechAdapter adapter;

	private SpeechQueue speechQueue;

	private SpeechEngine speechEngine;

	private ViewHolder viewHolder;

	private Timer timer;

	private TimerTask dimTask;

	/**
	 * Set true by a wake or a new timer; a tick clears it, and a tick that finds it already false
	 * dims the screen.
	 */
	private boolean awake;

	private RelativeLayout footer;

	/**
	 * Handles only the refresh action; any other action falls through the switch and is ignored.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				switch (intent.getAction()) {
					case "com.telnevio.rainbow.android.ui.baiduspeechactivity.action.REFRESH_LIST":
						refreshList();
						break;
				}
			}
		}
	};

	/**
	 * Reaches this activity only between registration in onCreate and unregistration in onDestroy,
	 * so a refresh sent while it is paused still updates the list.
	 */
	public static void requestRefresh(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.telnevio.rainbow.android.ui.baiduspeechactivity.action.REFRESH_LIST");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		setContentView(ResourceIds.LayoutIds.tts_activity_speech);

		footer = (RelativeLayout) findViewById(ResourceIds.ViewIds.footer);

		speechEngine = SpeechEngine.getInstance();
		speechQueue = SpeechQueue.getInstance();

		// Keeps the display from sleeping, so idle time is handled only by the brightness changes
		// made by the dim timer.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver,
				new IntentFilter("com.telnevio.rainbow.android.ui.baiduspeechactivity.action.REFRESH_LIST"));

		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

		SpeechEngine.getInstance().setActivityVisible(false);

		// Brightness is restored before the timer is cancelled, so leaving the screen never
		// strands the window at zero brightness.
		wakeScreen();
		// Both objects come from startDimTimer in onResume, which always runs before onPause; a
		// cancelled Timer cannot be scheduled again, hence the new one on each resume.
		dimTask.cancel();
		timer.cancel();
		speechQueue.onActivityPaused(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SpeechEngine.getInstance().setActivityVisible(true);

		startDimTimer();
		// First tick at 30 s only clears awake, second at 60 s dims; with no touch after resume
		// the screen goes dark after 60 s, and a touch in between pushes the dim back.
		timer.schedule(dimTask, 30000, 30000);
		speechQueue.onActivityResumed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}

	private void initViews() {
		ImageView backView = (ImageView) findViewById(ResourceIds.ViewIds.image_view_back);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(ResourceIds.ViewIds.full_screen_view);
		// While not awake, the touch only wakes the screen and is consumed; once awake it returns
		// false so normal handling goes on.
		relativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!awake) {
					wakeScreen();
					return true;
				} else {
					return false;
				}
			}
		});

		ListView listView = (ListView) findViewById(ResourceIds.ViewIds.listView);

		viewHolder = new ViewHolder();
		viewHolder.icon = (ImageView) findViewById(ResourceIds.ViewIds.icon);
		viewHolder.channel = (TextView) findViewById(ResourceIds.ViewIds.channel);
		viewHolder.title = (TextView) findViewById(ResourceIds.ViewIds.title);
		viewHolder.clearView = (TextView) findViewById(ResourceIds.ViewIds.text_view_clear);
		viewHolder.pauseButton = (ImageView) findViewById(ResourceIds.ViewIds.pause);
		viewHolder.playButton = (ImageView) findViewById(ResourceIds.ViewIds.play);
		viewHolder.nextButton = (ImageView) findViewById(ResourceIds.ViewIds.next);

		// The adapter starts on the queue's current list; refreshList later hands it a fresh list
		// from the queue.
		adapter = new SpeechAdapter(this, speechQueue.getItems());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				speechQueue.playAt(BaiduSpeechActivity.this, position);
			}
		});

		// Touch listeners rather than click listeners let each control show a pressed tint on down
		// and restore the normal tint on up.
		viewHolder.pauseButton.setOnTouchListener(this);
		viewHolder.pauseButton.getDrawable().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);
		viewHolder.playButton.setOnTouchListener(this);
		viewHolder.playButton.getDrawable().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);
		viewHolder.nextButton.setOnTouchListener(this);
		viewHolder.nextButton.getDrawable().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);
		viewHolder.clearView.setOnTouchListener(this);

		// Pause starts out visible and play hidden until bindItem or refreshList sets the real
		// state.
		viewHolder.playButton.setVisibility(View.GONE);
	}

	/**
	 * The first tick after the screen was woken only clears the awake flag;
	 * a following tick without any touch in between dims the screen.
	 */
	private void startDimTimer() {
		awake = true;
		// Timer(true) runs on a daemon background thread, so every window change inside the task
		// is posted through runOnUiThread.
		timer = new Timer(true);

		dimTask = new TimerTask() {
			@Override
			public void run() {

				Log.d("timer", String.valueOf(awake));

				if (awake) {
					setAwake(false);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A touch may have woken the screen after this runnable was queued.
							if (awake) {
								return;
							}
							WindowManager.LayoutParams attributes = getWindow().getAttributes();
							// Zero brightness dims the window as far as it goes; wakeScreen sets
							// -1, which returns control to the user's system brightness.
							attributes.screenBrightness = 0.0f;
							getWindow().setAttributes(attributes);
						}
					});
				}
			}
		};
	}

	private void wakeScreen() {

		setAwake(true);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				WindowManager.LayoutParams attributes = getWindow().getAttributes();
				attributes.screenBrightness = -1.0f;
				getWindow().setAttributes(attributes);
			}
		});
	}

	private void setAwake(boolean b) {
		awake = b;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down applies the pressed tint and up restores it and runs the action; other actions such
		// as move are ignored, and returning true consumes every event so the view receives the
		// up.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int id = v.getId();

				if (id == ResourceIds.ViewIds.text_view_clear) {
					((TextView) v).setTextColor(Color.parseColor("#444444"));
				} else if (id == ResourceIds.ViewIds.next) {
					((ImageView) v).getDrawable().setColorFilter(Color.parseColor("#C2C2C2"), PorterDuff.Mode.SRC_ATOP);
				} else if (id == ResourceIds.ViewIds.pause) {
					((ImageView) v).getDrawable().setColorFilter(Color.parseColor("#C2C2C2"), PorterDuff.Mode.SRC_ATOP);
				} else if (id == ResourceIds.ViewIds.play) {
					((ImageView) v).getDrawable().setColorFilter(Color.parseColor("#C2C2C2"), PorterDuff.Mode.SRC_ATOP);
				}

				v.invalidate();

				break;
			}
			case MotionEvent.ACTION_UP: {
				int id = v.getId();

				if (id == ResourceIds.ViewIds.text_view_clear) {
					((TextView) v).setTextColor(Color.parseColor("#FFFFFF"));
					// Clearing happens on release only, so a press that never lifts on this view
					// does nothing.
					speechQueue.clear(this);
				} else if (id == ResourceIds.ViewIds.next) {
					((ImageView) v).getDrawable().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);
					speechQueue.next(this);
				} else if (id == ResourceIds.ViewIds.pause) {
					((ImageView) v).getDrawable().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);

					// MANUAL_PAUSE marks a user pause, apart from the PAUSE reason the service
					// uses when the app goes to the background.
					speechQueue.pause(this, PauseReason.MANUAL_PAUSE);

					viewHolder.playButton.setVisibility(View.VISIBLE);
					viewHolder.pauseButton.setVisibility(View.GONE);
				} else if (id == ResourceIds.ViewIds.play) {
					((ImageView) v).getDrawable().setColorFilter(Color.parseColor("#444444"), PorterDuff.Mode.SRC_ATOP);

					// With an empty queue play does nothing and the buttons keep their current
					// state.
					if (speechQueue.getItems().size() != 0) {
						speechEngine.play(this);

						viewHolder.pauseButton.setVisibility(View.VISIBLE);
						viewHolder.playButton.setVisibility(View.GONE);
					}
				}

				v.invalidate();

				break;
			}
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 更新列表
	 */
	private void refreshList() {
		// Reads the singleton directly rather than the field, so it works with the queue's latest
		// list.
		ArrayList<SpeechItem> items = SpeechQueue.getInstance().getItems();

		adapter.setItems(items);

		// 只单个item的情况按钮不可点
		if (items.size() <= 1) {
			viewHolder.nextButton.setEnabled(false);
		} else {
			viewHolder.nextButton.setEnabled(true);
		}

		// An empty queue hides the footer and leaves play showing, so a later bindItem decides the
		// buttons afresh.
		if (items.size() == 0) {
			viewHolder.pauseButton.setVisibility(View.GONE);
			viewHolder.playButton.setVisibility(View.VISIBLE);

			footer.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * isPlaying chooses which one of pause and play is visible; the placeholder shows until the
	 * image finishes loading.
	 */
	public void bindItem(SpeechItem item, boolean isPlaying) {
		Glide.with(this)
				 .load(item.imageUrl)
				 .placeholder(ResourceIds.DrawableIds.tts_default_img)
				 .into(viewHolder.icon);

		viewHolder.channel.setText(item.channel);
		viewHolder.title.setText(item.title);

		if (isPlaying) {
			viewHolder.pauseButton.setVisibility(View.VISIBLE);
			viewHolder.playButton.setVisibility(View.GONE);
		} else {
			viewHolder.playButton.setVisibility(View.VISIBLE);
			viewHolder.pauseButton.setVisibility(View.GONE);
		}
	}

	private final class ViewHolder {
		private ImageView icon;
		private TextView channel;
		private TextView title;
		private TextView clearView;

		private ImageView pauseButton;
		private ImageView playButton;
		private ImageView nextButton;
	}
}
