/*
 * Contract for an actionable list card. A card reports its view type and layout, then creates and
 * binds its holder. It can apply a fix, reporting the outcome through ItemResolveCallback, and it
 * passes fix, ignore and before/after action events on through ItemViewCallback.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;

public interface Card<VH extends RecyclerView.ViewHolder> {
    int getViewType();

    VH createViewHolder(BaseActivity2 baseActivity);

    /**
     * Takes a raw ViewHolder rather than VH, so implementations check or cast the type themselves.
     */
    void bindViewHolder(BaseActivity2 baseActivity, RecyclerView.ViewHolder viewHolder, ItemViewCallback itemViewCallback);

    void applyFix(BaseActivity2 context, ItemResolveCallback callback);

    int getLayoutId();

    String getKey();

    boolean shouldShow();

    boolean isFixable();

    void onShown();

    void onHidden();

    interface ItemResolveCallback {
        void onResult(boolean succeeded);
    }

    interface ItemViewCallback {
        void onFix();

        void onIgnore();

        void onBeforeAction();

        void onAfterAction();

        void onDismiss();
    }
}
