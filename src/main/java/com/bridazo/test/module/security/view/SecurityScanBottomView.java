/*
 * A vertical stack of ScanItemView rows that plays a step-by-step scan. setCustomScanItemViewList
 * adds rows hidden and chains them through their tip-animation callbacks. startScanAnimation
 * starts every row's scan, fades the first two rows in and reports index 0 to the ScrollListener.
 * Each later tip-animation end on a non-last row slides the current top row out and removes it,
 * moves the next two rows up, advances currentTopIndex and reports it. The last row's
 * tip-animation end reports onAnimationsFinished. Rows must be added before startScanAnimation,
 * which reads entries 0 and 1 and so needs at least two.
 */
package com.bridazo.test.module.security.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralrilin.privacy.ScanItemView;

import java.util.ArrayList;
import java.util.List;

public class SecurityScanBottomView extends LinearLayout {
    /**
     * Rows in the order added; removed views stay in this list, so indices stay stable while
     * currentTopIndex moves forward.
     */
    public List<ScanItemView> scanItemViews;
    /**
     * Index of the row now at the top; starts at 0 and rises by one each time the row just below
     * the top finishes moving up.
     */
    public int currentTopIndex;
    /**
     * Set by startScanAnimation; the chained tip and item callbacks advance only while it is true.
     */
    public boolean scanning;

