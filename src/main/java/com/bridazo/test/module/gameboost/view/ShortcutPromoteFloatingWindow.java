/*
 * A full-screen overlay layout that asks the user to add a game shortcut to the home screen. init
 * builds the window parameters and a receiver that dismisses the overlay on the home or
 * recent-apps key. setRecentApps turns up to four app icons into one collage bitmap, which the add
 * button uses as the shortcut icon. Each of the three dismissal paths unregisters homeKeyReceiver,
 * removes the view and clears attached, in that order, so the receiver must be registered and the
 * view added while attached is true.
 */
package com.bridazo.test.module.gameboost.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bridazo.test.module.gameboost.GameBoostPopActivity;
import com.bridazo.test.module.gameboost.GameBoostUtils;
import com.bridazo.test.module.gameboost.GameIconCollage;
import com.bridazo.test.module.gameboost.GameItem;
import com.bridazo.test.util.AdPlacementHelper;
import com.bridazo.test.util.DimenUtils;
import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.AppIconLoader;
import com.ralrilin.privacy.EventLogger;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class ShortcutPromoteFloatingWindow extends PercentRelativeLayout {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Guards each dismissal so the view is removed and the receiver unregistered at most once. It
     * is cleared only after both calls succeed.
     */
    public boolean attached;

    /**
     * Collage built by setRecentApps and used as the shortcut icon. It stays null until
     * setRecentApps runs, and while it is null the add button creates no shortcut.
     */
    private Bitmap iconBitmap;

    public BroadcastReceiver homeKeyReceiver;

    public ShortcutPromoteFloatingWindow(Context context) {
        super(context);
        init();
    }

    public ShortcutPromoteFloatingWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShortcutPromoteFloatingWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Gets the WindowManager from the application context held by AppContextHolder, not from
        // the view's own context.
        windowManager = (WindowManager) AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_SYSTEM_ALERT (TYPE_APPLICATION_OVERLAY from O on) lets the window appear above other
        // apps; adding it needs the overlay permission, otherwise WindowManager throws when the view
        // is added.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // FLAG_LAYOUT_IN_SCREEN and FLAG_FULLSCREEN let the overlay lay out over the whole screen,
        // including the status bar area. With MATCH_PARENT in both directions, it covers the
        // display.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        // From Lollipop on, the status and navigation bars are made translucent so the overlay
        // shows through them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        // Dismisses the window when the home or recent-apps key is pressed
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra. Only the homekey and
                // recentapps reasons dismiss the overlay, so other system dialog closes leave it
                // up.
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (!TextUtils.isEmpty(reason) && (reason.equals("homekey") || reason.equals("recentapps"))) {
                        if (attached) {
                            // A SecurityException or IllegalStateException is logged, and attached
                            // then stays true.
                            try {
                                getContext().unregisterReceiver(homeKeyReceiver);
                                windowManager.removeView(ShortcutPromoteFloatingWindow.this);
                                attached = false;
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        };
    }

    public final void setRecentApps(List<GameItem> recentAppItemList) {
        List<Bitmap> recentAppBitmaps = new ArrayList<>();
        // At most four icons are used, and null bitmaps are skipped. For example, three items with
        // one missing icon give a collage of two.
        for (int i = 0; i < Math.min(recentAppItemList.size(), 4); i++) {
            Bitmap bitmap = DimenUtils.drawableToBitmap(AppIconLoader.getIcon(recentAppItemList.get(i).packageName));
            if (bitmap != null) {
                recentAppBitmaps.add(bitmap);
            }
        }

        // The previous collage is recycled before it is replaced so its pixel memory is released.
        // The isRecycled check keeps the same bitmap from being recycled twice.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            System.gc();
        }
        iconBitmap = GameIconCollage.createCollage(AppContextHolder.getContext(), recentAppBitmaps);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Button btnAdd2Desktop = (Button) findViewById(R.id.p5);
        btnAdd2Desktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The overlay is dismissed first, then a shortcut is created with the collage as
                // its icon; the shortcut's ACTION_MAIN intent opens GameBoostPopActivity. The
                // click is logged whether or not a shortcut was made.
                if (attached) {
                    try {
                        getContext().unregisterReceiver(homeKeyReceiver);
                        windowManager.removeView(ShortcutPromoteFloatingWindow.this);
                        attached = false;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                if (iconBitmap != null) {
                    final Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClass(AppContextHolder.getContext(), GameBoostPopActivity.class);
                    GameBoostUtils.addShortcut(AppContextHolder.getContext(), intent, iconBitmap, getContext().getString(R.string.pl));
                }
                EventLogger.logEvent("GameBoost_CreateFolder_Alert_BtnClicked");
            }
        });


        PercentRelativeLayout root = (PercentRelativeLayout) findViewById(R.id.zs);
        // Consumes every touch on the background so it has no effect. Clicks on the buttons still
        // reach their own listeners.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        RelativeLayout closeButton = (RelativeLayout) findViewById(R.id.a2_);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Same dismissal sequence as the add button, but without creating a shortcut.
                if (attached) {
                    try {
                        getContext().unregisterReceiver(homeKeyReceiver);
                        windowManager.removeView(ShortcutPromoteFloatingWindow.this);
                        attached = false;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                EventLogger.logEvent("GameBoost_CreateFolder_Alert_CrossClicked");
            }
        });

        // When the GameBoost ad placement is enabled, the ab0 view is made INVISIBLE. That hides
        // it but keeps its space in the layout.
        if (AdPlacementHelper.isPlacementEnabled("GameBoost")) {
            findViewById(R.id.ab0).setVisibility(View.INVISIBLE);
        }
    }
}
