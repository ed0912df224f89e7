/*
 * Feeds done-page cards to a RecyclerView, with each card supplying its own view type, holder and
 * binding. getItemViewType records the first card seen for each view type, and onCreateViewHolder
 * asks that card to build the holder. A type must therefore be requested before a holder of it is
 * created, which is the order RecyclerView uses. Null cards and unregistered types get an empty
 * placeholder holder.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class DonePageAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Maps each view type to the first card that reported it; entries are never removed.
     */
    private SparseArray<DonePageCard<? extends RecyclerView.ViewHolder>> viewTypes = new SparseArray<>();
    public List<DonePageCard<? extends RecyclerView.ViewHolder>> items = new ArrayList<>();

    public DonePageAdapter(Context context, List<DonePageCard<BaseCardViewHolder>> cards) {
        this.context = context;
        items.addAll(cards);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        DonePageCard item = items.get(position);
        if (item == null) {
            // Null entries report type 0; unless a card registered 0, onCreateViewHolder then
            // returns an EmptyViewHolder.
            return 0;
        }

        if (viewTypes.indexOfKey(item.getViewType()) < 0) {
            viewTypes.put(item.getViewType(), item);
        }
        return item.getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        BaseCardViewHolder holder = (BaseCardViewHolder) vh;
        DonePageCard item = items.get(position);
        if (item == null) {
            return;
        }

        // Reset comes first, so values left by the holder's previous card do not carry into this
        // bind.
        holder.reset();
        item.bindViewHolder(context, this, holder);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DonePageCard item = viewTypes.get(viewType);
        if (item == null) {
            return new EmptyViewHolder();
        }
        // A card is inflated without its parent: it gets the row's width here.
        RecyclerView.ViewHolder holder = item.createViewHolder(context);
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    /** Drops the cards that became invalid while the page was away. */
    public final void refresh() {
        // 移除已经失效的卡片
        for (int i = 0; i < items.size(); i++) {
            DonePageCard<? extends RecyclerView.ViewHolder> card = items.get(i);
            // Null cards are kept. After a removal, i steps back so the card shifted into slot i
            // is checked too.
            if (card != null && !card.isValid()) {
                items.remove(i);
                notifyItemRemoved(i);
                new StringBuilder("checkeToRemoveInvalidCard(), itemName = ").append(card.getName());
                i--;
            }
        }
    }

    final class EmptyViewHolder extends BaseCardViewHolder {
        EmptyViewHolder() {
            super(new View(context));
        }

        @Override
        public final void reset() {
        }
    }
}
