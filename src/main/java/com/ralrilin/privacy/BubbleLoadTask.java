/*
 * Loads one app's icon off the UI thread and turns it into bubble parameters, then on the UI
 * thread applies them, updates the progress label and fades the icon in. loadBubbles posts it to
 * the activity's worker handler; w and h are the icon view's size read on the UI thread, and a
 * true allDone skips the preference call. Its final step, 300 ms after the fade, sets readyForNext
 * and calls processPendingTasks, which moves the queue on to the next package.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;

import com.bridazo.test.module.batterysaver.view.BubbleView;

import java.util.List;

final class BubbleLoadTask
        implements Runnable {
    BubbleLoadTask(BatterySaverActivity activity, String pkg, int w, int h, boolean allDone) {
        this.activity = activity;
        this.pkg = pkg;
        this.w = w;
        this.h = h;
        this.allDone = allDone;
    }

    BatterySaverActivity activity;
    int h;
    String pkg;
    int w;
    boolean allDone;

    @Override
    public final void run() {
        Drawable iconDrawable = AppIconLoader.getAppIcon(this.pkg);
        long startTime = System.currentTimeMillis();
        Bitmap bitmap = BatterySaverActivity.drawableToBitmap(iconDrawable);
        // Asks for one parameter set per bubble view; w and h bound the spread.
        List calculatedParams = BatterySaverActivity.calcBubblePositions(bitmap, this.activity.bubbleViews.size(), this.w, this.h);
        // Only positions and colour ints are kept from the bitmap, so it can be released here.
        bitmap.recycle();
        // Pads the time since conversion began up to 560 ms: 120 ms of work waits 440 ms, and 700
        // ms waits none.
        long delayTime = Math.min(Math.max(0, 560L - (System.currentTimeMillis() - startTime)), 560);
        this.activity.uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (BubbleLoadTask.this.activity.isFinishing()) {
                    return;
                }
                // Bounded by the list, which is empty for an empty bitmap and leaves the views
                // unchanged.
                for (int i = 0; i < calculatedParams.size(); i++) {
                    BubbleLoadTask.this.activity.bubbleViews.get(i).setParams((BubbleView.BubbleParams) calculatedParams.get(i));
                }
                // Counts every icon shown, including the first one loaded from onStarted.
                BubbleLoadTask.this.activity.completedCount++;
                AppCompatTextView countTextView = BubbleLoadTask.this.activity.countText;
                StringBuilder countDisplayText = new StringBuilder();
                countDisplayText.append(BubbleLoadTask.this.activity.completedCount);
                countDisplayText.append("/");
                countDisplayText.append(BubbleLoadTask.this.activity.totalCount);
                countDisplayText.append(" ");
                countDisplayText.append(BubbleLoadTask.this.activity.getResources().getQuantityString(R.plurals.c, BubbleLoadTask.this.activity.completedCount));
                countTextView.setText(countDisplayText.toString());
                // Resets the icon to hidden, 80% size and full saturation, undoing the previous
                // round's fade.
                BubbleLoadTask.this.activity.appIconView.setAlpha(0.0f);
                BubbleLoadTask.this.activity.appIconView.setScaleX(0.8f);
                BubbleLoadTask.this.activity.appIconView.setScaleY(0.8f);
                BubbleLoadTask.this.activity.appIconView.setColorFilter(BubbleLoadTask.this.activity.saturationFilters[10]);
                BubbleLoadTask.this.activity.appIconView.setImageDrawable(iconDrawable);
                ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
                fadeAnimator.setDuration(280);
                fadeAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.0f, 0.0f, 0.2f, 1.0f));
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (Float) animation.getAnimatedValue();
                        BubbleLoadTask.this.activity.appIconView.setAlpha(progress);
                        // Scale grows from 0.8 to 1.0 with progress over 280 ms.
                        BubbleLoadTask.this.activity.appIconView.setScaleX(0.8f + (progress / 5f));
                        BubbleLoadTask.this.activity.appIconView.setScaleY(0.8f + (progress / 5f));
                    }
                });
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        BubbleLoadTask.this.activity.uiHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (BubbleLoadTask.this.activity.isFinishing()) {
                                    return;
                                }
                                // Reopened after a 300 ms pause, so queued packages wait for the
                                // icon to settle.
                                BubbleLoadTask.this.activity.readyForNext = true;
                                if (!BubbleLoadTask.this.allDone) {
                                    PreferenceModule.PreferenceManager.getInstance().onIconShown();
                                }
                                BubbleLoadTask.this.activity.processPendingTasks();
                            }
                        }, 300);
                    }
                });
                fadeAnimator.start();
            }
        }, delayTime);
    }
}
