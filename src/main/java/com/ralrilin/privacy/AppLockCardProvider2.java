/*
 * Done-page card that promotes app lock and previews up to three installed apps with their icons
 * and labels. The constructor samples installed applications once. bindViewHolder then fills a
 * DoneCardViewHolder from that list, hides the slots that have no entry, and wires one click
 * handler to both the card and its button. The card is offered only while app lock is off. Its
 * view event is logged once per card instance through hasReported.
 */
package com.ralrilin.privacy;

import android.content.Context;

import com.bridazo.test.module.appprotect.guide.GuideAppProtectedActivity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AppLockCardProvider2 implements DonePageCard {
    /**
     * Holds at most three entries in installed-app order; indexes 0, 1 and 2 feed the left, right
     * and arrow slots.
     */
    private List<AppInfoItem> cards = new ArrayList<>();
    /**
     * Keeps a rebind of the same card from logging the view event again.
     */
    private boolean hasReported;
    /**
     * The three texts are resolved from the application context once, at construction.
     */
    private CharSequence titleText = AppContext.getContext().getString(R.string.xz);
    private CharSequence bodyText = AppContext.getContext().getString(R.string.xv);
    private CharSequence actionText = AppContext.getContext().getString(R.string
            .applock_card_button);

    public static final class AppInfoItem {
        public String packageName;
        public CharSequence label;

        public AppInfoItem(String packageName, CharSequence label) {
            this.packageName = packageName;
            this.label = label;
        }
    }

    public AppLockCardProvider2() {
        for (ApplicationInfo appInfo : AppInfoProvider.Holder.getInstance().getInstalledApplications()) {
            // The size check runs before each app is considered, so with ten usable apps only the
            // first three are kept.
            if (cards.size() >= 3) {
                break;
            }
            String packageName = appInfo.packageName;
            String label = ((AppInfoProvider.AppInfoLoader) null).get().getAppLabel
                    (appInfo);
            // An entry with an empty package name or label is skipped and does not count toward
            // the three.
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(label)) {
                cards.add(new AppInfoItem(packageName, label));
            }
        }
    }

    @Override
    public boolean isValid() {
        // The card is valid only while app lock is not yet enabled.
        return !AppLockManager.isEnabled();
    }

    @Override
    public int getViewType() {
        return DoneCardViewHolder.getLayoutId();
    }

    @Override
    public DoneCardViewHolder createViewHolder(Context context) {
        return new DoneCardViewHolder(DoneCardViewHolder.inflateView(context));
    }

    @Override
    public void bindViewHolder(final Context context, DonePageAdapter cardAdapter, final
    BaseCardViewHolder viewHolder) {
        // Holders of any other type are left untouched.
        if (viewHolder instanceof DoneCardViewHolder) {
            final DoneCardViewHolder holder = (DoneCardViewHolder) viewHolder;

            holder.icon.setImageResource(R.drawable.j8);
            holder.titleView.setText(titleText);
            holder.subtitleView.setText(bodyText);
            holder.buttonView.setText(actionText);

            // Each slot is either filled or hidden, so with a single entry the right and arrow
            // icons and their labels are set to GONE.
            if (cards.size() > 0) {
                ImageLoader.buildIconRequest(context).load(cards.get(0).packageName).into(holder
                        .leftIcon);
                holder.primaryLabel.setText(cards.get(0).label);
            } else {
                holder.leftIcon.setVisibility(View.GONE);
                holder.primaryLabel.setVisibility(View.GONE);
            }
            if (cards.size() > 1) {
                ImageLoader.buildIconRequest(context).load(cards.get(1).packageName).into(holder
                        .rightIcon);
                holder.secondaryLabel.setText(cards.get(1).label);
            } else {
                holder.rightIcon.setVisibility(View.GONE);
                holder.secondaryLabel.setVisibility(View.GONE);
            }
            if (cards.size() > 2) {
                ImageLoader.buildIconRequest(context).load(cards.get(2).packageName).into(holder
                        .arrowIcon);
                holder.tertiaryLabel.setText(cards.get(2).label);
            } else {
                holder.arrowIcon.setVisibility(View.GONE);
                holder.tertiaryLabel.setVisibility(View.GONE);
            }

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When hosted by a dialog activity, its own intent is tagged with origin
                    // CardList before the guide opens; other contexts skip the tag.
                    if (context instanceof DialogActivity) {
                        Intent intent = ((DialogActivity) context).getIntent();
                        if (intent != null) {
                            intent.putExtra("EXTRA_ORIGIN_NAME", "CardList");
                        }
                    }
                    // Opens the protection guide with the done-card-list entrance, then logs the
                    // click under the card name.
                    context.startActivity(new Intent(context, GuideAppProtectedActivity.class)
                            .putExtra("INTENT_EXTRA_ENTRANCE",
                                    "ENTRANCE_VALUE_DONE_CARD_LIST"));
                    EventTracker.logEventWithParams("DoneCards_Clicked", new
                            String[]{"CardName", "AppLock"});
                }
            };
            // The card body and the button share one listener, so both act the same way.
            holder.cardView.setOnClickListener(clickListener);
            holder.buttonView.setOnClickListener(clickListener);

            // Only the first bind of this card instance reports a view.
            if (!hasReported) {
                hasReported = true;
                EventTracker.logEventWithParams("DonePage_Card_Viewed", new String[]{"CardName",
                        "AppLock"});
            }
        }
    }

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    public void release() {
    }
}
