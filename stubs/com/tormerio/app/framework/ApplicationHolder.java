// Stand-in for the maker's framework (not served by any registry): the application and its
// context under the holder's name.
package com.tormerio.app.framework;

import android.app.Application;
import android.content.Context;

import com.ralrilin.privacy.AppContext;

public class ApplicationHolder {

    public static Context getContext() {
        return HSApplication.getContext();
    }

    public static Application getApplication() {
        return AppContext.get();
    }
}
