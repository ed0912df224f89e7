/*
 * Asks for three permissions in a panel that slides up from the bottom: usage access, an
 * accessibility service and drawing over other apps. onStart colours each row by whether its
 * permission is held, so the rows update on return from a settings screen. The continue button
 * requests the first missing permission in that order. Each success callback brings this activity
 * forward with CLEAR_TOP and SINGLE_TOP and moves on to the next missing one, ending with
 * RESULT_OK. The close button ends with RESULT_CANCELED, and analytics events are logged on view
 * and at each step.
 */
package com.ralrilin.privacy;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

public class PermissionAlertActivity extends DialogActivity {
    @Override
    public final int getThemeResId() {
        return R.style.it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c1);

        // Slide the panel up from below once it has been laid out
        final View rootView = findViewById(R.id.c0);
        // The panel's height is not known until layout, so the slide starts from a global-layout
        // callback.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener removes itself first so the animation runs only once.
                // removeOnGlobalLayoutListener exists only from API 16, and older releases use the
                // deprecated name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                final float h = rootView.getHeight();
                // Visibility and an offset equal to the panel's own height are both set before the
                // next draw. The panel therefore first appears fully below its place, then
                // animates to zero after a 300 ms delay.
                rootView.setVisibility(View.VISIBLE);
                rootView.setTranslationY(h);
                ObjectAnimator animator = ObjectAnimator.ofFloat(rootView, "translationY", h, 0.0f);
                animator.setStartDelay(300L);
                animator.start();
            }
        });

        final TextView title = (TextView) findViewById(R.id.a6q);

        // The title depends on the screen that opened this one: "AppManagerCache" picks one string
        // and any other value the other, both formatted with the same argument.
        if (getIntent().getStringExtra("EXTRA_FROM_ACTIVITY").equals("AppManagerCache")) {
            title.setText(getString(R.string.g4, getString(R.string.c4)));
        } else {
            title.setText(getString(R.string.wv, getString(R.string.c4)));
        }
        EventTracker.logEvent("PermissionAlert_Viewed");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Usage access is shown as missing only from API 26 up; on older releases that row always
        // gets the granted colour and icon.
        if (!PermissionUtils.hasUsageStatsPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((TextView) findViewById(R.id.akq)).setTextColor(getResources().getColor(R.color.c_));
            ((ImageView) findViewById(R.id.a6p)).setImageResource(R.drawable.iv);
        } else {
            ((TextView) findViewById(R.id.akq)).setTextColor(getResources().getColor(R.color.hh));
            ((ImageView) findViewById(R.id.a6p)).setImageResource(R.drawable.iw);
        }

        if (PermissionUtils.isAccessibilityServiceEnabled()) {
            ((TextView) findViewById(R.id.ako)).setTextColor(getResources().getColor(R.color.hh));
            ((ImageView) findViewById(R.id.a6n)).setImageResource(R.drawable.iw);
        } else {
            ((TextView) findViewById(R.id.ako)).setTextColor(getResources().getColor(R.color.c_));
            ((ImageView) findViewById(R.id.a6n)).setImageResource(R.drawable.iv);
        }

        if (OverlayPermissionUtils.hasOverlayPermission()) {
            ((TextView) findViewById(R.id.akp)).setTextColor(getResources().getColor(R.color.hh));
            ((ImageView) findViewById(R.id.a6o)).setImageResource(R.drawable.iw);
        } else {
            ((TextView) findViewById(R.id.akp)).setTextColor(getResources().getColor(R.color.c_));
            ((ImageView) findViewById(R.id.a6o)).setImageResource(R.drawable.iv);
        }

        // The callbacks below capture these extras, and they also tag the analytics events.
        final String fromActivity = getIntent().getStringExtra("EXTRA_FROM_ACTIVITY");

        final String sceneType = getIntent().getStringExtra("INTENT_EXTRA_SCENE_TYPE");

        // Declared before the other two callbacks because both refer to it, and a local must be
        // declared before an anonymous class captures it. Overlay is the last step, so this
        // callback always finishes with RESULT_OK.
        final Runnable drawOverlaysPermissionCallback = new Runnable() {
            @Override
            public void run() {
                EventTracker.logEventWithParams("float_success", new String[]{"way", fromActivity});
                // CLEAR_TOP with SINGLE_TOP brings the existing instance forward instead of
                // stacking a new one; the source extra is carried along, and the zero transition
                // below hides the switch.
                Intent intent = new Intent(PermissionAlertActivity.this, PermissionAlertActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_FROM_ACTIVITY", fromActivity);
                startActivity(intent);
                setResult(Activity.RESULT_OK);
                overridePendingTransition(0, 0);

                finish();
            }
        };

        // Once accessibility is granted, asks for the overlay permission if it is still missing,
        // otherwise finishes with RESULT_OK.
        final Runnable accessibilityPermissionCallback = new Runnable() {
            @Override
            public void run() {
                EventTracker.logEventWithParams("accessibility_success", new String[]{"way", fromActivity});
                Intent intent = new Intent(PermissionAlertActivity.this, PermissionAlertActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_FROM_ACTIVITY", fromActivity);
                startActivity(intent);

                if (!OverlayPermissionUtils.hasOverlayPermission()) {
                    OverlayPermissionManager.getInstance().requestOverlayPermission(PermissionAlertActivity.this, drawOverlaysPermissionCallback);
                } else {
                    setResult(Activity.RESULT_OK);

                    finish();
                }
            }
        };

        // Once usage access is granted, moves on to the accessibility service, then to the overlay
        // permission, then finishes. Here the accessibility prompt is opened only when the source
        // is "AppManagerCache".
        final Runnable usageStatsPermissionCallback = new Runnable() {
            @Override
            public void run() {
                EventTracker.logEventWithParams("usage_success", new String[]{"way", fromActivity});
                Intent intent = new Intent(PermissionAlertActivity.this, PermissionAlertActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_FROM_ACTIVITY", fromActivity);

                startActivity(intent);

                if (!PermissionUtils.isAccessibilityServiceEnabled()) {
                    if (fromActivity.equals("AppManagerCache")) {
                        String cacheCleaningTitle = getString(R.string.g4, getString(R.string.c4));
                        PermissionDialogManager.getInstance().openAccessibilitySettings(PermissionAlertActivity.this, accessibilityPermissionCallback, cacheCleaningTitle, "");
                    }
                } else if (!OverlayPermissionUtils.hasOverlayPermission()) {
                    OverlayPermissionManager.getInstance().requestOverlayPermission(PermissionAlertActivity.this, drawOverlaysPermissionCallback);
                } else {
                    setResult(Activity.RESULT_OK);

                    finish();
                }
            }
        };

        findViewById(R.id.hh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first missing permission in the fixed order is requested per tap; when
                // all are held, the tap only logs events.
                if (!PermissionUtils.hasUsageStatsPermission()) {
                    PermissionAlertHelper timeoutHandler = PermissionAlertHelper.getInstance();
                    PermissionAlertHelper.showPermissionTip(PermissionAlertActivity.this);
                    // Hand the callback to the handler after a short delay and post a timeout message
                    timeoutHandler.handler.removeMessages(10086);
                    // Clearing both message kinds first means repeated taps leave at most one
                    // delayed callback and one timeout queued.
                    timeoutHandler.handler.removeMessages(10087);
                    Message message = Message.obtain();
                    message.what = 10086;
                    message.obj = usageStatsPermissionCallback;
                    // The callback rides in message.obj and is delivered after 2000 ms, while the
                    // other message follows after 60000 ms.
                    timeoutHandler.handler.sendMessageDelayed(message, 2000L);
                    timeoutHandler.handler.sendEmptyMessageDelayed(10087, 60000L);
                } else if (!PermissionUtils.isAccessibilityServiceEnabled()) {
                    // The accessibility prompt gets the same title that onCreate chose for this
                    // source.
                    if (fromActivity.equals("AppManagerCache")) {
                        String cacheCleanTitle = getString(R.string.g4, getString(R.string.c4));
                        PermissionDialogManager.getInstance().openAccessibilitySettings(PermissionAlertActivity.this, accessibilityPermissionCallback, cacheCleanTitle, "");
                    } else {
                        String cacheCleaningTitle = getString(R.string.wv, getString(R.string.c4));
                        PermissionDialogManager.getInstance().openAccessibilitySettings(PermissionAlertActivity.this, accessibilityPermissionCallback, cacheCleaningTitle, "");
                    }
                } else if (!OverlayPermissionUtils.hasOverlayPermission()) {
                    OverlayPermissionManager.getInstance().requestOverlayPermission(PermissionAlertActivity.this, drawOverlaysPermissionCallback);
                }

                EventTracker.logEvent("PermissionAlert_Continue_Clicked");
                // The scene event is logged only when the intent carries a non-empty scene type.
                if (!TextUtils.isEmpty(sceneType)) {
                    EventTracker.logEventWithParams("AppCache_PermissionAlert_Clicked", new String[]{"SceneType", sceneType});
                }
            }
        });
        // This runs on every onStart, so the viewed event repeats each time the activity comes
        // back to the foreground.
        if (!TextUtils.isEmpty(sceneType)) {
            EventTracker.logEventWithParams("AppCache_PermissionAlert_Viewed", new String[]{"SceneType", sceneType});
        }


        // Close button: reports cancellation and turns off the exit animation.
        findViewById(R.id.hg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
