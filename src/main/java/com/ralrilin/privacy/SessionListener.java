/*
 * Reacts to session end and start signals from SessionObserverHub's content observers. At a
 * session end, each of three trackers that is pending is cleared, and two of them are stamped with
 * the end time. At a start with a new session id, the id is saved and the memory-boost cooldown
 * and recent-return flags are recomputed.
 */
package com.ralrilin.privacy;

final class SessionListener implements SessionObserverHub.SessionListener {
    final ProcessNameProvider this$0;

    SessionListener(ProcessNameProvider this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onSessionEnd() {
        if (MemoryBoostPrefs.isPending()) {
            MemoryBoostPrefs.setPending(false);
            MemoryBoostPrefs.recordSessionEnd();
        }
        if (DoneBackMainContent.isPending()) {
            DoneBackMainContent.setPending(false);
            DoneBackMainContent.setLastSessionEndTime(System.currentTimeMillis());
        }
        if (SessionTracker.isPending()) {
            SessionTracker.setPending(false);
            SessionTracker.setLastSessionEndTime(System.currentTimeMillis());
        }
    }

    @Override
    public final void onSessionStart(int sessionId) {
        // -1 is the default, so the first start with any other id runs this block; a start that
        // repeats the stored id changes nothing.
        if (PreferenceStore.get(AppContext.getContext(), "optimizer_session").getInt("PREF_KEY_SESSION_ID", -1) != sessionId) {
            PreferenceStore.get(AppContext.getContext(), "optimizer_session").putInt("PREF_KEY_SESSION_ID", sessionId);
            MemoryBoostPrefs.setPending(false);
            CleanCooldown.refresh();
            MemoryBoostPrefs.setCooldownActive(CleanCooldown.isActive());
            // Recently returned means the last session end was under 120000 ms before now. An end
            // 90000 ms ago gives true, and one 150000 ms ago gives false.
            DoneBackMainContent.setRecentlyReturned(System.currentTimeMillis() - DoneBackMainContent.getLastSessionEndTime() < 120000L);
            boolean currentTimeMillis;
            if (System.currentTimeMillis() - SessionTracker.getLastSessionEndTime() < 120000L) {
                currentTimeMillis = true;
            } else {
                currentTimeMillis = false;
            }
            SessionTracker.setRecentlyReturned(currentTimeMillis);
        }
    }
}
