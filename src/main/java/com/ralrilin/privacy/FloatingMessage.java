package com.ralrilin.privacy;

import android.content.Context;
import android.widget.Toast;

/**
 * Short message shown over whatever screen is in front, such as a hint after sending the user to
 * a system settings page. A message with the same id replaces the one still showing.
 */
public final class FloatingMessage {
    private static final FloatingMessage INSTANCE = new FloatingMessage();
    private Toast toast;
    private int shownId;

    public static FloatingMessage getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message, int id) {
        if (toast != null && shownId == id) {
            toast.cancel();
        }
        shownId = id;
        toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }
}
