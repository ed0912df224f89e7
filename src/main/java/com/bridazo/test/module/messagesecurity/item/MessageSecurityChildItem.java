package com.bridazo.test.module.messagesecurity.item;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.data.NotificationInfo;
import com.ralrilin.privacy.AppIconLoader;
import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/** One kept message: its app's icon, title, text and time; a tap opens it, a swipe deletes it. */
public class MessageSecurityChildItem extends AbstractFlexibleItem<MessageSecurityChildItem.Holder> {
    public final NotificationInfo notificationInfo;
    private final int viewMode;

    public MessageSecurityChildItem(NotificationInfo notificationInfo, int viewMode) {
        this.notificationInfo = notificationInfo;
        this.viewMode = viewMode;
        setSwipeable(true);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.message_security_child_item;
    }

    @Override
    public Holder createViewHolder(View view, FlexibleAdapter adapter) {
        return new Holder(view);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final Holder holder, int position, List<Object> payloads) {
        // Under an app's row the icon is the row's; alone, each message shows its app.
        holder.icon.setVisibility(viewMode == 0 ? View.VISIBLE : View.GONE);
        AppIconLoader.with(holder.itemView.getContext()).load(notificationInfo.packageName).into(holder.icon);
        holder.title.setText(notificationInfo.title);
        holder.text.setText(notificationInfo.text);
        holder.time.setText(DateUtils.getRelativeTimeSpanString(notificationInfo.postTime));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.mItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapter.mItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView text;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.message_security_icon);
            title = itemView.findViewById(R.id.message_security_title);
            text = itemView.findViewById(R.id.message_security_text);
            time = itemView.findViewById(R.id.message_security_time);
        }
    }
}
