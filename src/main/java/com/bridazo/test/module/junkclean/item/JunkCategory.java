package com.bridazo.test.module.junkclean.item;

import android.content.Context;
import android.view.View;

import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.ralrilin.privacy.FileSize;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;

import java.util.ArrayList;
import java.util.List;

/**
 * A kind of junk on the clean screen (system, residual, APK, one app's cache, one ad folder, one
 * running app) with its entries; it shows them while expanded.
 */
public class JunkCategory implements IExpandable<JunkItem.Holder, JunkItem> {
    final Context context;
    final String category;
    final List<JunkItem> items = new ArrayList<>();
    public JunkWrapper wrapper;
    public JunkGroup group;
    public boolean expanded;

    public JunkCategory(Context context, String category) {
        this.context = context;
        this.category = category;
    }

    public void addItem(JunkItem item) {
        items.add(item);
    }

    public void setWrapper(JunkWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /** The entries' sizes, or the wrapper's when the category stands for one entry. */
    public long getTotalSize() {
        if (wrapper != null && items.isEmpty()) {
            return wrapper.getSize();
        }
        long size = 0L;
        for (JunkItem item : items) {
            size += item.wrapper.getSize();
        }
        return size;
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public List<JunkItem> getSubItems() {
        return items;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.junk_clean_row;
    }

    @Override
    public JunkItem.Holder createViewHolder(View view, FlexibleAdapter adapter) {
        return new JunkItem.Holder(view);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, JunkItem.Holder holder, int position, List<Object> payloads) {
        holder.title.setText(wrapper != null && wrapper.getTitle() != null ? wrapper.getTitle() : context.getString(titleOf(category)));
        holder.size.setText(new FileSize(getTotalSize()).display);
    }

    static int titleOf(String category) {
        switch (category) {
            case "CATEGORY_SYSTEM_JUNK":
                return R.string.junk_system_cache;
            case "CATEGORY_RESIDUAL_JUNK":
                return R.string.residual_junk;
            case "CATEGORY_APK_JUNK":
                return R.string.ar;
            case "CATEGORY_AD_JUNK":
                return R.string.ad_junk;
            case "CATEGORY_MEMORY_JUNK":
                return R.string.memory_junk;
            default:
                return R.string.app_junk;
        }
    }
}
