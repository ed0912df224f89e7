/*
 * Builds a done-page card whose title, summary and coloured action line are fixed in the
 * constructor, with the summary chosen from the days since SecurityProvider's last scan time.
 * bindViewHolder puts them into a TextCardViewHolder and wires the card and its description line
 * to open the content screen. The card is valid only while IgnoreListStore.isRealTimeEnabled
 * returns false.
 */
package com.ralrilin.privacy;

import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.util.TimeUtils;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public final class SecurityCard implements DonePageCard {

    private CharSequence title;
    private CharSequence summary;
    private CharSequence highlightSummary;
    /**
     * Makes the view event fire once per card instance, however many times the card is bound.
     */
    private boolean reported;

    public SecurityCard() {
        String summary;
        String highlightSummary;
        // A last scan time of 0 counts as never scanned. Otherwise 0 or fewer days gives one
        // string, exactly 1 gives the singular form and 2 or more the plural form, both taking the
        // day count. The text is fixed here, so a later scan does not change a card that already
        // exists.
        if (SecurityProvider.getLastScanTime(AppContext.getContext()) == 0L) {
            summary = AppContext.getContext().getString(R.string.yf);
        } else {
            int daysSince = TimeUtils.getDaysSince(SecurityProvider.getLastScanTime(AppContext.getContext()));
            if (daysSince <= 0) {
                summary = AppContext.getContext().getString(R.string.ye);
            } else if (daysSince == 1) {
                summary = AppContext.getContext().getString(R.string.yc, daysSince);
            } else {
                summary = AppContext.getContext().getString(R.string.yd, daysSince);
            }
        }
        highlightSummary = AppContext.getContext().getString(R.string.yb);
        SpannableString spannableSummary = new SpannableString(highlightSummary);
        // The span covers the whole highlight text, from 0 to its length.
        spannableSummary.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.ht)),
                0,
                highlightSummary.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        this.title = AppContext.getContext().getString(R.string.yg);
        this.summary = summary;
        this.highlightSummary = spannableSummary;
    }

    @Override
    public BaseCardViewHolder createViewHolder(Context context) {
        return new TextCardViewHolder(TextCardViewHolder.createView(context));
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public void bindViewHolder(final Context context, DonePageAdapter data, BaseCardViewHolder viewHolder) {
        // Any other holder type is left untouched.
        if (viewHolder instanceof TextCardViewHolder) {
            TextCardViewHolder holder = (TextCardViewHolder) viewHolder;
            holder.icon.setImageResource(R.drawable.jg);
            holder.title.setText(title);
            holder.subtitle.setText(summary);
            holder.description.setText(highlightSummary);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, 2131099987));
            ((GradientDrawable) holder.container.getBackground()).setColor(
                    ContextCompat.getColor(context, R.color.ig));
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a BaseActivity2 context navigates: its own intent gets the origin
                    // CardList before ContentNavigator.launch. The click is logged in either case.
                    if (context instanceof BaseActivity2) {
                        Intent intent = ((BaseActivity2) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                        ContentNavigator.launch((BaseActivity2) context);
                    }
                    Analytics2.logEventWithParams("DoneCards_Clicked",
                            "CardName", "Security");
                }
            };
            // The card and the description line share one listener, so a tap on either does the
            // same thing.
            holder.cardView.setOnClickListener(onClickListener);
            holder.description.setOnClickListener(onClickListener);
            if (!reported) {
                reported = true;
                Analytics2.logEventWithParams(
                        "DonePage_Card_Viewed",
                        "CardName",
                        "Security"
                );
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isValid() {
        // The card is offered only while IgnoreListStore.isRealTimeEnabled returns false.
        return !IgnoreListStore.isRealTimeEnabled(AppContext.getContext());
    }

    @Override
    public int getViewType() {
        // The layout id is reused as the view type, so every card using TextCardViewHolder shares
        // one type.
        return TextCardViewHolder.getLayoutId();
    }
}
