package com.ralrilin.privacy;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bridazo.test.util.StatusBarUtils;

/**
 * An activity that shows at most one dialog at a time and dismisses it when it is destroyed;
 * a screen can give its own theme, and its toolbar colour tints the status bar. Its starts and
 * stops count in the app's sessions.
 */
public class DialogActivity extends AppCompatActivity {

    private Dialog dialog;
    private boolean backPressed;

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

    /** Shows the dialog in place of the one shown before; false when the screen is finishing. */
    public boolean showDialog(Dialog dialog) {
        if (isFinishing()) {
            return false;
        }
        dismissDialog();
        this.dialog = dialog;
        dialog.show();
        return true;
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Gives the status bar the colour of the toolbar, when the toolbar has a plain colour. */
    protected void tintStatusBarFromToolbar() {
        Toolbar toolbar = findToolbar();
        if (toolbar != null) {
            Drawable background = toolbar.getBackground();
            if (background instanceof ColorDrawable) {
                StatusBarUtils.setStatusBarColor(this, ((ColorDrawable) background).getColor());
            }
        }
    }

    private Toolbar findToolbar() {
        return findToolbar(getWindow().getDecorView());
    }

    private static Toolbar findToolbar(android.view.View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        tintStatusBarFromToolbar();
    }

    /** BaseActivity2 reports its own starts and stops to the session tracker; other screens here. */
    private boolean reportsSession() {
        return !(this instanceof BaseActivity2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        backPressed = false;
        if (reportsSession()) {
            SessionReporter.onActivityStart2(this);
        }
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (reportsSession()) {
            SessionReporter.onActivityStop2(this, backPressed);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        super.onDestroy();
    }
}
