/*
 * Declares a keyed content item that supplies a view to display.
 */
package com.ralrilin.privacy;

import android.view.View;

public interface ReportCard extends KeyedContent {
    View getView();
}
