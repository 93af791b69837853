package com.telnevio.rainbow.main.module.video;

/**
 * Keeps the VideoPlayer that played last, so a screen can pause, resume and release it from its
 * lifecycle callbacks.
 */
public class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private VideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * A new player releases the one that played before it.
     */
    public void setCurrentVideoPlayer(VideoPlayer player) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.release();
        }
        currentPlayer = player;
    }

    public void pause() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public void resume() {
        if (currentPlayer != null) {
            currentPlayer.resume();
        }
    }

    public void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
