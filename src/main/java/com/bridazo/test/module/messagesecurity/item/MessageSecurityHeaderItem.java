package com.bridazo.test.module.messagesecurity.item;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrilin.privacy.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

/** The detail list's head: how many messages are kept, and the switch between by-message and by-app views. */
public class MessageSecurityHeaderItem extends AbstractFlexibleItem<MessageSecurityHeaderItem.Holder> {
    public int count;
    public int viewMode;
    public HeaderItemListener listener;

    public interface HeaderItemListener {
        void onMessageViewModeSelected();

        void onNotifiViewModeSelected();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.message_security_header_item;
    }

    @Override
    public Holder createViewHolder(View view, FlexibleAdapter adapter) {
        return new Holder(view);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, Holder holder, int position, List<Object> payloads) {
        holder.countView.setText(holder.itemView.getResources().getQuantityString(R.plurals.privacy_kept_messages, count, count));
        holder.messageMode.setSelected(viewMode == 0);
        holder.appMode.setSelected(viewMode == 1);
        holder.messageMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMessageViewModeSelected();
            }
        });
        holder.appMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNotifiViewModeSelected();
            }
        });
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView countView;
        final View messageMode;
        final View appMode;

        Holder(View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.message_security_count);
            messageMode = itemView.findViewById(R.id.message_security_by_message);
            appMode = itemView.findViewById(R.id.message_security_by_app);
        }
    }
}
