/*
 * A done-page card that invites the user to run a memory boost. The constructor resolves the
 * title, subtitle and a fully colored highlight line once. bindViewHolder fills a
 * TextCardViewHolder, tints it, and wires both the card and the highlight line to open
 * MemoryBoostActivity and log a click. It logs a view event once per card instance. isValid hides
 * the card while MemoryBoostProvider reports a valid clean in the current session.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public final class MemoryBoostCard implements DonePageCard {
    private CharSequence title;
    private CharSequence description;
    private CharSequence highlightText;
    /**
     * Set on the first bind, so rebinding the same card instance does not log another view event.
     */
    private boolean hasReportedView;

    public MemoryBoostCard() {
        String highlightText = AppContext.getContext().getString(R.string.y9);
        SpannableString spanString = new SpannableString(highlightText);
        // The color span covers the whole string, from 0 to its length.
        spanString.setSpan(new ForegroundColorSpan(
                ColorResolver.getColor(AppContext.getContext(), R.color.ht)),
                0, highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        title = AppContext.getContext().getString(R.string.ru);
        description = AppContext.getContext().getString(R.string.y_);
        this.highlightText = spanString;
    }

    @Override
    public final BaseCardViewHolder createViewHolder(Context context) {
        return new TextCardViewHolder(TextCardViewHolder.createView(context));
    }

    @Override
    public final String getName() {
        return "MemoryBooster";
    }

    @Override
    public final void bindViewHolder(final Context context, final DonePageAdapter cardList, BaseCardViewHolder viewHolder) {
        // Any other holder type is left untouched, with no error.
        if (!(viewHolder instanceof TextCardViewHolder)) {
            return;
        }
        TextCardViewHolder textCardViewHolder = (TextCardViewHolder)viewHolder;

        textCardViewHolder.icon.setImageResource(R.drawable.jd);
        textCardViewHolder.title.setText(title);
        textCardViewHolder.subtitle.setText(description);
        textCardViewHolder.description.setText(highlightText);
        textCardViewHolder.cardView.setCardBackgroundColor(
                ColorResolver.getColor(context, R.color.i_));
        // The cast requires the container's background to be a GradientDrawable; any other
        // drawable type throws ClassCastException.
        GradientDrawable drawable =
                (GradientDrawable) textCardViewHolder.container.getBackground();
        drawable.setColor(ColorResolver.getColor(context, R.color.ia));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The origin "CardList" goes on the intent that starts the boost screen. The flags
                // reuse an existing MemoryBoostActivity on top of the task instead of stacking a
                // new one.
                context.startActivity(new Intent(context, MemoryBoostActivity.class)
                        .putExtra("EXTRA_ORIGIN_NAME", "CardList")
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                // The event is logged after the activity is started, with the same card name that
                // getName returns.
                EventTracker.logEventWithParams(
                        "DoneCards_Clicked",
                        new String[]{"CardName", getName()});
            }
        };
        // The card and its description text share one listener, so tapping either one starts the
        // same screen and logs the same event.
        textCardViewHolder.cardView.setOnClickListener(clickListener);
        textCardViewHolder.description.setOnClickListener(clickListener);

        if (!hasReportedView) {
            hasReportedView = true;
            EventTracker.logEventWithParams(
                    "DonePage_Card_Viewed",
                    new String[]{"CardName", getName()});
        }
    }

    @Override
    public final boolean isValid() {
        // If the provider call returns null, isCleanValidInCurrentSession gives false, so the card
        // is offered.
        return !MemoryBoostProvider.isCleanValidInCurrentSession();
    }

    @Override
    public final int getViewType() {
        // The layout id doubles as the view type, so the adapter groups holders by layout.
        return TextCardViewHolder.getLayoutId();
    }

    @Override
    public final void release() {

    }
}
