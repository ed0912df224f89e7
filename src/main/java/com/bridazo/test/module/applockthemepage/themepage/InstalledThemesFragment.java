package com.bridazo.test.module.applockthemepage.themepage;

import android.content.Intent;
import android.graphics.Color;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.applockthemes.AppLockThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed themes tab: the app's own theme and each installed theme. A tap selects a theme
 * (the page applies it when it closes); while editing, a tap on a theme app asks to uninstall it.
 */
public class InstalledThemesFragment extends Fragment {

    public interface InstalledThemesListener {
        void onStoreRefreshRequested();
    }

    public static class Theme {
        public final String name;

        Theme(String name) {
            this.name = name;
        }
    }

    public InstalledThemesListener listener;
    public final List<Theme> themes = new ArrayList<>();
    public final ThemeAdapter adapter = new ThemeAdapter();
    public boolean editing;
    public String selectedTheme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        selectedTheme = AppLockThemeManager.getAppliedTheme();
        reload();
        adapter.setThemes(themes);
        ListView list = new ListView(getContext());
        // Opaque, as the page's layout also holds the battery saver scan's views.
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = themes.get(position).name;
                if (!editing) {
                    selectTheme(position);
                } else if (name.startsWith(AppLockThemeManager.THEME_PREFIX)) {
                    startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + name)));
                    if (listener != null) {
                        listener.onStoreRefreshRequested();
                    }
                }
            }
        });
        return list;
    }

    public void reload() {
        themes.clear();
        if (getContext() == null) {
            return;
        }
        themes.add(new Theme(getContext().getPackageName()));
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.startsWith(AppLockThemeManager.THEME_PREFIX)) {
                themes.add(new Theme(info.packageName));
            }
        }
        // The emoji theme also counts as installed when its resource file was copied out.
        String emoji = AppLockThemeManager.THEME_PREFIX + "emoji";
        boolean listed = false;
        for (Theme theme : themes) {
            listed |= theme.name.equals(emoji);
        }
        if (!listed && AppLockThemeManager.isThemeInstalled(emoji)) {
            themes.add(new Theme(emoji));
        }
    }

    public void selectTheme(int position) {
        selectedTheme = themes.get(position).name;
        adapter.notifyDataSetChanged();
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        adapter.notifyDataSetChanged();
    }

    /** Each theme's name, marked when selected and, while editing, when it can be uninstalled. */
    public final class ThemeAdapter extends BaseAdapter {
        private List<Theme> items = new ArrayList<>();

        public void setThemes(List<Theme> themes) {
            items = new ArrayList<>(themes);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Theme getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
            String name = items.get(position).name;
            String mark = name.equals(selectedTheme) ? " \u2713" : editing && name.startsWith(AppLockThemeManager.THEME_PREFIX) ? " \u2715" : "";
            view.setText(AppLockThemeManager.getThemeDisplayName(name) + mark);
            return view;
        }
    }
}
