package com.telnevio.rainbow.main.module.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Video view of the file preview (layout activity_file_video_preview): plays a local file in an
 * Android VideoView, with the VideoController as its playback controls. The play position is
 * saved under the controller's title when playback pauses or is released, and playback continues
 * from there the next time.
 */
public class VideoPlayer extends FrameLayout {

    public interface OnErrorListener {
        void onError();
    }

    private VideoView videoView;
    private VideoController controller;
    private OnErrorListener errorListener;
    private String path;
    private boolean completed;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setUp(String path) {
        this.path = path;
    }

    /**
     * Attaches the controls and starts playing the file given to setUp. A file that cannot be
     * played is reported to the listener.
     */
    public void setController(VideoController controller, OnErrorListener listener) {
        this.controller = controller;
        this.errorListener = listener;
        // VideoView anchors the controls to its parent, this view.
        videoView.setMediaController(controller);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError();
                }
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Played to the end: the next start begins from the beginning.
                completed = true;
                VideoUtils.savePlayPosition(getContext(), VideoPlayer.this.controller.getTitle(), 0);
            }
        });
        start();
    }

    public void start() {
        VideoPlayerManager.getInstance().setCurrentVideoPlayer(this);
        completed = false;
        videoView.setVideoPath(path);
        long position = VideoUtils.getPlayPosition(getContext(), controller.getTitle());
        if (position > 0) {
            videoView.seekTo((int) position);
        }
        videoView.start();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void pause() {
        if (videoView.isPlaying()) {
            savePosition();
            videoView.pause();
        }
    }

    public void resume() {
        if (!videoView.isPlaying()) {
            completed = false;
            videoView.start();
        }
    }

    public void release() {
        if (!completed) {
            savePosition();
        }
        videoView.stopPlayback();
        if (controller != null) {
            controller.hide();
        }
    }

    private void savePosition() {
        if (controller != null && videoView.getCurrentPosition() > 0) {
            VideoUtils.savePlayPosition(getContext(), controller.getTitle(), videoView.getCurrentPosition());
        }
    }
}
