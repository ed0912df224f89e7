package com.ralrilin.privacy;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

/**
 * The toolbar's drawer toggle of the main screen.
 */
public class DrawerToggleHelper extends ActionBarDrawerToggle {
    public DrawerToggleHelper(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar) {
        super(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
    }
}
