package com.bridazo.test.module.memoryboost.ignorelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/** The apps that may be added to the boost ignore list, one check box a row; the checked ones are kept in selectedPackages. */
public class IgnoreListAdapter extends BaseAdapter {

    public static class AppEntry {
        final String appName;
        final String packageName;

        public AppEntry(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }
    }

    final ArrayList<String> selectedPackages = new ArrayList<>();
    private final Context context;
    private final List<AppEntry> entries;

    public IgnoreListAdapter(Context context, List<AppEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public AppEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckBox row = convertView instanceof CheckBox ? (CheckBox) convertView : new CheckBox(context);
        final AppEntry entry = entries.get(position);
        row.setOnCheckedChangeListener(null);
        row.setText(entry.appName);
        row.setChecked(selectedPackages.contains(entry.packageName));
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                selectedPackages.remove(entry.packageName);
                if (checked) {
                    selectedPackages.add(entry.packageName);
                }
            }
        });
        return row;
    }
}
