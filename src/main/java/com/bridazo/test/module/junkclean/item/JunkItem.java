package com.bridazo.test.module.junkclean.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.ralrilin.privacy.FileSize;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.List;

/**
 * One junk entry on the clean screen, under its JunkCategory.
 */
public class JunkItem implements IFlexible<JunkItem.Holder> {
    final Context context;
    public final JunkWrapper wrapper;
    public JunkCategory category;

    public JunkItem(Context context, JunkWrapper wrapper) {
        this.context = context;
        this.wrapper = wrapper;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_clean_row;
    }

    @Override
    public Holder createViewHolder(View view, FlexibleAdapter adapter) {
        return new Holder(view);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, Holder holder, int position, List<Object> payloads) {
        holder.title.setText(wrapper.getTitle() != null ? wrapper.getTitle() : wrapper.getPaths().trim());
        holder.size.setText(new FileSize(wrapper.getSize()).display);
    }

    /** A row of the clean screen: a title and a size. */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView size;

        public Holder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.junk_clean_row_title);
            size = (TextView) itemView.findViewById(R.id.junk_clean_row_size);
        }
    }
}
