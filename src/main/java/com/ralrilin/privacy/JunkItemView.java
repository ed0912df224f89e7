/*
 * A BaseCallback that also hands out the View it displays.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface JunkItemView extends BaseCallback {
    View getItemView();
}
