/*
 * Renders the app-lock recommendation card in the security issue list and runs its fix flow.
 * bindViewHolder fills the card with a highlighted count of suggested apps and wires its body,
 * button and more menu; a click opens the issue list and sets handled. applyFix either reports
 * success at once when handled is already set, or shows a dialog that lists recommended apps as
 * icons, laid out after the rows have been measured. The handled flag is shared by both paths and
 * also drives isFixable.
 */
package com.ralrilin.privacy;

import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class AppLockRecommendCard implements Card {
    /**
     * Set once the user has opened the issue list, either from the card or from the fix dialog.
     * isFixable and applyFix both read it.
     */
    boolean handled = false;

    @Override
    public final String getKey() {
        return "AppLockerRecommend";
    }

    @Override
    public final int getLayoutId() {
        return R.layout.md;
    }

    @Override
    public final int getViewType() {
        return 2;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(BaseActivity2 activity) {
        return new CardViewHolder(LayoutInflater.from(activity).inflate(R.layout.md, null));
    }

    @Override
    public final void bindViewHolder(final BaseActivity2 activity, RecyclerView.ViewHolder holder, final Card.ItemViewCallback callback) {
        if (!(holder instanceof CardViewHolder)) {
            return;
        }

        final CardViewHolder cardHolder = (CardViewHolder) holder;
        // The shown count is the smaller of the real suggestion list size and the configured
        // maximum, e.g. 8 suggestions with a maximum of 5 shows 5.
        int realAccountCount = GoogleAccountHelper.getSuggestLockAppInfoList().size();
        int recommendAccountCount = GoogleAccountHelper.getMaxSuggestCount();
        int accountCount = recommendAccountCount;
        if (realAccountCount < recommendAccountCount) {
            accountCount = realAccountCount;
        }
        String desc = activity.getString(R.string.a44);
        // The span bounds come from the unformatted template: the start is where %d sits and the
        // end adds the number of digits, e.g. %d at index 10 and a count of 12 gives 10 to 12.
        // This only lines up while nothing before %d changes length when the string is formatted.
        int startIndex = desc.indexOf("%d");
        int stopIndex = String.valueOf(accountCount).length() + startIndex;
        SpannableString recommendCountDesc = new SpannableString(activity.getString(R.string.a44, accountCount));
        // Text inserted at either end is not styled.
        recommendCountDesc.setSpan(new ForegroundColorSpan(ColorResolver.getColor(activity, R.color.k5)), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendCountDesc.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.nr)), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendCountDesc.setSpan(new StyleSpan(Typeface.BOLD), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        cardHolder.icon.setImageResource(R.drawable.wr);
        cardHolder.iconBadge.setVisibility(View.VISIBLE);
        cardHolder.title.setText(R.string.a1a);
        cardHolder.subtitle.setVisibility(View.GONE);
        cardHolder.detail.setText(recommendCountDesc);
        cardHolder.actionButton.setText(R.string.a3u);

        // The card body and the action button share this listener. onBeforeAction fires before the
        // recommendation is marked handled and the issue list opens.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (callback != null) {
                    callback.onBeforeAction();
                }
                ScanUtils.onRecommendHandled(activity);
                SecurityUtil.openIssueList(activity);
                handled = true;
                EventTracker.logEventWithParams("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Recommend"});
            }
        };
        cardHolder.itemView.setOnClickListener(listener);
        cardHolder.actionButton.setOnClickListener(listener);
        // The more button opens a popup with two choices. The first only ignores the card through
        // the callback; the second reports a fix and marks this issue type never to be shown
        // again, under the same key the card provider passes to SecurityUtil.shouldShow.
        cardHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                new ConfirmDialog(activity).showPopup(cardHolder.moreButton, new Runnable() {
                    @Override
                    public final void run() {
                        if (callback != null) {
                            callback.onIgnore();
                        }
                    }
                }, new Runnable() {
                    @Override
                    public final void run() {
                        if (callback != null) {
                            callback.onFix();
                        }
                        SecurityUtil.markNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
                    }
                });
            }
        });
    }

    @Override
    public final boolean isFixable() {
        return handled;
    }

    @Override
    public final boolean shouldShow() {
        // The card is shown only while app lock is enabled and usage access is not denied.
        return AppLockManager.isEnabled() && !PermissionUtils.isUsageAccessDenied();
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onHidden() {
    }

    @Override
    public final void applyFix(final BaseActivity2 activity, final Card.ItemResolveCallback callback) {
        // Already handled: report success without showing a dialog.
        if (handled) {
            callback.onResult(true);
        } else {
            // Runs when the first dialog button is pressed and reports success to the caller after
            // the dialog has closed.
            final Runnable proceed = new Runnable() {
                @Override
                public final void run() {
                    callback.onResult(true);
                }
            };
            ScanUtils.onRecommendHandled(activity);
            final BaseDialog dialog = new BaseDialog.DialogBuilder(activity).create();
            activity.showDialog(dialog);
            dialog.setContentView(R.layout.mj);
            // Back and outside touches cannot cancel the dialog, so only its two buttons close it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            final int iconWidth = activity.getResources().getDimensionPixelSize(R.dimen.no);
            final int iconHeight = activity.getResources().getDimensionPixelSize(R.dimen.no);
            final int marginRight = activity.getResources().getDimensionPixelSize(R.dimen.nq);
            final LinearLayout firstRow = (LinearLayout) dialog.findViewById(R.id.a0m);
            List<String> recommendApps = GoogleAccountHelper.getRecommendPackages();
            final List recommendInstallApps = new ArrayList();
            // At most six packages with a non-empty app label are kept, in recommendation order;
            // packages without a label are skipped.
            if (!recommendApps.isEmpty()) {
                // Keep only packages that resolve to an app label
                for (String pkg : recommendApps) {
                    if (!TextUtils.isEmpty(AppInfoProvider.AppInfoLoader.get().getAppLabel(pkg))) {
                        recommendInstallApps.add(pkg);
                        if (recommendInstallApps.size() >= 6) {
                            break;
                        }
                    }
                }
            }
            if (recommendInstallApps.size() > 0) {
                firstRow.setVisibility(View.VISIBLE);
                // The row width is only known after layout, so icons are added in a one-shot
                // global layout listener. It removes itself first, because adding icons triggers
                // further layout passes that would otherwise add them again. The older removal
                // method is used below API 16.
                firstRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            firstRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            firstRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // Add icons while they still fit into the row width
                        for (int i = 0; i < 6 && i < recommendInstallApps.size(); i++) {
                            int currentCount = i + 1;
                            // Icon i fits if i+1 icons plus the i margins between them fit the row
                            // width. For example, 40px icons, 8px margins and a 200px row give 40,
                            // 88, 136 and 184, then 232 stops after four icons.
                            if ((currentCount * iconWidth) + (i * marginRight) <= firstRow.getWidth()) {
                                ImageView iconView = new ImageView(activity);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                                lp.setMargins(0, 0, marginRight, 0);
                                iconView.setLayoutParams(lp);
                                ImageLoader.buildIconRequest(activity).load((String) recommendInstallApps.get(i)).into(iconView);
                                firstRow.addView(iconView);
                            } else {
                                return;
                            }
                        }
                    }
                });
            } else {
                firstRow.setVisibility(View.GONE);
            }
            final LinearLayout secondRow = (LinearLayout) dialog.findViewById(R.id.a0n);
            // The second row applies the same fit check to list entries 6 to 11, measured from the
            // row's own start.
            if (recommendInstallApps.size() > 6) {
                secondRow.setVisibility(View.VISIBLE);
                secondRow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public final void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            secondRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            secondRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        for (int i = 6; i < 12 && i < recommendInstallApps.size(); i++) {
                            int currentCount = (i - 6) + 1;
                            if (((i - 6) * marginRight) + (currentCount * iconWidth) <= secondRow.getWidth()) {
                                ImageView iconView = new ImageView(activity);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                                lp.setMargins(0, 0, marginRight, 0);
                                iconView.setLayoutParams(lp);
                                ImageLoader.buildIconRequest(activity).load((String) recommendInstallApps.get(i)).into(iconView);
                                secondRow.addView(iconView);
                            } else {
                                return;
                            }
                        }
                    }
                });
                secondRow.setVisibility(View.VISIBLE);
            } else {
                secondRow.setVisibility(View.GONE);
            }
            // al0 closes the dialog and reports success. al1 closes it, opens the issue list and
            // marks the card handled without calling the result callback.
            dialog.findViewById(R.id.al0).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    proceed.run();
                }
            });
            dialog.findViewById(R.id.al1).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dialog.dismiss();
                    SecurityUtil.openIssueList(activity);
                    handled = true;
                    EventTracker.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_BtnOk_Clicked");
                }
            });
            EventTracker.logEvent("Security_PageIssuesDetail_AlertAppLockRecommended_Viewed");
        }
    }
}
