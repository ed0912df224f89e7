package com.bridazo.test.permission;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.util.DimenUtils;

/**
 * The step tip over a permission page: the description beside a blinking marker. It reports
 * finished when tapped or after it has been shown for a while.
 */
public class PermissionTipView extends FrameLayout {
    static final long SHOW_TIME = 3000L;

    public interface OnFinishedListener {
        void onFinished();
    }

    public boolean destroyed;
    public AnimationDrawable animation;
    protected final TextView descriptionView;
    private OnFinishedListener onFinishedListener;
    private final Handler handler = new Handler();

    public PermissionTipView(Context context) {
        super(context);
        // Dims whatever the screen's layout shows below the hint.
        setBackgroundColor(0x99000000);
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtils.dpToPx(16);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundColor(boxColor());
        animation = new AnimationDrawable();
        animation.addFrame(new ColorDrawable(0xFFFFC107), 400);
        animation.addFrame(new ColorDrawable(Color.TRANSPARENT), 400);
        animation.setOneShot(false);
        ImageView marker = new ImageView(context);
        marker.setImageDrawable(animation);
        box.addView(marker, new LinearLayout.LayoutParams(DimenUtils.dpToPx(12), DimenUtils.dpToPx(12)));
        descriptionView = new TextView(context);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setPadding(padding, 0, 0, 0);
        box.addView(descriptionView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, boxGravity()));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finished();
            }
        });
    }

    protected int boxColor() {
        return 0xE6212121;
    }

    protected int boxGravity() {
        return Gravity.CENTER;
    }

    public void setDescription(String description) {
        descriptionView.setText(description);
    }

    public void setOnFinishedListener(OnFinishedListener listener) {
        onFinishedListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animation.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finished();
            }
        }, SHOW_TIME);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    void finished() {
        if (!destroyed && onFinishedListener != null) {
            onFinishedListener.onFinished();
        }
    }
}
