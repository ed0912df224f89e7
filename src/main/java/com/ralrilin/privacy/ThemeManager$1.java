package com.ralrilin.privacy;

import android.database.ContentObserver;
import android.os.Handler;

public final class ThemeManager$1 extends ContentObserver {
    final ThemeManager this$0;

    public ThemeManager$1(ThemeManager themeManager, Handler handler) {
        super(handler);
        this.this$0 = themeManager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // When locking is off, resources are released instead of loaded, so no theme assets stay
        // cached.
        if (LockSettings.getInstance().enabled.get()) {
            this.this$0.updateThemePackage(ThemeUtils.getThemePackageName());
        } else {
            this.this$0.resources.release();
        }
    }
}
