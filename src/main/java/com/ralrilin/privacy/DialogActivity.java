package com.ralrilin.privacy;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

/**
 * A screen of the app ({@link BaseActivity2}: one dialog at a time, toolbar-tinted status bar)
 * whose theme a screen can give.
 */
public class DialogActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getDialogThemeResId();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }

    /** The theme of this screen, 0 for the manifest's. */
    protected int getDialogThemeResId() {
        return 0;
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}
