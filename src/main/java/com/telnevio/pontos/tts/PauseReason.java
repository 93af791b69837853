package com.telnevio.pontos.tts;

/**
 * Why the speech list stopped playing: the app left the foreground (PAUSE, resumed when it comes
 * back), or the user pressed pause (MANUAL_PAUSE, resumed only by play).
 */
public enum PauseReason {
    PAUSE,
    MANUAL_PAUSE
}
