/*
 * Keyed callback that builds an app-lock view from a string consumer and can refresh it.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface AppLockAdPresenter extends KeyedContent, BaseCallback {
    View createAppLockView(StringConsumer consumer);

    void refresh();
}
