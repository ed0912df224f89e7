/*
 * Shows a single header row whose text is built from a string resource with SpannableFormatter and
 * two colour resources. The text is rebuilt on every bind, and a header equals only itself.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class HeaderTextItem extends AbstractItem{
    private Context context;

    public HeaderTextItem(Context context) {
        this.context = context;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.private_message_apps_header;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(final ItemAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.private_message_apps_header, parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(final ItemAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder vh = (HeaderViewHolder) holder;

        // The resource string and the argument "1" go to the formatter, which is given two colours
        // before its result is set as the text.
        SpannableFormatter formatter = new SpannableFormatter(context.getString(R.string.ua), "1");
        formatter.colorize(BitmapUtils.getColor(R.color.cg), BitmapUtils.getColor(R.color.hk));
        vh.textView.setText(formatter.build());
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Any other header, even of this same class, is unequal, so an adapter never merges two
        // headers.
        return false;
    }

    @Override
    public final int hashCode() {
        // Every header hashes to its layout id; this stays consistent with equals, which only
        // matches an instance to itself.
        return this.getLayoutId();
    }

    final class HeaderViewHolder extends BaseViewHolder {
        private TextView textView;

        private HeaderViewHolder(View itemView, ItemAdapter adapter) {
            super(itemView, adapter);
            textView = itemView.findViewById(R.id.uv);
        }
    }
}
