/*
 * Base holder for done-page cards; DonePageAdapter calls reset on it before each bind.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseCardViewHolder extends RecyclerView.ViewHolder {
    public BaseCardViewHolder(View view) {
        super(view);
    }

    public abstract void reset();
}
