package com.bridazo.test.module.applockthemepage.themepage;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.test.module.appprotect.applockthemes.AppLockThemeManager;
import com.google.gson.JsonElement;

import net.vallara.common.utils.JsonUtils;
import net.vallara.common.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme store tab: the themes of the list that ThemeUpdateDBBroadcastReceiver saved
 * (files/app_lock_theme_data, Data.AppLockThemes, each with its PackageName). A tap on an
 * installed theme selects it on the installed tab; on another, opens its store page.
 */
public class ThemeStoreFragment extends Fragment {

    public interface ThemeStoreListener {
        void onThemeSelected(String name);
    }

    public ThemeStoreListener listener;
    final List<String> packageNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        // Opaque, as the page's layout also holds the battery saver scan's views.
        list.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = packageNames.get(position);
                if (AppLockThemeManager.isThemeInstalled(packageName)) {
                    if (listener != null) {
                        listener.onThemeSelected(packageName);
                    }
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
            }
        });
        reload();
        return list;
    }

    public void reload() {
        packageNames.clear();
        File file = getContext() == null ? null : new File(getContext().getFilesDir(), "app_lock_theme_data");
        if (file != null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                for (JsonElement theme : JsonUtils.getJsonArray(StreamUtils.readStream(in), "Data", "AppLockThemes")) {
                    packageNames.add(theme.getAsJsonObject().get("PackageName").getAsString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (adapter != null) {
            adapter.clear();
            for (String packageName : packageNames) {
                adapter.add(AppLockThemeManager.getThemeDisplayName(packageName));
            }
        }
    }
}
