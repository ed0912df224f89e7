// Stand-in for the maker's push framework (push service, not rebuilt): keeps the last message the
// messaging service hands on, with its fields as extras, and forgets it when the server drops messages.
package com.ralrilin.privacy;

import android.content.Intent;

public final class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    public Intent lastMessage;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void handleMessage(Intent message) {
        lastMessage = message;
    }

    public void onMessagesDeleted() {
        lastMessage = null;
    }
}
