/*
 * Card for the settings list that shows one titled link row. Tapping it starts a ConfirmFlow on
 * the hosting activity and keeps that flow, so release can dismiss the dialogs it opened.
 */
package com.ralrilin.privacy;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PrivacyItemCard implements CardFactory {

    /**
     * Holds only the flow from the latest tap; each tap replaces it.
     */
    ConfirmFlow flow;

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new LinkCardHolder(LinkCardHolder.inflate(context));
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        if (holder instanceof LinkCardHolder) {
            LinkCardHolder linkCardHolder = (LinkCardHolder) holder;
            linkCardHolder.title.setText(context.getResources().getString(R.string.a7g));
            // The summary is cleared on every bind so a recycled holder shows no leftover text.
            linkCardHolder.summary.setText("");
            linkCardHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The cast requires the context passed to bindViewHolder to be an Activity;
                    // any other Context throws ClassCastException on tap.
                    flow = new ConfirmFlow((Activity) context);
                    flow.show();
                }
            });
        }
    }

    @Override
    public final int getViewType() {
        return LinkCardHolder.getViewType();
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void release() {
        if (flow != null) {
            // dismiss every dialog the flow opened
            for (DialogController controller : flow.dialogs) {
                controller.dismissDialog();
            }
            flow.dialogs.clear();
            flow = null;
        }
    }
}
