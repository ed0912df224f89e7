package com.bridazo.test.module.messagesecurity.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.appinfo.AppInfoCatalog.AppInfoManager;
import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;
import com.ralrilin.privacy.AppIconLoader;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IExpandable;

import java.util.ArrayList;
import java.util.List;

/** One app's kept messages: a row with the app and its count that shows the messages below it while expanded. */
public class MessageSecurityParentItem implements IExpandable<MessageSecurityParentItem.Holder, MessageSecurityChildItem> {
    public final String packageName;
    public ParentItemListener listener;
    private final List<MessageSecurityChildItem> children = new ArrayList<>();
    private boolean expanded;

    public interface ParentItemListener {
        void onExpanded(String packageName);

        void onCollapsed(String packageName);
    }

    public MessageSecurityParentItem(NotificationInfo notificationInfo) {
        packageName = notificationInfo.packageName;
    }

    public void addSubItem(MessageSecurityChildItem child) {
        children.add(child);
    }

    public void removeSubItem(MessageSecurityChildItem child) {
        children.remove(child);
    }

    public int getSubItemsCount() {
        return children.size();
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<MessageSecurityChildItem> getSubItems() {
        return children;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.message_security_parent_item;
    }

    @Override
    public Holder createViewHolder(View view, FlexibleAdapter adapter) {
        return new Holder(view);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final Holder holder, int position, List<Object> payloads) {
        AppIconLoader.with(holder.itemView.getContext()).load(packageName).into(holder.icon);
        holder.label.setText(AppInfoManager.INSTANCE.getAppLabel(packageName));
        holder.count.setText(String.valueOf(children.size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int at = holder.getAdapterPosition();
                if (at == RecyclerView.NO_POSITION) {
                    return;
                }
                if (adapter.isExpanded(at)) {
                    adapter.collapse(at);
                    listener.onCollapsed(packageName);
                } else {
                    adapter.expand(at);
                    listener.onExpanded(packageName);
                }
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.message_security_icon);
            label = itemView.findViewById(R.id.message_security_title);
            count = itemView.findViewById(R.id.message_security_count);
        }
    }
}
