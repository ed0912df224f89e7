/*
 * Spreads two main-process startup steps over successive idle passes of the queue it is added to,
 * tracking its progress in state.
 */
package com.ralrilin.privacy;

import android.os.MessageQueue;

final class DeferredInitIdleHandler implements MessageQueue.IdleHandler {
    private int state;
    final ProcessNameProvider this$0;

    DeferredInitIdleHandler(ProcessNameProvider this$0) {
        this.this$0 = this$0;
        this.state = 0;
    }

    // Runs one deferred startup step per idle pass and detaches once all steps are done
    @Override
    public final boolean queueIdle() {
        // The first pass starts IdleTaskRunner and the second flags a first-launch user. Returning
        // true keeps the handler queued, and the third pass, at state 2, returns false so the
        // queue removes it.
        switch (state) {
            case 0:
                IdleTaskRunner.Companion.start();
                break;
            case 1:
                if (AlertConditions.isFirstLaunch()) {
                    PreferenceStore.get(AppContext.getContext(), "PREF_FILE_EXTERNAL_ADS_UTILS").writeBoolean("PREF_KEY_IS_EXTERNAL_ADS_NEW_USER", true);
                    break;
                }
                break;
            default:
                return false;
        }
        state++;
        return true;
    }
}
