package com.bridazo.test.module.notificationorganizer.item;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.data.NotificationData;
import com.ralrilin.privacy.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/** A held-back notification on the organizer page: its app icon, title and text, and a check box. */
public class NotificationItem extends AbstractFlexibleItem<NotificationItem.ViewHolder> {
    public final NotificationData notification;
    public boolean checked;
    public CompoundButton.OnCheckedChangeListener listener;

    public NotificationItem(NotificationData notification, boolean checked) {
        this.notification = notification;
        this.checked = checked;
        setSwipeable(true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.organizer_notification_item;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List<Object> payloads) {
        try {
            holder.iconView.setImageDrawable(holder.itemView.getContext().getPackageManager().getApplicationIcon(notification.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            holder.iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        holder.titleView.setText(notification.title);
        holder.textView.setText(notification.text);
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked);
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                checked = isChecked;
                if (listener != null) {
                    listener.onCheckedChanged(button, isChecked);
                }
            }
        });
    }

    static class ViewHolder extends FlexibleViewHolder {
        final ImageView iconView;
        final TextView titleView;
        final TextView textView;
        final CheckBox checkBox;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            iconView = view.findViewById(R.id.organizer_item_icon);
            titleView = view.findViewById(R.id.organizer_item_title);
            textView = view.findViewById(R.id.organizer_item_text);
            checkBox = view.findViewById(R.id.organizer_item_check);
        }
    }
}
