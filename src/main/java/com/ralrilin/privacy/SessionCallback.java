/*
 * Receives Custom Tabs callbacks from the service and relays each one to the main thread. Every
 * method wraps its arguments in a matching Runnable and posts it to a Handler on the main looper,
 * but only while callback is non-null.
 */
package com.ralrilin.privacy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

final class SessionCallback extends ICustomTabsCallback.Stub {
    final CustomTabsCallback callback;
    final CustomTabsClient outer;
    private Handler handler;


    SessionCallback(CustomTabsClient customTabsClient) {

        super();
        // Posting to a main-looper Handler moves the work off the binder thread that delivers
        // these calls.
        this.handler = new Handler(Looper.getMainLooper());
        this.outer = customTabsClient;
        this.callback = null;
    }

    @Override
    final public void onNavigationEvent(int navigationEvent, Bundle bundle) {

        NavigationEventTask task;
        if (callback != null) {
            task = new NavigationEventTask(this, navigationEvent, bundle);
            handler.post(task);
        }
    }

    @Override
    final public void onMessageChannelReady(Bundle bundle) {
        ChannelReadyTask task;
        if (callback != null){
            task = new ChannelReadyTask(this,bundle);
            handler.post(task);
        }
    }

    @Override
    final public void extraCallback(String string, Bundle bundle) {
        ExtraCallbackTask task;
        if (callback != null){
            task = new ExtraCallbackTask(this, string, bundle);
            handler.post(task);
        }
    }

    @Override
    public final void onPostMessage(String string, Bundle bundle) {
        PostMessageTask task;
        if (callback != null) {
            task = new PostMessageTask(this, string, bundle);
            handler.post(task);
        }
    }
}
