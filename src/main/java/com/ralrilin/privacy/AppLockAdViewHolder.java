/*
 * Keyed callback wrapper around a single ready-made view.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface AppLockAdViewHolder extends KeyedContent, BaseCallback {
    View getView();
}
