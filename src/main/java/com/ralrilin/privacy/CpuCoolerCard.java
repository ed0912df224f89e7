/*
 * Done-page card that promotes the CPU cooler. The constructor loads its three texts once, and
 * bindViewHolder fills a text card with them and attaches one click handler. The card counts as
 * valid only while the CPU is not cooled down. A tap opens the cooler page, or the done-page list
 * for the module if cooling finished after the card was bound.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

public final class CpuCoolerCard implements DonePageCard {
    private CharSequence titleText;
    private CharSequence descriptionText;
    private CharSequence highlightText;
    /**
     * Makes the viewed event fire once per card instance, even if bindViewHolder runs again for
     * the same card.
     */
    private boolean cardShown;

    /**
     * The texts are read when the card is built, so each new card from the factory picks up the
     * current resources.
     */
    public CpuCoolerCard() {
        String string = AppContext.get().getString(R.string.y6);
        SpannableString spannableString = new SpannableString(string);
        // The whole string is in the accent colour.
        spannableString.setSpan(new ForegroundColorSpan(ColorResolver.getAccentColor()), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.titleText = AppContext.get().getString(R.string.y8);
        this.descriptionText = AppContext.get().getString(R.string.y7);
        this.highlightText = spannableString;
    }

    public final String getName() {
        return "CpuCooler";
    }

    /**
     * Uses the same check as the tap handler, so a cooled-down device is no longer offered this
     * card.
     */
    public final boolean isValid() {
        return !CpuCoolerManager.isCooledDown();
    }

    public final BaseCardViewHolder createViewHolder(Context context) {
        return new TextCardViewHolder(TextCardViewHolder.createView(context));
    }

    public final void bindViewHolder(final Context context, DonePageAdapter cardList, BaseCardViewHolder baseCardViewHolder) {
        // Holders of any other type are left as they are, and neither binding nor the viewed event
        // happens for them.
        if (baseCardViewHolder instanceof TextCardViewHolder) {
            TextCardViewHolder textCardViewHolder = (TextCardViewHolder) baseCardViewHolder;
            textCardViewHolder.icon.setImageResource(R.drawable.jb);
            textCardViewHolder.title.setText(this.titleText);
            textCardViewHolder.subtitle.setText(this.descriptionText);
            textCardViewHolder.description.setText(this.highlightText);
            textCardViewHolder.cardView.setCardBackgroundColor(ColorResolver.getColor(context, R.color.hz));
            ((GradientDrawable) textCardViewHolder.container.getBackground()).setColor(ColorResolver.getAccentColor());
            View.OnClickListener clickListener = new View.OnClickListener() {
                public final void onClick(View view) {
                    // The origin "CardList" is written only when the context is a BaseActivity2
                    // that has an intent; for other contexts it is not tagged.
                    if (context instanceof BaseActivity2) {
                        Intent intent = ((BaseActivity2) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    CpuCoolerManager.getInstance();
                    // The cooled-down state is read again at tap time because it can change after
                    // binding; a cooled device is sent to the list page with module "CpuCooler".
                    if (!CpuCoolerManager.isCooledDown()) {
                        context.startActivity(new Intent(context, CpuCoolerPage.class));
                    } else {
                        context.startActivity(new Intent(context, DonePageListActivity.class).putExtra("EXTRA_KEY_MODULE_NAME", "CpuCooler"));
                    }
                    Analytics2.logEventWithParams("DoneCards_Clicked", new String[]{"CardName", "CpuCooler"});
                }
            };
            textCardViewHolder.cardView.setOnClickListener(clickListener);
            // Both the card and its description react to a tap in the same way.
            textCardViewHolder.description.setOnClickListener(clickListener);
            if (!cardShown) {
                cardShown = true;
                Analytics2.logEventWithParams("DonePage_Card_Viewed", new String[]{"CardName", "CpuCooler"});
            }
        }
    }

    public final int getViewType() {
        // The view type is the layout id, so every card built on TextCardViewHolder shares one
        // type and can reuse each other's holders.
        return TextCardViewHolder.getLayoutId();
    }

    public final void release() {
    }
}
