/*
 * Sets up a notification header card and animates icons into it one at a time. setupViews runs
 * from both constructors and relies on the base constructor having set the fields it touches. It
 * hides the action view, shows the title container and fixes the header height, icon and card
 * background. addIndicator(index) appends the icon for itemIcons[index] to the icon row. The call
 * with index 0 also fades out the summary, grows the icon row from zero height and, once the fade
 * ends, swaps the title's first child for a count label.
 */
package com.bridazo.test.module.notificationcenter.homepage.item.optimizedanimateditem;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrilin.privacy.AppContextHolder;
import com.ralrilin.privacy.BaseNotificationHeaderView;
import com.ralrilin.privacy.R;

public class OptimizedAnimatedNotificationHeaderItem extends BaseNotificationHeaderView {

    public OptimizedAnimatedNotificationHeaderItem(Context context) {
        super(context, R.drawable.id);
        setupViews();
    }

    public OptimizedAnimatedNotificationHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    private void setupViews() {
        this.actionView.setVisibility(GONE);
        this.titleContainer.setVisibility(VISIBLE);

        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) this.headerLayout.getLayoutParams();
        // Only the height changes here. The cast assumes the header sits inside a RelativeLayout.
        params.height = getResources().getDimensionPixelSize(R.dimen.cj);
        this.headerLayout.setLayoutParams(params);
        this.headerIconView.setImageResource(R.drawable.i_);
        this.cardLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.ng));
        requestLayout();
    }

    public final ObjectAnimator createScaleAnimator(float start, float end) {
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", start, end);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", start, end);
        // Scales this whole view on X and Y together over 400 ms. The returned animator is not
        // started; the caller must start it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder);
        objectAnimator.setDuration(400);
        return objectAnimator;
    }

    public final void addIndicator(int index) {
        // Only the first indicator triggers the layout switch; later indices just append their
        // icon.
        if (index == 0) {
            PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1F, 0F);
            // This animates the absolute y property, not translationY, so the summary jumps to y 0
            // and then moves to -4 px within its parent.
            PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("y", 0F, (float) -4);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(this.summaryView, alphaHolder, translateYHolder);

            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(Animator animator) {
                    // This runs only after the fade-out, so the summary is already invisible when
                    // the title's first child is swapped for the new label.
                    int translateYDistance =
                            (int) getResources().getDimension(R.dimen.cz);
                    PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0F, 1F);
                    PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat(
                            "translationY", translateYDistance, 0F);

                    TextView textView = new TextView(getContext());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F);
                    textView.setTextColor(
                            AppContextHolder.getContext().getResources().getColor(R.color.ca));
                    // The label's argument is the fixed number of collapse icons, which is 3 for
                    // the current array, not the number of indicators added so far.
                    textView.setText(getResources().getString(R.string.am,
                                    String.valueOf(OptimizedAnimatedNotificationCollapseItemGroup.itemIcons.length)));
                    textView.setLayoutParams(new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    // Assumes titleContainer already has a child at position 0; the new label
                    // takes that slot.
                    titleContainer.removeViewAt(0);
                    titleContainer.addView(textView, 0);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                            textView, alphaHolder, translateYHolder);
                    objectAnimator.setDuration(200);
                    objectAnimator.start();
                }
            });

            // Grows the icon row's height from 0 to the dimension so the icons get room. Each
            // frame reapplies the layout params, which triggers a relayout.
            ValueAnimator deleteSpaceAnimator = ValueAnimator.ofInt(0, getResources().getDimensionPixelSize(R.dimen.cs));
            deleteSpaceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator value) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconContainer.getLayoutParams();
                    params.height = (Integer) value.getAnimatedValue();
                    iconContainer.setLayoutParams(params);
                }
            });

            AnimatorSet hideSummary = new AnimatorSet();
            // The set's 100 ms duration overrides both children, so the fade and the height growth
            // finish together. The label's fade-in then takes another 200 ms.
            hideSummary.setDuration(100);
            hideSummary.playTogether(alphaAnimator, deleteSpaceAnimator);
            hideSummary.start();
        }

        AppCompatImageView notificationIcon = new AppCompatImageView(getContext());
        // index must lie between 0 and itemIcons.length - 1, or this throws
        // ArrayIndexOutOfBoundsException.
        notificationIcon.setImageResource(
                OptimizedAnimatedNotificationCollapseItemGroup.itemIcons[index]);

        // The icon is square, using the same dimension for width and height, with only top and
        // right margins.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.cq),
                getResources().getDimensionPixelSize(R.dimen.cq));

        layoutParams.setMargins(
                0, getResources().getDimensionPixelSize(R.dimen.cp), getResources().getDimensionPixelSize(R.dimen.co), 0);
        notificationIcon.setLayoutParams(layoutParams);
        iconContainer.addView(notificationIcon);
    }
}
