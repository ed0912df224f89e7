/*
 * Marker interface that extends the Android Menu type without adding members.
 */
package com.ralrilin.privacy;

import android.view.Menu;

public interface MenuItemHost extends Menu {}
