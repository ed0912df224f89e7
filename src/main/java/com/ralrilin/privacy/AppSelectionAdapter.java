/*
 * Backs a ListView of app rows, each with an icon, a label and a checkbox, and records which
 * package names are checked. Check state lives in each AppRow so that it survives view recycling.
 * selectedPackages mirrors the checked rows for the owning screen to read. The checkbox listener
 * bound in getView updates both together.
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

public final class AppSelectionAdapter
        extends BaseAdapter {

    /**
     * One list entry; checked starts false and changes only through that row's checkbox listener.
     */
    public static final class AppRow
            extends Object {

        public String label;
        public String packageName;
        public boolean checked;

        public AppRow(String label, String packageName) {
            this.label = label;
            this.packageName = packageName;
            this.checked = false;
        }
    };

    /**
     * Package-private so the owning screen can read it; it holds each checked package once, in the
     * order the boxes were ticked.
     */
    ArrayList<String> selectedPackages;
    private List<AppRow> items;
    private Context context;

    public AppSelectionAdapter(Context context, List<AppRow> items) {
        this.context = context;
        this.items = items;
        this.selectedPackages = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppRowHolder aRowHolder;
        // Views are recycled: a fresh row is inflated and its child views are cached in a holder
        // stored as the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.kk, null);

            aRowHolder = new AppRowHolder();
            aRowHolder.icon = (ImageView) convertView.findViewById(R.id.cx);
            aRowHolder.name = (TextView) convertView.findViewById(R.id.e9);
            aRowHolder.checkBox = (CheckBox) convertView.findViewById(R.id.yo);

            convertView.setTag(aRowHolder);
        } else {
            aRowHolder = (AppRowHolder) convertView.getTag();
        }

        final AppRow row = items.get(position);
        // The listener is replaced before setChecked below. On a recycled view, setting the box
        // then fires this row's listener instead of the previous row's, and this listener only
        // rewrites the state the row already has.
        aRowHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
                row.checked = checked;

                // Unchecking removes the name, and checking adds it only if it is absent, so
                // repeated events never create duplicates.
                if (!checked) {
                    selectedPackages.remove(row.packageName);
                } else if (!selectedPackages.contains(row.packageName)) {
                    selectedPackages.add(row.packageName);
                }
            }
        });

        // The icon is looked up by package name rather than stored in the row.
        ImageRequestBuilder imb = ImageLoader.buildIconRequest(AppContext.a());
        imb.a(row.packageName)
           .a(aRowHolder.icon);

        aRowHolder.name.setText(row.label);
        aRowHolder.checkBox.setChecked(row.checked);

        return convertView;
    }

    /**
     * Cached child views of one row, kept as the row view's tag.
     */
    final class AppRowHolder {

        ImageView icon;
        TextView name;
        CheckBox checkBox;
    }
}
