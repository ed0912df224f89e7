/*
 * Holds one CollapseItemView per entry of itemIcons and plays their staggered collapse animation
 * on request. The item views are added in array order at construction, all sharing the same
 * margins. startCollapseAnimation assumes children 0 to itemIcons.length - 1 are those item views,
 * so no other child may be inserted ahead of them. The header item also reads itemIcons, both for
 * its icons and for its count.
 */
package com.bridazo.test.module.notificationcenter.homepage.item.optimizedanimateditem;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.ralrilin.privacy.CollapseItemRadiusListener;
import com.ralrilin.privacy.CollapseItemView;
import com.ralrilin.privacy.R;

import java.util.ArrayList;
import java.util.List;

public class OptimizedAnimatedNotificationCollapseItemGroup extends LinearLayout {
    /**
     * Icon resources in display order. The array's length sets how many rows are built and
     * animated, and index i here matches child i of this layout.
     */
    public static final int[] itemIcons = new int[]{R.drawable.l1, R.drawable.l0, R.drawable.l2};

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context) {
        super(context);
        setupItems();
    }

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupItems();
    }

    public OptimizedAnimatedNotificationCollapseItemGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupItems();
    }

    private void setupItems() {
        int marginHorizontal = getResources().getDimensionPixelSize(R.dimen.cl);
        int marginBottom = getResources().getDimensionPixelSize(R.dimen.by);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Every row gets the same horizontal margin on both sides and a bottom margin, with no top
        // margin.
        itemParams.setMargins(marginHorizontal, 0, marginHorizontal, marginBottom);

        for (int i = 0; i < itemIcons.length; i++) {
            // Adding at index i keeps the child order equal to the array order, which
            // startCollapseAnimation relies on when it casts getChildAt(i).
            addView(new CollapseItemView(getContext(), itemIcons[i]), i, itemParams);
        }
    }

    public final void startCollapseAnimation(CollapseItemView.OnItemCollapseFinishListener listener) {
        // The dimension is negated so the value handed to each row's radius listener points
        // upward.
        int translationY = -getResources().getDimensionPixelSize(R.dimen.ck);

        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < itemIcons.length; i++) {
            CollapseItemView collapseItemView = (CollapseItemView) getChildAt(i);
            collapseItemView.setOnItemCollapseFinishListener(listener);
            ObjectAnimator translateAnimator = collapseItemView.getLayoutDisappearAnimator();

            ValueAnimator radiusAnimator = collapseItemView.getRadiusChangeAnimator();
            radiusAnimator.addListener(new CollapseItemRadiusListener(collapseItemView, i, translationY));

            ValueAnimator widthAnimator = collapseItemView.getWidthChangeAnimator();

            AnimatorSet animatorSet = new AnimatorSet();
            // A duration and interpolator set on an AnimatorSet apply to all three child
            // animators, overriding whatever those getters configured.
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(550);
            animatorSet.playTogether(translateAnimator, radiusAnimator, widthAnimator);
            // Staggers the rows. With the 150 ms outer delay, row 0 starts at 150 ms, row 1 at 350
            // ms and row 2 at 550 ms, so the last row ends at 1100 ms.
            animatorSet.setStartDelay(i * 200);
            animatorList.add(animatorSet);
        }

        AnimatorSet collapseAnimatorSet = new AnimatorSet();
        collapseAnimatorSet.playTogether(animatorList);
        collapseAnimatorSet.setStartDelay(150);
        collapseAnimatorSet.start();
    }
}
