package com.ralrilin.privacy;

import android.content.Context;

/** The application context, under the holder name some files use. */
public class AppContextHolder {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
