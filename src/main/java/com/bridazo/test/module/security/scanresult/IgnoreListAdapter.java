package com.bridazo.test.module.security.scanresult;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.security.SecurityProvider;
import com.ralrilin.privacy.R;

import java.util.List;

/**
 * Rows of the security ignore list; a row's remove button takes the app off the ignore list, so
 * that the next scan checks it again.
 */
public class IgnoreListAdapter extends RecyclerView.Adapter<IgnoreListAdapter.Holder> {

    public interface OnItemRemovedListener {
        void a(int position);
    }

    public static class AppItem {
        final String appName;
        final String packageName;

        public AppItem(String appName, String packageName) {
            this.appName = appName;
            this.packageName = packageName;
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView remove;

        Holder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.security_ignore_icon);
            name = (TextView) view.findViewById(R.id.security_ignore_name);
            remove = (TextView) view.findViewById(R.id.security_ignore_remove);
        }
    }

    private final List<AppItem> items;
    private final Context context;
    private final OnItemRemovedListener listener;

    public IgnoreListAdapter(List<AppItem> items, Context context, OnItemRemovedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.security_ignore_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final AppItem item = items.get(position);
        holder.name.setText(item.appName);
        try {
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.packageName));
        } catch (Exception e) {
            holder.icon.setImageDrawable(null);
        }
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    SecurityProvider.removeAppFromIgnoreList(context, item.packageName);
                    listener.a(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void a(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean e() {
        return items.isEmpty();
    }
}
