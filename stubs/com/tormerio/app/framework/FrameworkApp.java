// Stand-in for the maker's framework (not served by any registry): the application context under
// the name the charging screen reads it by.
package com.tormerio.app.framework;

import android.content.Context;

public class FrameworkApp {

    public static Context getContext() {
        return HSApplication.getContext();
    }
}
