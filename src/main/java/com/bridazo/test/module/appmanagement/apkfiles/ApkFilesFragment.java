package com.bridazo.test.module.appmanagement.apkfiles;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.appmanagement.uninstall.AppUninstallFragment;
import com.ralrilin.privacy.FileSize;
import com.ralrilin.privacy.PackageScanManager;
import com.ralrilin.privacy.R;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app manager's second page: the APK files on shared storage, each with its size and a button
 * that deletes it.
 */
public class ApkFilesFragment extends Fragment {
    final List<HSCommonFileCache> apkFiles = new ArrayList<>();
    RecyclerView.Adapter<AppUninstallFragment.AppHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.app_manager_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<AppUninstallFragment.AppHolder>() {
            @Override
            public AppUninstallFragment.AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new AppUninstallFragment.AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_manager_item, parent, false));
            }

            @Override
            public void onBindViewHolder(AppUninstallFragment.AppHolder holder, int position) {
                final HSCommonFileCache apk = apkFiles.get(position);
                holder.icon.setImageResource(R.drawable.app_manager_apk);
                holder.name.setText(new File(apk.c).getName());
                holder.size.setText(new FileSize(apk.a).display);
                holder.action.setText(R.string.app_manager_delete);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new File(apk.c).delete();
                        apkFiles.remove(apk);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return apkFiles.size();
            }
        };
        list.setAdapter(adapter);
        new AsyncTask<Void, Void, List<HSCommonFileCache>>() {
            @Override
            protected List<HSCommonFileCache> doInBackground(Void... voids) {
                return PackageScanManager.Holder.getInstance().scan(getContext().getApplicationContext());
            }

            @Override
            protected void onPostExecute(List<HSCommonFileCache> found) {
                apkFiles.clear();
                apkFiles.addAll(found);
                adapter.notifyDataSetChanged();
            }
        }.execute();
        return list;
    }
}