    public SecurityScanBottomView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        scanItemViews = new ArrayList<>();
    }

    public SecurityScanBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        scanItemViews = new ArrayList<>();
    }

    public SecurityScanBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        scanItemViews = new ArrayList<>();
    }

    /**
     * Each field keeps only the most recently started animator of its kind; itemAnimator is
     * overwritten for each of the up to two rows moved in one step.
     */
    public ValueAnimator introAnimator;
    public ValueAnimator topItemAnimator;
    public ValueAnimator itemAnimator;

    public final void startScanAnimation() {
        scanning = true;

        for (ScanItemView scanItem : scanItemViews) {
            scanItem.startScan();
        }

        // A 0 to 1 progress over 200 ms drives the intro.
        introAnimator = ValueAnimator.ofFloat(0, 1);
        introAnimator.setDuration(200);
        introAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();

                // At progress 0.5 the first row has content alpha 0.5 and the second 0.25, and
                // both sit 15 px below their rest position.
                scanItemViews.get(0).setContentViewAlpha(1.0f * progress);
                scanItemViews.get(0).setTranslationY((1.0f - progress) * 30.0f);

                scanItemViews.get(1).setContentViewAlpha(0.5f * progress);
                scanItemViews.get(1).setTranslationY((1.0f - progress) * 30.0f);
            }
        });
        introAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollListener != null) {
                    // When the intro ends, the first row is reported as the top.
                    scrollListener.onItemScrolledToTop(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Rows were added INVISIBLE, so they are shown here with content alpha 0 before
                // the first update frame.
                scanItemViews.get(0).setVisibility(VISIBLE);
                scanItemViews.get(0).setContentViewAlpha(0.0f);

                scanItemViews.get(1).setVisibility(VISIBLE);
                scanItemViews.get(1).setContentViewAlpha(0.0f);
            }
        });
        introAnimator.start();
    }

    public ScanItemView getCurrentTopItemView() {
        // Empty list gives null; an index past the end is clamped to the last row, so with 3 rows
        // and index 5 it returns row 2.
        return scanItemViews.isEmpty() ? null
                : currentTopIndex < scanItemViews.size() ? scanItemViews.get(currentTopIndex)
                : scanItemViews.get(scanItemViews.size() - 1);
    }

    public void setCustomScanItemViewList(List<ScanItemView> customScanItemViewList) {
        // An empty list adds nothing and leaves any earlier rows as they are.
        if (!customScanItemViewList.isEmpty()) {
            for (int i = 0; i < customScanItemViewList.size(); i++) {
                final ScanItemView itemView = customScanItemViewList.get(i);
                // Every row but the last advances the stack when its tip animation ends; the last
                // one signals the end instead, and a single-row list gets only that.
                if (i < customScanItemViewList.size() - 1) {
                    itemView.setTipViewAnimationListener(new ScanItemView.TipViewAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            if (scanning) {
                                if (!scanItemViews.isEmpty()) {
                                    final ScanItemView currentTopItemView = getCurrentTopItemView();
                                    // The top row fades from its current alpha to 0 while rising
                                    // 30 px over 200 ms, then leaves the layout.
                                    topItemAnimator = ObjectAnimator.ofPropertyValuesHolder(currentTopItemView,
                                            PropertyValuesHolder.ofFloat("alpha", currentTopItemView.getAlpha(), 0f),
                                            PropertyValuesHolder.ofFloat("translationY", 0f, -30.0f));
                                    topItemAnimator.setDuration(200);
                                    topItemAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            removeView(currentTopItemView);
                                        }
                                    });
                                    topItemAnimator.start();

                                    for (int index = currentTopIndex + 1; index < scanItemViews.size(); index++) {
                                        // Only the two rows after the top move: with
                                        // currentTopIndex 0 and four rows, rows 1 (offset 0) and 2
                                        // (offset 1) animate, row 3 stays, and afterwards the top
                                        // index is 1.
                                        if (index - (currentTopIndex + 1) < 2) {
                                            final ScanItemView scanItem = scanItemViews.get(index);
                                            final int offset = index - (currentTopIndex + 1);
                                            itemAnimator = ValueAnimator.ofFloat(0, 1);
                                            itemAnimator.setDuration(200);
                                            itemAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    float progress = (float) animation.getAnimatedValue();
                                                    // Each row moves up by its own height; the
                                                    // translation is put back to 0 at the end, leaving
                                                    // the resting place to the layout after the top
                                                    // row's removal.
                                                    scanItem.setTranslationY(-progress * scanItem.getHeight());
                                                    if (offset == 0) {
                                                        // The new top row brightens from 0.5 to full content
                                                        // alpha.
                                                        scanItem.setContentViewAlpha(0.5f + 0.5f * progress);
                                                    } else if (offset == 1) {
                                                        // The new second row fades its progress view in
                                                        // fully and its content to half.
                                                        scanItem.setProgressViewAlpha(progress);
                                                        scanItem.setContentViewAlpha(0.5f * progress);
                                                    }
                                                }
                                            });
                                            itemAnimator.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animation) {
                                                    scanItem.setVisibility(VISIBLE);
                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    if (scanning) {
                                                        scanItem.setTranslationY(0);
                                                        // Only the row that becomes the top advances the
                                                        // index, so one step raises currentTopIndex by
                                                        // exactly one.
                                                        if (offset == 0) {
                                                            currentTopIndex++;
                                                            if (scanning) {
                                                                new StringBuilder("scrollItemView onItemScrollToTop currentIndexAtTop:").append(currentTopIndex);
                                                                // Like the intro end, this call checks the
                                                                // listener for null.
                                                                if (scrollListener != null) {
                                                                    scrollListener.onItemScrolledToTop(currentTopIndex);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                            itemAnimator.start();
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    itemView.setTipViewAnimationListener(new ScanItemView.TipViewAnimationListener() {
                        @Override
                        public void onAnimationEnd() {
                            if (scrollListener != null) {
                                // The listener is optional, so the finish signal is skipped when
                                // none is set.
                                scrollListener.onAnimationsFinished();
                            }
                        }
                    });
                }

                // Rows join the layout hidden; the intro or the step animation makes them visible
                // when their turn comes.
                addView(itemView);
                itemView.setVisibility(INVISIBLE);
            }

            // The rows are appended after all of them are attached, so repeated calls extend the
            // list after the earlier rows.
            scanItemViews.addAll(customScanItemViewList);
        }
    }

    /**
     * May be null; every callback that uses it checks first.
     */
    ScrollListener scrollListener;

    public void setListItemListener(ScrollListener l) {
        scrollListener = l;
    }

    public interface ScrollListener {
        void onItemScrolledToTop(int index);

        void onAnimationsFinished();
    }
}
