package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

/**
 * Holder of an ItemAdapter row; the row's clicks come to onClick.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected final ItemAdapter adapter;

    public BaseViewHolder(View itemView, ItemAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null && getAdapterPosition() != -1) {
            adapter.listener.onItemClick(getAdapterPosition());
        }
    }

    /** The part of the row that moves when it is swiped. */
    public View getContainer() {
        return itemView;
    }

    /** Space between rows, in pixels. */
    public float getSpacing() {
        return 0f;
    }

    /** Animators that bring the row in. */
    public void addAnimators(List<Animator> animators) {
    }
}
