/*
 * Provides a list card for the CPU cooler page that asks PermissionDialogManager to open
 * accessibility settings for the hosting page when tapped. The card binds no data. Its view holder
 * is an inner class, so its click handler can reach the host of the item that created it.
 */
package com.ralrilin.privacy;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class CpuCoolerCardItem extends AbstractItem {
    /**
     * The page passed as the context to the permission flow and restarted by its callback.
     */
    CpuCoolerPage host;

    public CpuCoolerCardItem(CpuCoolerPage host) {
        this.host = host;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.g9;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new CpuCoolerViewHolder(inflater.inflate(R.layout.g9, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public final boolean equals(Object o) {
        return this == o;
    }

    public final class CpuCoolerViewHolder extends BaseViewHolder {

        public CpuCoolerViewHolder(View view, ItemAdapter adapter) {
            super(view, adapter);
        }

        @Override
        public final void addAnimators(List<Animator> animators) {
            AnimationHelper.addSlideAnimator(animators, itemView, adapter.getRecyclerView(), 0.2f);
        }

        @Override
        public final void onClick(View view) {
            // The base click handling runs first, then the settings flow starts.
            super.onClick(view);
            PermissionDialogManager.getInstance().openAccessibilitySettings(
                    host, new Runnable() {
                        @Override
                        public final void run() {
                            host.restartAndReturn();
                        }
                    },
                    host.getResources().getString(R.string.ip),
                    "CpuCooler");
        }
    }
}
