/*
 * Shows one selectable row with an icon and a label for a ListEntry, and keeps the row's checked
 * state on the item itself rather than in the view. Binding loads the icon keyed by the entry's
 * name, sets the label, and attaches a click handler that flips the stored state and reports it to
 * an optional listener. Two items are equal when their entries have the same name, so an adapter
 * treats them as the same row.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class AvatarCheckItem extends AbstractItem {
    public ListEntry item;
    /**
     * Checked state that outlives view recycling; each bind copies it into the checkbox, and each
     * click inverts it.
     */
    public boolean selected;
    /**
     * Public and may stay null; when set, it receives the new value after every click.
     */
    public SelectionListener listener;
    private Context context;

    public interface SelectionListener {
        void onSelectionChanged(boolean selected);
    }

    public AvatarCheckItem(Context context, ListEntry item, boolean selected) {
        this.context = context;
        this.item = item;
        this.selected = selected;
        initFlags();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.h4;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AvatarViewHolder(inflater.inflate(R.layout.h4, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int p) {
        final AvatarViewHolder vh = (AvatarViewHolder) holder;

        ImageLoader.buildIconRequest(context).load(item.name).into(vh.imageView);
        vh.titleView.setText(item.label);

        vh.checkBox.setChecked(selected);
        // A view holds only one click listener, so each bind replaces the handler left by a
        // previous item that used this holder.
        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                selected = !selected;
                if (listener != null) {
                    listener.onSelectionChanged(selected);
                }
                vh.checkBox.setSelected(selected);
            }
        });
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        AvatarCheckItem that = (AvatarCheckItem) obj;
        // TextUtils.equals also matches two null names.
        return TextUtils.equals(this.item.name, that.item.name);
    }

    @Override
    public final int hashCode() {
        // Derived from the same name that equals compares, so equal items hash alike.
        return this.item.name.hashCode();
    }

    final class AvatarViewHolder extends BaseViewHolder {
        private ImageView imageView;
        CheckBox checkBox;
        private TextView titleView;

        private AvatarViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            imageView = itemView.findViewById(R.id.d1);
            checkBox = itemView.findViewById(R.id.co);
            titleView = itemView.findViewById(R.id.e_);
        }
    }
}
