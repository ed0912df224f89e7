package com.ralrilin.privacy;

/**
 * The time a game is played: a stretch starts when the game view comes up (sessionStart) and
 * ends when it goes away; the error that closed the game is kept.
 */
public class GameSession {

    public long sessionStart;
    public long playedMillis;
    public DownloadError error;

    public void reportError(DownloadError error) {
        this.error = error;
    }

    public void end() {
        if (sessionStart > 0) {
            playedMillis += System.currentTimeMillis() - sessionStart;
            sessionStart = 0;
        }
    }

    public void clear() {
        sessionStart = 0;
        playedMillis = 0;
        error = null;
    }
}
