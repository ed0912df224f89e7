/*
 * Supplies one card type to a card list: a link-style card whose title comes from a string
 * resource and whose tap opens PrivacyPolicyActivity. The card is offered only while
 * PrivacyConsent reports that GDPR applies to the user.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class PrivacyCardAdapter implements CardFactory {
    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new LinkCardHolder(LinkCardHolder.inflate(context));
    }

    @Override
    public boolean isEnabled() {
        return PrivacyConsent.isGdprApplicable();
    }

    @Override
    public int getItemViewType() {
        return LinkCardHolder.getViewType();
    }

    @Override
    public void bindViewHolder(final Context context, CardAdapter cardAdapter, RecyclerView.ViewHolder holder) {
        // Holders of any other type are left unbound, so this factory only fills the link card it
        // created itself.
        if (holder instanceof LinkCardHolder) {
            ((LinkCardHolder) holder).titleView.setText(context.getResources().getString(R.string.a5_));
            ((LinkCardHolder) holder).summaryView.setText(null);
            ((LinkCardHolder) holder).root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
                }
            });
        }
    }

    /**
     * The card keeps no state of its own, so there is nothing to clear.
     */
    @Override
    public void reset() {
    }
}
