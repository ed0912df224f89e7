package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad row of a list (ad services are not rebuilt): it starts no load, so its
 * loader stays null, it holds no ad slot and its row is empty.
 */
public final class AdsHelper extends AbstractItem {
    public AdLoadCallbackHolder loader;
    public final List<AdSlot> slots = new ArrayList<>();

    /** No layout: the row is an empty view. */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseViewHolder(new View(parent.getContext()), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
    }
}
