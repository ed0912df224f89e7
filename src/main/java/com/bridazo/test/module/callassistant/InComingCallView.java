/*
 * Shows a draggable overlay strip at the top of the screen that says whether an incoming caller
 * looks like spam. show() picks the hint text and icon from a count and places the strip at a
 * saved vertical position. It then adds the strip to the window manager and starts listening for
 * system-dialog close broadcasts. dismiss() saves the current position, stops listening and
 * removes the strip. Dragging changes the same windowY that dismiss() saves, so the next show()
 * opens the strip where the user left it.
 */
package com.bridazo.test.module.callassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.privacy.R;
import com.ralrilin.privacy.PreferenceStore;
import com.ralrilin.privacy.Logger;
import com.ralrilin.privacy.Analytics;
import com.bridazo.test.util.DisplayUtils;
import com.ralrilin.privacy.FeatureGate;
import com.bridazo.test.util.StatusBarUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InComingCallView extends FrameLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Vertical offset of the overlay from the top edge in pixels. show() reads it from
     * preferences, dragging changes it, and dismiss() writes it back.
     */
    private int windowY;
    private View contentView;
    /**
     * Set only after the window is added and the receiver registered, and cleared only after both
     * are undone. A show() that throws therefore leaves it false, and a later show() can try
     * again.
     */
    private volatile boolean isShowing;
    /**
     * Where the finger landed inside the strip at ACTION_DOWN. Moves subtract it so the strip does
     * not jump to put its top edge under the finger.
     */
    private int touchOffsetY;

    /**
     * Closes the overlay when the system broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, for example when
     * the home key is pressed.
     */
    private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dismiss();
        }
    };

    public InComingCallView(Context context) {
        super(context);
        initView(context);
    }

    public InComingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InComingCallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With this view as the root, the layout's children are attached to this FrameLayout, so
        // contentView is this view and the ids below are found among those children.
        contentView = LayoutInflater.from(context).inflate(2131493026, this);
        AppCompatImageView appCompatImageView = findViewById(R.id.ef);
        appCompatImageView.setBackgroundDrawable(VectorDrawableCompat.create(getResources(), R.drawable.go, null));
        View button = contentView.findViewById(R.id.al7);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initLayoutParams();
    }

    /**
     * Uses the application overlay window type on Android O and later and the phone type before
     * that. Both need the draw-over-other-apps permission; without it addView throws, and show()
     * catches that.
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Touches outside the strip go to the windows below it. The window stays focusable, so the
        // back key still reaches dispatchKeyEvent.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.dx);
        // With TOP gravity, layoutParams.y is measured from the top of the screen, which is how
        // windowY is applied.
        layoutParams.gravity = Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSLUCENT;
    }

    public void dismiss() {
        if (isShowing) {
            try {
                // The position is saved first, so the last drag is kept even if a later step
                // throws.
                PreferenceStore.getInstance(getContext(), "optimizer_incoming_call_view").putInt("PREF_KEY_INCOMING_CALL_VIEW_COORDINATE_Y", windowY);
                getContext().unregisterReceiver(closeDialogReceiver);
                windowManager.removeView(this);
                isShowing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void show(int numCount) {
        // Returns early while the strip is already on screen, so repeated calls never add the
        // window twice.
        if (!FeatureGate.isEnabled() || isShowing) {
            return;
        }
        TextView hintText = contentView.findViewById(R.id.amg);
        ImageView imageView = contentView.findViewById(R.id.al8);
        // A count of two or more (for example 3) takes the spam branch, whose formatted hint
        // includes the count. A count of 0 or 1 shows the plain hint for a normal number.
        if (numCount >= 2) {
            Analytics.logEvent("CallAss_SpamCall_Slide_Viewed", new String[]{"NumberType", "Spam"});
            String hintString = getContext().getResources().getString(R.string.eb, numCount);
            String highLightString = getContext().getResources().getString(R.string.ec);
            SpannableString hintStringToSpannable = new SpannableString(hintString);
            // The highlight string is compiled as a regular expression, so any regex
            // metacharacters in it are interpreted rather than matched literally. Every match is
            // made bold.
            Pattern highlightPattern = Pattern.compile(highLightString);
            Matcher highlightMatcher = highlightPattern.matcher(hintStringToSpannable);
            while (highlightMatcher.find()) {
                int start = highlightMatcher.start();
                int end = highlightMatcher.end();
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                hintStringToSpannable.setSpan(boldSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Digits in the hint are shown in red
            Pattern digitPattern = Pattern.compile("\\d");
            // Each digit gets its own span, so a count of 12 produces two red spans.
            Matcher digitMatcher = digitPattern.matcher(hintStringToSpannable);
            while (digitMatcher.find()) {
                int start = digitMatcher.start();
                int end = digitMatcher.end();
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#da0000"));
                hintStringToSpannable.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            hintText.setText(hintStringToSpannable);
            imageView.setImageBitmap(DisplayUtils.getBitmap(getContext(), R.drawable.m5));
        } else {
            Analytics.logEvent("CallAss_SpamCall_Slide_Viewed", new String[]{"NumberType", "Normal"});
            hintText.setText(getContext().getResources().getString(R.string.ea));
            imageView.setImageBitmap(DisplayUtils.getBitmap(getContext(), R.drawable.m4));
        }
        try {
            // Until some dismiss() has saved a value, the default is 35% of the screen height, for
            // example 700 px on a screen 2000 px high.
            windowY = PreferenceStore.getInstance(getContext(), "optimizer_incoming_call_view").getInt("PREF_KEY_INCOMING_CALL_VIEW_COORDINATE_Y", (int) (DisplayUtils.getScreenHeight() * 0.35));
            layoutParams.y = windowY;
            windowManager.addView(this, layoutParams);
            // Registered only after addView succeeds. dismiss() undoes these in the reverse order,
            // unregistering before removing the view.
            getContext().registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            isShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key closes the overlay and is consumed. Both the down and up events arrive
        // here; dismiss() does nothing the second time because isShowing is already false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // getY is relative to this view, so this records the grab point inside the strip.
                touchOffsetY = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // rawY is measured from the screen, and subtracting the grab offset keeps the
                // finger at the same spot on the strip. The status bar height is subtracted as
                // well. Example: rawY 900, offset 40 and status bar 60 give windowY 800.
                windowY = (int) event.getRawY() - touchOffsetY - StatusBarUtils.getStatusBarHeight(getContext());
                layoutParams.y = windowY;
                try {
                    // Throws if the view is not attached, for example when a move arrives after
                    // dismiss(). The exception is logged and ignored.
                    windowManager.updateViewLayout(this, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug("InComingCallView", "View not attached to window manager");
                }
                break;
        }
        super.onTouchEvent(event);
        // Always returns true so the view keeps receiving the move events of the gesture.
        return true;
    }
}
