package com.bridazo.test.util;

import android.app.Activity;

/** The status bar step of the screens that name it StatusBarUtil. */
public class StatusBarUtil {

    public static void setTranslucentStatus(Activity activity) {
        StatusBarUtils.layoutUnderStatusBar(activity);
    }
}
