/*
 * Builds a full-screen overlay view that sits above other apps and is dismissed through its home
 * button or its slide bar. The constructor prepares the window layout parameters, onFinishInflate
 * binds the child views from the inflated layout, and removeWindow takes the view back out of the
 * window manager. The attached flag records whether the view is in the window manager, so removal
 * is skipped when it is not.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.AppFramework;
import com.bridazo.test.module.appprotect.AppLockUtils;
import com.ralrilin.privacy.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class DisguisedFloatWindow extends RelativeLayout {
    public TextView homeButton;
    public TextView messageView;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public String label;
    /**
     * Set to false only after a removal succeeds; removeWindow reads it so it does not try to
     * remove a view that is not attached.
     */
    public AtomicBoolean attached;
    private SlideBarView slideBar;


    public DisguisedFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE (TYPE_APPLICATION_OVERLAY from O on) lets the view sit above other apps'
        // windows; adding it needs the overlay permission.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // From Lollipop on, the window is drawn translucent behind the status and navigation bars
        // and sized to the full screen height from AppLockUtils, so it can cover the area of the
        // bars; older versions just fill the parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // FLAG_NOT_FOCUSABLE keeps key input with the window underneath, and
            // FLAG_NOT_TOUCH_MODAL passes touches outside this window to the windows behind it.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = AppLockUtils.getScreenHeight(AppFramework.getContext());
            layoutParams.gravity = Gravity.TOP;
        } else {
            layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP;
        }
        attached = new AtomicBoolean();
    }


    /**
     * Detaches this view from the window manager if it is currently shown.
     */
    public final void removeWindow() {
        if (!attached.get()) {
            return;
        }
        try {
            // removeViewImmediate detaches the view synchronously; if it throws, the flag stays
            // true, so a later call tries the removal again.
            windowManager.removeViewImmediate(this);
        } catch (SecurityException | IllegalStateException e) {
            e.printStackTrace();
            return;
        }
        attached.set(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.disguise_message);
        // slideBar is only set here, so setSlideSuccessfullyListener must not be called before
        // inflation finishes.
        slideBar = (SlideBarView) findViewById(R.id.disguise_slide_bar);

        homeButton = (TextView) findViewById(R.id.disguise_home_button);
        homeButton.setText(getResources().getString(R.string.disguise_home_button));
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Go back to the launcher
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppFramework.getContext().startActivity(intent);
            }
        });
    }

    public void setSlideSuccessfullyListener(SlideBarView.OnSlideSuccessfullyListener slideSuccessfullyListener) {
        slideBar.setSlideSuccessfullyListener(slideSuccessfullyListener);
    }
}
