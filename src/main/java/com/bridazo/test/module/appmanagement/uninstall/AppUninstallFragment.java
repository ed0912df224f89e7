package com.bridazo.test.module.appmanagement.uninstall;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrilin.privacy.FileSize;
import com.ralrilin.privacy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The app manager's first page: the apps the user installed, largest first, each with its size
 * and a button that asks the system to uninstall it. The list is read again on every resume, so
 * an uninstalled app leaves it.
 */
public class AppUninstallFragment extends Fragment {
    final List<ApplicationInfo> apps = new ArrayList<>();
    RecyclerView.Adapter<AppHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.app_manager_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<AppHolder>() {
            @Override
            public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_manager_item, parent, false));
            }

            @Override
            public void onBindViewHolder(AppHolder holder, int position) {
                final ApplicationInfo app = apps.get(position);
                PackageManager pm = getContext().getPackageManager();
                holder.icon.setImageDrawable(app.loadIcon(pm));
                holder.name.setText(app.loadLabel(pm));
                holder.size.setText(new FileSize(sizeOf(app)).display);
                holder.action.setText(R.string.app_manager_uninstall);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.packageName)));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        };
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        apps.clear();
        for (ApplicationInfo app : getContext().getPackageManager().getInstalledApplications(0)) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(getContext().getPackageName())) {
                apps.add(app);
            }
        }
        Collections.sort(apps, new Comparator<ApplicationInfo>() {
            @Override
            public int compare(ApplicationInfo a, ApplicationInfo b) {
                return Long.compare(sizeOf(b), sizeOf(a));
            }
        });
        adapter.notifyDataSetChanged();
    }

    /** The size of the app's package file. */
    static long sizeOf(ApplicationInfo app) {
        return app.sourceDir == null ? 0L : new File(app.sourceDir).length();
    }

    /** A row of the app manager's lists. */
    public static final class AppHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final TextView size;
        public final TextView action;

        public AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_manager_icon);
            name = (TextView) itemView.findViewById(R.id.app_manager_name);
            size = (TextView) itemView.findViewById(R.id.app_manager_size);
            action = (TextView) itemView.findViewById(R.id.app_manager_action);
        }
    }
}
