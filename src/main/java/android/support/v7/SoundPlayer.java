/*
 * Plays one raw sound resource at a time: each playSound call builds a new MediaPlayer, starts it,
 * and on completion releases it and calls the listener.
 */
package android.support.v7;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放指定声音。
 *
 */

public class SoundPlayer {

    private MediaPlayer mediaPlayer;

    public SoundPlayer() {

        mediaPlayer = new MediaPlayer();
    }

    /**
     * 播放指定资源ID的声音。
     *
     * @param context 上下文
     * @param resId   资源ID
     */
    public void playSound(Context context, int resId, final OnFinishListener listener) {

        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取系统的媒体音量
        // Writes back the current media volume, so the volume is unchanged here and again at
        // completion.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);// 保持当前音量

        // An idle earlier player is released now; one still playing is left to its own completion
        // listener.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(context, resId);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {

                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);// 恢复系统音量

                arg0.release();
                // Clears the field only if no newer player replaced this one meanwhile.
                if (mediaPlayer == arg0) {
                    mediaPlayer = null;
                }

                listener.onFinish();
            }
        });

        mediaPlayer.start();
    }

    /**
     * 声音播放完毕后回调
     */
    public interface OnFinishListener {

        void onFinish();
    }
}
