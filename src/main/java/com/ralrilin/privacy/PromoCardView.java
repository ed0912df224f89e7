/*
 * Arranges the promo card for portrait and landscape: the pager comes first in the content layout,
 * followed by a block holding the icon, title, rating and action button. Placement depends on the
 * device orientation and on axis. Only a landscape device with a horizontal axis lays the content
 * side by side, with the icon block stacked over the button. Other landscape cases put the icon
 * block and the button in one row. buildLayout wires the views once, and refresh reruns every
 * layout method and rebuilds the pager after an orientation change.
 */
package com.ralrilin.privacy;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PromoCardView extends PromoCardBase {

    public PromoCardView(Context context, String axis, String screenOrientation) {
        super(context, axis, screenOrientation);
    }

    @Override
    protected void buildLayout() {
        // IDs must exist before layoutTitle runs, because its RelativeLayout rules refer to the
        // icon and the title by ID.
        imageView.setId(IdGenerator.generateViewId());
        titleView.setId(IdGenerator.generateViewId());
        layoutTitle();
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        // Set the rating indicator
        ratingBar.setNumStars(5);
        DrawableTint.setTint(ratingBar.getProgressDrawable(), Color.YELLOW);

        imageContainer.addView(imageView);
        imageContainer.addView(titleView);
        imageContainer.addView(ratingBar);

        // Action button
        layoutAction();
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setBackgroundColor(Color.argb(255, 244, 122, 66));

        // The listener is read at click time, so one set after construction still receives clicks.
        // With none set, a click does nothing.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onAction();
                }
            }
        });

        // Content layout
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && axis.equals("horizontal")) {
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else {
            // Set as vertical only if it's not set as that already
            if (contentLayout.getOrientation() != LinearLayout.VERTICAL) {
                contentLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }
        contentLayout.setBackgroundColor(Color.BLACK);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            contentLayout.setLayoutTransition(new LayoutTransition());
        }

        // PAGER
        layoutPager();
        // Adding the pager container before the button block puts the pager first: on top, or on
        // the left in the side-by-side case.
        pagerContainer.addView(pager);
        contentLayout.addView(pagerContainer);

        // Action layout
        layoutButton();
        buttonLayout.addView(imageContainer);
        buttonLayout.addView(actionButton);
        contentLayout.addView(buttonLayout);
    }

    @Override
    protected void layoutPager() {
        LinearLayout.LayoutParams layoutParams;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {                                        // Width // Height
            // Fixed pixel height: 380 dp at density 2 is 760 px.
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, baseHeight * density);
            // Layout weight cannot be used in conjunction with a fixed dimension
            layoutParams.topMargin = 16 * density;
        }
        else {                                                                                                  // Width             // Height
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight lets the pager share the free space along the content layout's direction
            // instead of taking a fixed height.
            layoutParams.weight = 1;                                                                              // Weight
        }

        pagerContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected final void layoutButton() {                      // Width                      // Height
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // With a horizontal axis the block fills the side column at weight 2, against the pager's
        // weight 1, and stacks the icon block over the button. A vertical axis puts them in one
        // row instead.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (axis.equals("horizontal")) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 2;                                                                // Weight
                layoutParams.leftMargin = 4 * density;
                buttonLayout.setOrientation(LinearLayout.VERTICAL);
            }
            else {
                buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
                layoutParams.topMargin = 4 * density;
            }

            buttonLayout.setGravity(Gravity.CENTER);
        }
        else {
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
        }

        buttonLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected final void layoutTitle() {                                                    // Width         // Height
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // In landscape with a vertical axis the icon block gets width 0 and weight 1. layoutAction
        // gives the button the same, so they split the row evenly.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams1.topMargin = 8 * density;
        }
        else {
            if (axis.equals("vertical")) {
                layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.weight = 1;                                                       // Weight
                layoutParams1.topMargin = 4 * density;
                layoutParams1.bottomMargin = 4 * density;
            }
        }

        imageContainer.setLayoutParams(layoutParams1);

        // Layout icon
                                                                                     // Width         // Height
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(50 * density, 50 * density);

        // The icon is 50 dp square (150 px at density 3). When the content is side by side it
        // grows to 100 dp and is centred above the title.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && axis.equals("horizontal")) {
                                                                                    // Width         // Height
            layoutParams2 = new RelativeLayout.LayoutParams(100 * density, 100 * density);
            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams2.topMargin = 32 * density;
        }
        else {
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        imageView.setLayoutParams(layoutParams2);

        // Layout title
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The title follows the icon placement above: below it in the side-by-side case, otherwise
        // to its right.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && axis.equals("horizontal")) {
            layoutParams3.addRule(RelativeLayout.BELOW, imageView.getId());
            layoutParams3.topMargin = 16 * density;
            layoutParams3.leftMargin = 16 * density;
        }
        else {
            layoutParams3.addRule(RelativeLayout.RIGHT_OF, imageView.getId());
            layoutParams3.leftMargin = 8 * density;
        }

        titleView.setLayoutParams(layoutParams3);

        // Layout rating
                                                                                     // Width         // Height
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The rating bar hangs under the title and lines up with its left edge, so it moves along
        // with the title.
        layoutParams4.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
        layoutParams4.addRule(RelativeLayout.BELOW, titleView.getId());
        ratingBar.setLayoutParams(layoutParams4);
    }

    @Override
    protected final void layoutAction() {
        LinearLayout.LayoutParams layoutParams;

        // Portrait puts the button at full width, 56 dp under the icon block. Landscape with a
        // vertical axis gives it half of the shared row. Landscape with a horizontal axis gives it
        // the full side column, with 48 dp above and 16 dp on each side.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {                                                                            // Width         // Height
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 56 * density;
        }
        else {
            if (axis.equals("vertical")) {                                                                                                      // Width                      // Height
                layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 1;                                                                                                                            // Weight
                layoutParams.leftMargin = 2 * density;
            }
            else {                                                                                                                                              // Width         // Height
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = 48 * density;
                layoutParams.leftMargin = 16 * density;
                layoutParams.rightMargin = 16 * density;
            }
        }

        actionButton.setLayoutParams(layoutParams);
    }

    @Override
    protected void refresh() {

        // Content layout
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && axis.equals("horizontal")) {
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else {
            // Set as vertical only if it's not set as that already
            if (contentLayout.getOrientation() != LinearLayout.VERTICAL) {
                contentLayout.setOrientation(LinearLayout.VERTICAL);
            }
        }

        // PAGER
        initialPage = pager.getCurrentItem();
        pagerContainer.removeView(pager);
        // A new ViewPager has no adapter or transformer, so setupPager installs both again, with
        // scales and margins for the new orientation.
        pager = new ViewPager(pagerContainer.getContext());
        setupPager();
        // Re-added as the last child, so in the FrameLayout it draws above any other child of the
        // container.
        pagerContainer.addView(pager);
        layoutPager();

        // Every layout method runs again because each one branches on the new orientation.
        layoutButton();
        layoutTitle();
        layoutAction();
    }
}
