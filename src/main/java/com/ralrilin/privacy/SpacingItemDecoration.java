package com.ralrilin.privacy;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps around list cards: {@code spacing} above each card, {@code baseSpacing} at its sides and
 * below. A page may change both and invalidate the decorations to animate the gaps.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int baseSpacing;

    public SpacingItemDecoration(int spacing, int baseSpacing) {
        this.spacing = spacing;
        this.baseSpacing = baseSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(baseSpacing, spacing, baseSpacing, baseSpacing);
    }
}
