package com.ralrilin.privacy;

import android.view.animation.Interpolator;

/**
 * How an ItemAdapter animates its rows.
 */
public final class AdapterConfig {
    final ItemAdapter adapter;
    public long animationDuration = 300L;
    /** Duration of the rows' entry animation. */
    public long duration = 300L;
    public long moveDuration = 300L;
    Interpolator interpolator;
    boolean enabled = true;

    AdapterConfig(ItemAdapter adapter) {
        this.adapter = adapter;
    }

    /** Rows keep their ids across changes (set before the list shows the adapter). */
    public AdapterConfig setStableIds(boolean stableIds) {
        adapter.setHasStableIds(stableIds);
        return this;
    }

    public AdapterConfig setAnimationEnabled(boolean enabled) {
        return setEnabled(enabled);
    }

    public AdapterConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** Rows animate their changes too (the entry animation's switch). */
    public AdapterConfig setAnimateChanges(boolean animate) {
        return setEnabled(animate);
    }

    public AdapterConfig setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }
}
