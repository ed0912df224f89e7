/*
 * Wires four shortcut touch handlers. Each one listens on one view and mirrors the press onto a
 * second layout. When the finger lifts, it records "MainPage" as the origin in the activity's
 * intent, opens a feature page through NotificationRouter and logs an analytics event. The four
 * listeners share this logic and differ only in their views, the page opened and the event name.
 */
package com.ralrilin.privacy;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public final class MainShortcutBinder {
    /**
     * Held so the listeners can reach the activity's intent and pass the activity to
     * NotificationRouter.
     */
    DialogActivity activity;

    public MainShortcutBinder(DialogActivity activity, View view) {

        this.activity = activity;

        // Only this layout's pressed state is driven; the touch listener sits on a different view,
        // found on the next line.
        final RelativeLayout junkLayout = view.findViewById(R.id.z9);
        ((RelativeLayout) view.findViewById(R.id.a1h)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Returning true on ACTION_DOWN claims the gesture, which is what lets this
                    // listener receive the later ACTION_UP or ACTION_CANCEL.
                    case MotionEvent.ACTION_DOWN:
                        junkLayout.setPressed(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        junkLayout.setPressed(false);
                        // The extra goes on the activity's own intent rather than a new one, and
                        // it stays there after this handler returns.
                        MainShortcutBinder.this.activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                        NotificationRouter.openJunkCleanPage(MainShortcutBinder.this.activity);

                        Analytics2.logEvent("Main_BtnJunk_Clicked");
                        // Returning false lets the view's own onTouchEvent also see the ACTION_UP.
                        return false;
                    // A cancelled gesture only clears the pressed state, then falls through to
                    // default and returns false without navigating.
                    case MotionEvent.ACTION_CANCEL:
                        junkLayout.setPressed(false);
                    default:
                        return false;
                }
            }
        });

        // Same pattern for the boost shortcut, which opens the memory boost page.
        final RelativeLayout boostLayout = view.findViewById(R.id.a6s);
        ((RelativeLayout) view.findViewById(R.id.a1k)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        boostLayout.setPressed(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        boostLayout.setPressed(false);
                        MainShortcutBinder.this.activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                        NotificationRouter.openMemoryBoostPage(MainShortcutBinder.this.activity);

                        Analytics2.logEvent("Main_BtnBoost_Clicked");
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        boostLayout.setPressed(false);
                    default:
                        return false;
                }
            }
        });

        // Same pattern; this shortcut opens the notification page and logs its click under the
        // battery event name.
        final RelativeLayout batteryLayout = view.findViewById(R.id.fu);
        ((RelativeLayout) view.findViewById(R.id.a1b)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        batteryLayout.setPressed(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        batteryLayout.setPressed(false);
                        MainShortcutBinder.this.activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                        NotificationRouter.openNotificationPage(MainShortcutBinder.this.activity);

                        Analytics2.logEvent("Main_BtnBattery_Clicked");
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        batteryLayout.setPressed(false);
                    default:
                        return false;
                }
            }
        });

        // Same pattern for the CPU shortcut, which opens the CPU cooler page.
        final RelativeLayout cpuLayout = view.findViewById(R.id.lq);
        ((RelativeLayout) view.findViewById(R.id.a1e)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        cpuLayout.setPressed(true);
                        return true;
                    case MotionEvent.ACTION_UP:
                        cpuLayout.setPressed(false);
                        MainShortcutBinder.this.activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "MainPage");
                        NotificationRouter.openCpuCoolerPage(MainShortcutBinder.this.activity);

                        Analytics2.logEvent("Main_BtnCPU_Clicked");
                        return false;
                    case MotionEvent.ACTION_CANCEL:
                        cpuLayout.setPressed(false);
                    default:
                        return false;
                }
            }
        });
    }
}
