package com.bridazo.test;

import android.os.Bundle;

import com.ralrilin.privacy.DialogActivity;

/** The base of the app's screens: a DialogActivity whose theme a screen can give. */
public class BaseActivity extends DialogActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Most screens give their theme by overriding getThemeResId(), a few by getThemeId().
        int theme = getThemeId() != 0 ? getThemeId() : getThemeResId();
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        applyStatusBarTint();
        onContentViewSet();
    }

    /** Colours the status bar of this screen once its layout is set; the theme's by default. */
    protected void applyStatusBarTint() {
    }

    /** Called once the screen's layout is set. */
    protected void onContentViewSet() {
    }

    /** The theme of this screen, 0 for the manifest's. */
    protected int getThemeId() {
        return 0;
    }
}
