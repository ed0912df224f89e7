/*
 * Done-page card that promotes the battery saver. The constructor builds the title, the subtitle
 * and a theme-coloured body once, and bindViewHolder puts them into a TextCardViewHolder and wires
 * taps to open BatterySaverScanActivity. The card is offered only while AlarmStore does not report
 * a recent clean. It logs a view event the first time it is bound and a click event on each tap.
 * createViewHolder and getViewType both come from TextCardViewHolder, so the adapter pairs this
 * card with a matching holder.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public final class BatteryDoneCard implements DonePageCard {
    /**
     * Set on the first bind, so the view event is logged once per card instance even when the
     * adapter rebinds it.
     */
    private boolean shown;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence body;

    public BatteryDoneCard() {
        String originalContent = AppContext.getContext().getString(R.string.y3);
        SpannableString descriptionContent = new SpannableString(originalContent);
        // The colour is read once here, so a theme change after construction does not reach this
        // card's body.
        int themeColor = ThemeUtils2.getThemeColor();
        // The theme colour spans the whole description.
        descriptionContent.setSpan(new ForegroundColorSpan(themeColor), 0, originalContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.title = AppContext.getContext().getString(R.string.y5);
        this.subtitle = AppContext.getContext().getString(R.string.y4);
        this.body = descriptionContent;
    }

    @Override
    public final BaseCardViewHolder createViewHolder(Context context) {
        return new TextCardViewHolder(TextCardViewHolder.createView(context));
    }

    @Override
    public final int getViewType() {
        return TextCardViewHolder.getLayoutId();
    }

    @Override
    public final String getName() {
        return "BatterySaver";
    }

    @Override
    public final boolean isValid() {
        // BatteryOverConsumedExternalContent clears the recently-cleaned flag after a successful
        // scan, which makes this card valid again.
        return !AlarmStore.isCleanedRecently();
    }

    @Override
    public final void bindViewHolder(final Context context, DonePageAdapter adapter, BaseCardViewHolder holder) {
        if (holder instanceof TextCardViewHolder) {
            TextCardViewHolder textHolder = (TextCardViewHolder)holder;
            textHolder.icon.setImageResource(R.drawable.j_);
            textHolder.title.setText(this.title);
            textHolder.subtitle.setText(this.subtitle);
            textHolder.description.setText(this.body);
            textHolder.cardView.setCardBackgroundColor(ColorResolver.getColor(context, R.color.lw));
            // The cast requires the container's background to be a GradientDrawable; any other
            // drawable throws ClassCastException here.
            GradientDrawable gradientDrawable = (GradientDrawable)textHolder.container.getBackground();
            gradientDrawable.setColor(ColorResolver.getColor(context, R.color.hy));
            android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // When the card is hosted in a DialogActivity, that activity's own intent is
                    // tagged with the origin before the scan screen opens.
                    if (context instanceof DialogActivity) {
                        Intent diaIntent = ((DialogActivity)context).getIntent();
                        if (diaIntent != null) {
                            diaIntent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }

                    Intent intent = new Intent(AppContext.getContext(), BatterySaverScanActivity.class);
                    // NEW_TASK lets the intent start from any context. CLEAR_TOP with SINGLE_TOP
                    // brings an existing scan screen forward instead of stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    EventTracker.logEventWithParams("DoneCards_Clicked", "CardName", "BatterySaver");
                }
            };
            textHolder.cardView.setOnClickListener(clickListener);
            // The description gets the same listener, so taps on the text also open the scan
            // screen.
            textHolder.description.setOnClickListener(clickListener);
            if (!this.shown) {
                this.shown = true;
                EventTracker.logEventWithParams("DonePage_Card_Viewed", "CardName", "BatterySaver");
            }

        }
    }

    @Override
    public final void release() {
    }
}
