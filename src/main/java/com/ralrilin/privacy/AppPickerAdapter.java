/*
 * Backs the picker's ListView: each row shows an app's icon, its label and a checkbox. Checking or
 * unchecking a row updates both that AppItem's selected flag and the shared selectedPackages list,
 * which the owning activity reads when the user confirms. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AppPickerAdapter extends BaseAdapter {
    /**
     * Package names of the checked rows, in the order they were checked and without duplicates;
     * AppPickerActivity reads this list directly.
     */
    ArrayList<String> selectedPackages;
    private Context context;
    private List<AppItem> items;

    final class ViewHolder {
        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
    }

    public static final class AppItem {
        public String label;
        public String packageName;
        public boolean selected;

        public AppItem(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            selected = false;
        }
    }

    public AppPickerAdapter(Context context, List<AppItem> items) {
        this.context = context;
        this.items = items;
        selectedPackages = new ArrayList<>();
    }

    @Override
    public final int getCount() {
        // A null item list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.app_picker_row, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.cx);
            holder.nameView = (TextView) view.findViewById(R.id.e9);
            holder.checkBox = (CheckBox) view.findViewById(R.id.yo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final AppItem item = items.get(index);
        // The listener is replaced before setChecked below runs. So when a recycled row's checkbox
        // is set to this item's state, the callback updates this item, not the one the row showed
        // before. Because the state matches item.selected, that call at most re-adds a checked
        // package, and the contains check stops it from being added twice.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.selected = isChecked;
                if (!isChecked) {
                    selectedPackages.remove(item.packageName);
                } else if (!selectedPackages.contains(item.packageName)) {
                    selectedPackages.add(item.packageName);
                }
            }
        });
        AppIconLoader.with(AppContext.getContext()).load(item.packageName).into(holder.iconView);
        holder.nameView.setText(item.label);
        holder.checkBox.setChecked(item.selected);
        return view;
    }
}
