/*
 * Keyed content shown on an activity with its module, origin, toolbar title and labels.
 */
package com.ralrilin.privacy;

import android.app.Activity;

public interface DonePageContentView extends KeyedContent {
    void show(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle);
}
