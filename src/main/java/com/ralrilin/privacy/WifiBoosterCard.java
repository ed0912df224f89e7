/*
 * Defines the Wi-Fi booster card for the done page. Its texts are built once from string resources
 * in the constructor. The card is valid only while Wi-Fi is supported and neither kind of clean
 * has happened in the current session. Binding fills a text-card holder, opens the boost screen on
 * click, and logs the viewed event once per card instance.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public final class WifiBoosterCard implements DonePageCard {
    private boolean viewedReported;
    private CharSequence subtitle;
    private CharSequence title;
    private CharSequence description;

    public WifiBoosterCard() {
        String base = AppContext.get().getString(R.string.yo);
        // Only the description gets a color span, and the span covers its whole text.
        SpannableString spanText = new SpannableString(base);
        spanText.setSpan(new ForegroundColorSpan(ColorResolver.getColor(AppContext.get(), R.color.ht)), 0, base.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title = AppContext.get().getResources().getString(R.string.yq);
        subtitle = AppContext.get().getString(R.string.yp);
        description = spanText;
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean isValid() {
        return WifiFeatureSupport.isSupported() && !WifiBoostProvider.isCleanValidInCurrentSession()
                && !WifiBoostProvider.isRealCleanInCurrentSession();
    }

    @Override
    public final String getName() {
        return "WifiBooster";
    }

    @Override
    public final int getViewType() {
        return TextCardViewHolder.getLayoutId();
    }

    @Override
    public final BaseCardViewHolder createViewHolder(Context context) {
        return new TextCardViewHolder(TextCardViewHolder.createView(context));
    }

    @Override
    public final void bindViewHolder(Context context, DonePageAdapter cards, BaseCardViewHolder vh) {
        // Holders of any other type are left untouched, so no texts, click listener or viewed
        // event are applied to them.
        if (vh instanceof TextCardViewHolder) {
            TextCardViewHolder holder = (TextCardViewHolder) vh;
            holder.icon.setImageResource(R.drawable.jk);
            holder.title.setText(title);
            holder.subtitle.setText(subtitle);
            holder.description.setText(description);
            holder.cardView.setCardBackgroundColor(ColorResolver.getColor(context, R.color.ik));
            ((GradientDrawable) holder.container.getBackground()).setColor(ColorResolver.getColor(context, R.color.il));
            // A new listener is set on every bind and replaces the earlier one. It starts the
            // activity from the context passed to that bind.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The origin extra goes on the intent that starts the boost screen.
                    Intent i = new Intent(context, WifiBoostActivity.class);
                    i.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                    context.startActivity(i);
                    EventTracker.logEventWithParams("DoneCards_Clicked", new String[]{"CardName", "WifiBooster"});
                }
            });
            if (!viewedReported) {
                viewedReported = true;
                EventTracker.logEventWithParams("DonePage_Card_Viewed", new String[]{"CardName", "WifiBooster"});
            }
        }
    }
}
