package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridazo.test.util.DimenUtils;

/**
 * Space around list items: an outer margin left and right, and an item spacing between rows
 * (and above the first). Screens animate both; each screen names the pair its own way
 * (spacing/baseSpacing, outerSpacing/innerSpacing, topSpacing/itemSpacing).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int initialOuter;
    private final int initialInner;
    public int spacing;
    public int outerSpacing;
    public int topSpacing;
    public int baseSpacing;
    public int innerSpacing;
    public int itemSpacing;
    public boolean enabled = true;

    public SpacingItemDecoration(Context context) {
        this(DimenUtils.convertDpToPx(context, 8), DimenUtils.convertDpToPx(context, 8));
        enabled = false;
    }

    public SpacingItemDecoration(int outer, int inner) {
        initialOuter = spacing = outerSpacing = topSpacing = outer;
        initialInner = baseSpacing = innerSpacing = itemSpacing = inner;
    }

    /** The value a screen has changed, or the first one when none has. */
    private static int current(int initial, int a, int b, int c) {
        return a != initial ? a : b != initial ? b : c;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!enabled) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int outer = current(initialOuter, spacing, outerSpacing, topSpacing);
        int inner = current(initialInner, baseSpacing, innerSpacing, itemSpacing);
        outRect.left = outer;
        outRect.right = outer;
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? inner : 0;
        outRect.bottom = inner;
    }
}
