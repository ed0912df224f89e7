package com.ralrilin.privacy;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The lists' item animator: rows fade and move as they are added, removed or changed.
 */
public class ItemAnimator2 extends DefaultItemAnimator {
}
