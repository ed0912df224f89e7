/*
 * A LinearLayout that, on construction, prepares window parameters and fetches the window manager
 * so it can be shown as a full-screen window above other apps. Callers can register an
 * AlertListener, an interface that declares no methods.
 */
package com.bridazo.test.view.webcheck;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class RiskWebsiteAlertView extends LinearLayout {

    private AlertListener listener;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;

    public RiskWebsiteAlertView(Context context) {
        super(context);
        initWindowParams();
    }

    public RiskWebsiteAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindowParams();
    }

    public RiskWebsiteAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindowParams();
    }

    private void initWindowParams() {
        layoutParams = new WindowManager.LayoutParams();
        // Android O and later use the application overlay window type, and older releases get the
        // toast window type instead.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Top-left gravity with MATCH_PARENT on both axes makes the window cover the whole screen.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Obtained from the view's own context through the window service.
        windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    public interface AlertListener{

    }
}
