/*
 * Holds mutable session fields in a process-wide singleton, created lazily with double-checked
 * locking; the timestamps use -1 for not yet set.
 */
package com.ralrilin.privacy;

public class SessionState {

    private static volatile SessionState instance;
    public String tag = "";
    public boolean active;
    public long pageStartTime = -1;
    public long pageEndTime = -1;
    long sessionStartTime = -1;
    long sessionEndTime  = -1;

    private SessionState() {
    }

    public static SessionState getInstance() {
        if (instance == null) {
            synchronized (SessionState.class) {
                if (instance == null) {
                    instance = new SessionState();
                }
            }
        }

        return instance;
    }
}
