/*
 * Plays an audio file passed as JSON in the "file_item" extra with a MediaPlayer, starting as soon
 * as the screen opens. play prepares the player once, guarded by prepared, then starts a Timer
 * that every 10 ms copies the playback position to the seek bar unless the user is dragging it.
 * The timer task and onDestroy both lock on the activity, so the timer never reads a player that
 * is being released. When preparation fails, a notice with an option to open the file elsewhere
 * replaces the player controls. onPause and onResume pause and restart playback around leaving the
 * screen.
 */
package com.telnevio.rainbow.main.features.filemanager;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.main.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePreviewActivity extends BaseActivity {

    private FileItem fileItem;
    private ToolsBar toolbar;
    private ImageView playButton;
    private ImageView pauseButton;
    private SeekBar seekBar;
    private TextView timeView;

    private LinearLayout voiceLayout;
    private LinearLayout voiceNoticeLayout;
    private ImageView voiceAvatar;
    private TextView voiceNameView;
    private Button openIntentButton;
    private Intent intent;
    private Context context;

    private MediaPlayer mediaPlayer;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * True while the user drags the seek bar, so the timer does not overwrite the thumb position.
     */
    private boolean seeking = false;
    /**
     * Set after the first preparation attempt, whether it succeeded or not; from then on play only
     * calls start.
     */
    private boolean prepared = false;
    /**
     * Records that onPause stopped playback, so onResume restarts only what it paused.
     */
    private boolean resumeOnReturn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String fileItemString = this.getIntent().getStringExtra("file_item");
        // Parsed before setContentView and applyFontTheme, since applyFontTheme ends by starting
        // playback, which reads fileItem.path.
        fileItem = new Gson().fromJson(fileItemString, FileItem.class);

        setContentView(R.layout.activity_file_voice_preview);
        applyFontTheme();

        context = this;
    }

    private void applyFontTheme() {
        voiceLayout = (LinearLayout) this.findViewById(R.id.voice_layout);
        voiceNoticeLayout = (LinearLayout) this.findViewById(R.id.voice_notice_layout);
        voiceAvatar = (ImageView) this.findViewById(R.id.voice_avatar);
        voiceNameView = (TextView) this.findViewById(R.id.voice_name);
        openIntentButton = (Button) this.findViewById(R.id.open_intent);
        openIntentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(context, getString(R.string.file_can_not_find_another_application));
                }
            }
        });

        toolbar = (ToolsBar) this.findViewById(R.id.toolbar);
        if (null != fileItem) {
            toolbar.setTitle(fileItem.name);
        }
        playButton = (ImageView) this.findViewById(R.id.voice_play);
        playButton.setOnClickListener(new PlayPauseListener());
        pauseButton = (ImageView) this.findViewById(R.id.voice_pause);
        pauseButton.setOnClickListener(new PlayPauseListener());
        seekBar = (SeekBar) this.findViewById(R.id.voice_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        timeView = (TextView) this.findViewById(R.id.voice_time);
        // The player exists before play() runs at the end of this method, so playback begins as
        // soon as the views are bound.
        mediaPlayer = new MediaPlayer();

        play();
    }

    private void play() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        if(mediaPlayer != null){
            // Setting the data source and preparing happen once per activity; later calls skip
            // straight to start.
            if (!prepared) {
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(fileItem.path);
                    // Synchronous prepare blocks until the file is ready and throws IOException
                    // for an unreadable file, which leads to the notice.
                    mediaPlayer.prepare();
                    setPlaybackAvailable(true);
                } catch (IllegalArgumentException e) {
                    setPlaybackAvailable(false);
                } catch (IllegalStateException e) {
                    setPlaybackAvailable(false);
                } catch (IOException e) {
                    setPlaybackAvailable(false);
                }
                showDuration();
                // The seek bar range equals the duration in milliseconds, so progress and position
                // share one unit: 30000 ms into a 125000 ms track, the thumb sits at 30000 of
                // 125000.
                seekBar.setMax(mediaPlayer.getDuration());
                progressTimer = new Timer();
                progressTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Locks the activity, as onDestroy does, so the null check and
                        // getCurrentPosition see the same live player.
                        synchronized (VoicePreviewActivity.this) {
                            if(!seeking && mediaPlayer != null) {
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                            }
                        }
                    }
                };
                // Runs at once and then every 10 ms on the timer's own thread.
                progressTimer.schedule(progressTask, 0, 10);
                prepared = true;
            }

            mediaPlayer.start();
        }
    }

    /**
     * True shows the playback controls; false swaps in the notice with the file's icon and name,
     * and offers an external app when FileOpener returns an intent.
     */
    private void setPlaybackAvailable(boolean playbackAvailable) {
        if (playbackAvailable) {
            voiceLayout.setVisibility(View.VISIBLE);
            voiceNoticeLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            voiceNoticeLayout.setVisibility(View.VISIBLE);
            voiceAvatar.setImageResource(fileItem.avatar);
            voiceNameView.setText(fileItem.name);
            intent = com.telnevio.rainbow.main.features.filemanager.FileOpener.getOpenIntent(fileItem.path);
            if ( null != intent ) {
                openIntentButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void pause() {
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        // Only pauses; the position is kept, so a later play continues from it.
        mediaPlayer.pause();
    }

    private void showDuration() {
        if (mediaPlayer!=null) {
            // Duration in milliseconds, formatted as total minutes and seconds. 125000 ms shows
            // as 02:05.
            int secondEdge = mediaPlayer.getDuration();
            int totalSeconds = secondEdge / 1000;
            String time = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops future ticks; a tick already running is held off by the lock below.
        progressTimer.cancel();
        progressTask.cancel();
        // Reset before release. The field is then nulled so the null checks in onPause,
        // onResume and the timer task skip it.
        synchronized (this) {
            if(mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses only if playing, so a track the user paused stays paused on return.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            resumeOnReturn = true;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A resume restarts playback only if onPause paused it.
        if (resumeOnReturn && mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
        resumeOnReturn = false;
        super.onResume();
    }

    /**
     * One listener serves both buttons and tells them apart by view id.
     */
    class PlayPauseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.voice_play) {
                play();
            } else if (id == R.id.voice_pause) {
                pause();
            }
        }
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress reaching the full duration means the track ended: the controls switch back
            // to play and the bar returns to 0, while prepared stays true so the next play only
            // calls start.
            if (progress == mediaPlayer.getDuration()) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                seekBar.setProgress(0);
                prepared = true;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the timer from moving the thumb while it is being dragged.
            seeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Jumps to the dragged position in milliseconds and starts playback if it was paused,
            // so releasing the thumb leaves the track playing.
            mediaPlayer.seekTo(seekBar.getProgress());
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
            seeking = false;
        }
    }

}
