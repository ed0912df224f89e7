/*
 * Orders view holders by their item view's Y, larger Y first, so rows lower on screen come before
 * rows above them. Example: holders at Y 300 and 100 sort with the 300 one first. onCreateView
 * gives it to the clean animator as its comparator.
 */
package com.ralrilin.privacy;

import android.support.v7.widget.RecyclerView;

import java.util.Comparator;

final class ViewYComparator implements Comparator {
    final PrivateMessageFragment fragment;

    ViewYComparator(PrivateMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object p1, Object p2) {
        RecyclerView.ViewHolder holder1 = (RecyclerView.ViewHolder) p1;
        RecyclerView.ViewHolder holder2 = (RecyclerView.ViewHolder) p2;
        return Float.valueOf(holder2.itemView.getY()).compareTo(holder1.itemView.getY());
    }
}
