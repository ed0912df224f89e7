package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists settings cards: each card's title, then its item while the item is visible.
 */
public final class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = -1;

    private final Context context;
    /** A card's title as an Integer string id, or its item. */
    private final List<Object> rows = new ArrayList<>();

    public CardAdapter(Context context, List<CardModel> cardModels) {
        this.context = context;
        for (CardModel cardModel : cardModels) {
            if (cardModel.factory != null && cardModel.factory.isVisible()) {
                if (cardModel.showTitle) {
                    rows.add(cardModel.titleResId);
                }
                rows.add(cardModel.factory);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object row = rows.get(position);
        return row instanceof CardFactory ? ((CardFactory) row).getViewType() : TYPE_TITLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.card_title, parent, false)) {
            };
        }
        for (Object row : rows) {
            if (row instanceof CardFactory && ((CardFactory) row).getViewType() == viewType) {
                return ((CardFactory) row).createViewHolder(context);
            }
        }
        throw new IllegalArgumentException("No card item of view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof CardFactory) {
            ((CardFactory) row).bindViewHolder(context, this, holder);
        } else {
            ((TextView) holder.itemView).setText((Integer) row);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
