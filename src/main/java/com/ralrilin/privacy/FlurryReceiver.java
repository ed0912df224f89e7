/*
 * Registered in the work process for session-end broadcasts. Each broadcast starts a
 * lowest-priority thread running FlurryTimeRecorder, which uses the preference store held here.
 */
package com.ralrilin.privacy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FlurryReceiver extends BroadcastReceiver {
    final ProcessNameProvider this$0;
    final PreferenceStore preferences;

    FlurryReceiver(ProcessNameProvider this$0, PreferenceStore preferenceStore) {
        this.this$0 = this$0;
        this.preferences = preferenceStore;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Thread thread = new Thread(new FlurryTimeRecorder(this));
        thread.setPriority(1);
        thread.start();
    }
}
