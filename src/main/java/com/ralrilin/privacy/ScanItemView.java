package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.view.ScanItemProgressView;

/**
 * One row of the security scan list: icon, title and the package being scanned, a progress ring,
 * and once the row reaches 100 a safe or danger mark that fades in before the list moves on.
 */
public class ScanItemView extends FrameLayout {

    public interface TipViewAnimationListener {
        void onAnimationEnd();
    }

    public Animator animator;
    /** The mark shown when the row finished; null until then. */
    public View firstView;
    /** Spare slot for a second mark; unused by plain rows. */
    public View secondView;
    public int progress;
    public ScanItemProgressView progressView;

    private final LinearLayout contentView;
    private final TextView packageTextView;
    private TipViewAnimationListener tipListener;

    public ScanItemView(Context context, String title, Drawable icon) {
        super(context);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(icon);
        contentView.addView(iconView, new LinearLayout.LayoutParams(size / 2, size / 2));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF212121);
        texts.addView(titleView);
        packageTextView = new TextView(context);
        packageTextView.setTextColor(0xFF757575);
        packageTextView.setSingleLine(true);
        texts.addView(packageTextView);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = size / 3;
        contentView.addView(texts, textParams);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        progressView = new ScanItemProgressView(context);
        addView(progressView, new LayoutParams(size / 2, size / 2, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setTipViewAnimationListener(TipViewAnimationListener listener) {
        tipListener = listener;
    }

    public void startScan() {
        progress = 0;
        progressView.setProgress(0);
    }

    public void setContentViewAlpha(float alpha) {
        contentView.setAlpha(alpha);
    }

    public void setProgressViewAlpha(float alpha) {
        progressView.setAlpha(alpha);
    }

    public void setPackageTextView(String text) {
        packageTextView.setText(text);
    }

    /**
     * Moves the ring to the progress; at 100 the ring gives way to a green tick when safe or a red
     * mark when not, and the listener hears when that mark has faded in. A finished row ignores
     * later calls.
     */
    public void updateProgress(int newProgress, boolean safe) {
        if (firstView != null) {
            return;
        }
        progress = newProgress;
        progressView.setProgress(newProgress);
        if (newProgress < 100) {
            return;
        }
        TextView mark = new TextView(getContext());
        mark.setText(safe ? "\u2713" : "!");
        mark.setTextColor(safe ? 0xFF1BB55C : 0xFFE5453B);
        mark.setGravity(Gravity.CENTER);
        firstView = mark;
        progressView.setVisibility(INVISIBLE);
        addView(mark, new LayoutParams((LayoutParams) progressView.getLayoutParams()));
        animator = ObjectAnimator.ofFloat(mark, "alpha", 0f, 1f);
        animator.setDuration(300L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipListener != null) {
                    tipListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
