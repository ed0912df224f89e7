package com.bridazo.test.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status and navigation bar styling. The screens lay their content out under a transparent
 * status bar and pad it by {@link #getStatusBarHeight(Context)}; the many method names below
 * are the names the screens call that step by.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lets the window draw under a transparent status bar. */
    public static void layoutUnderStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /** Sets the status bar colour and the navigation bar colour. */
    public static void setStatusBar(Activity activity, int statusBarColor, int navigationBarColor) {
        setStatusBarColor(activity, statusBarColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(navigationBarColor);
        }
    }

    public static void setStatusBarColors(Activity activity, int statusBarColor, int navigationBarColor) {
        setStatusBar(activity, statusBarColor, navigationBarColor);
    }

    /** The colour darkened by the alpha (0-255), as a status bar over that colour shows it. */
    public static int getStatusBarColor(int color, int alpha) {
        float a = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * a + 0.5), (int) (Color.green(color) * a + 0.5), (int) (Color.blue(color) * a + 0.5));
    }

    /** A view of the status bar's height and the colour, to stand where the bar is. */
    public static View createStatusBarView(Context context, int color) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context)));
        view.setBackgroundColor(color);
        return view;
    }

    public static void setTranslucentNavigation(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void setTranslucentNavigationBar(Activity activity) { setTranslucentNavigation(activity); }
    public static void applyTranslucentNavigation(Activity activity) { setTranslucentNavigation(activity); }
    public static void setupTranslucentNavigation(Activity activity) { setTranslucentNavigation(activity); }
    public static void makeNavigationBarTransparent(Activity activity) { setTranslucentNavigation(activity); }

    public static void setTranslucent(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setTranslucentStatus(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setTranslucentStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setupTranslucentStatus(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyTranslucentStatus(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyTranslucentStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void enableTranslucentStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void makeStatusBarTranslucent(Activity activity) { layoutUnderStatusBar(activity); }
    public static void makeStatusBarTransparent(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setStatusBarTransparent(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setTransparent(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setTransparentStatus(Activity activity) { layoutUnderStatusBar(activity); }
    public static void makeTransparent(Activity activity) { layoutUnderStatusBar(activity); }
    public static void clearStatusBarColor(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setFullScreenLayout(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setLayoutFullscreen(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setStatusBarLayoutFullscreen(Activity activity) { layoutUnderStatusBar(activity); }
    public static void makeFullscreenLayout(Activity activity) { layoutUnderStatusBar(activity); }
    public static void prepareStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void prepareWindow(Activity activity) { layoutUnderStatusBar(activity); }
    public static void refreshStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyWindowFlags(Activity activity) { layoutUnderStatusBar(activity); }
    public static void adjustContentLayout(Activity activity) { layoutUnderStatusBar(activity); }
    public static void adjustStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setupStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setupStatusBarColor(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setStatusBarBackground(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setStatusBarStyle(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyStatusBarColor(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyStatusBarStyle(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyTint(Activity activity) { layoutUnderStatusBar(activity); }
    public static void tintStatusBar(Activity activity) { layoutUnderStatusBar(activity); }
    public static void setTintEnabled(Activity activity) { layoutUnderStatusBar(activity); }
    public static void apply(Activity activity) { layoutUnderStatusBar(activity); }
    public static void applyTo(Activity activity) { layoutUnderStatusBar(activity); }
}
