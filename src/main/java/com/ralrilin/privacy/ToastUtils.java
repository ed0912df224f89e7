package com.ralrilin.privacy;

import android.widget.Toast;

/** Short toasts from anywhere in the app. */
public class ToastUtils {

    public static void showToast(CharSequence text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(CharSequence text) {
        showToast(text);
    }
}
