/*
 * Builds and shows an overlay alert summarising notifications recorded by the organizer, sized to
 * the number of distinct record keys. validate always reports false here. show first sets a
 * preference flag for the highest of three remotely configured count thresholds that
 * NotificationRecords.count() reaches. It then counts the records per title into the alert view's
 * counters map and writes the total into a formatted message. Each key is loaded as an image into
 * one, two or three icon slots. Finally the view is added to the window manager unless it is
 * already showing.
 */
package com.ralrilin.privacy;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class UserPresentBlockRule implements ScreenOnPlacement {

    @Override
    public String getKey() {
        return "UserPresentNotificationOrganizerBlock";
    }

    @Override
    public void validate(final ValidityCallback callback) {
        boolean shouldActive = false;
        // The result is always false, and show does not check validate.
        callback.onValidityChecked(shouldActive);
    }

    @Override
    public void show() {
        PreferenceStore preferenceStore = PreferenceStore.open(
                AppContext.get(), "optimizer_organizer_user_present");
        int first = RemoteConfig.getInt("Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "FirstLimit");
        int second = RemoteConfig.getInt("Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "SecondLimit");
        int third = RemoteConfig.getInt("Application", "Modules", "NotificationOrganizer", "BlockNotificationCount", "ThirdLimit");
        int count = NotificationRecords.count();
        // Checked from the highest threshold down, so only one flag is set. With limits 10, 20 and
        // 30 and a count of 25, only the second flag is written. A count below the first limit
        // writes nothing.
        if (count >= third) {
            preferenceStore.putBoolean("PREF_KEY_MORE_THAN_30_HAVE_SHOW", true);
        } else if (count >= second) {
            preferenceStore.putBoolean("PREF_KEY_MORE_THAN_20_HAVE_SHOW", true);
        } else if (count >= first) {
            preferenceStore.putBoolean("PREF_KEY_MORE_THAN_10_HAVE_SHOW", true);
        }
        NotiOrganizerAlertView alertView = new NotiOrganizerAlertView(AppContext.get());
        // Tallies records per title: each new title starts at 1 and every repeat adds 1, so three
        // records with the same title give one key with the value 3.
        for (NotificationInfo notificationInfo : NotificationRecords.getRecords(true)) {
            if (alertView.counters.get(notificationInfo.title) == null) {
                alertView.counters.put(notificationInfo.title, 1);
            } else {
                alertView.counters.put(notificationInfo.title, alertView.counters.get(notificationInfo.title) + 1);
            }
        }
        alertView.titleView.setText(R.string.dh);
        alertView.laterButton.setText(R.string.qb);
        alertView.readButton.setText(R.string.a02);
        Set<String> packages = alertView.counters.keySet();
        if (!packages.isEmpty()) {
            List<String> hitPackages = new ArrayList<>();
            hitPackages.addAll(packages);
            // The sum of all tallies equals the number of records read above, not the number of
            // keys.
            int hitSum = 0;
            for (String packageName : hitPackages) {
                int number = alertView.counters.get(packageName);
                hitSum += number;
            }
            String strFormat = alertView.getResources().getString(R.string.v3,
                    hitSum);
            // Finds the first place the total's digits appear in the formatted text, so that only
            // that run is styled. If the digits are missing (numberStart is -1), the text is shown
            // unstyled.
            int numberStart = strFormat.indexOf(String.valueOf(hitSum));
            SpannableString style = new SpannableString(strFormat);
            if (numberStart >= 0) {
                style.setSpan(new TypefaceSpan("sans-serif"), numberStart,
                        numberStart + String.valueOf(hitSum).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new StyleSpan(Typeface.BOLD), numberStart,
                        numberStart + String.valueOf(hitSum).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#4ebc56")), numberStart,
                        numberStart + String.valueOf(hitSum).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            alertView.messageView.setText(style);
            // Picks a layout from the number of distinct keys. With one key, its image fills the
            // main icon and the body is hidden. With two, the left and right slots are filled and
            // the arrow slot is cleared. With three or more, only the first three keys are shown
            // and the app logo is made visible.
            switch (hitPackages.size()) {
                case 1:
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(0)).into(alertView.iconView);
                    alertView.footerText.setVisibility(View.GONE);
                    alertView.bodyContainer.setVisibility(View.GONE);
                    alertView.appLogo.setVisibility(View.GONE);
                    break;
                case 2:
                    alertView.iconView.setImageDrawable(VectorDrawableCompat.create(
                            alertView.getResources(), R.drawable.i1, null));
                    alertView.bodyContainer.setVisibility(View.VISIBLE);
                    alertView.footerText.setVisibility(View.GONE);
                    alertView.appLogo.setVisibility(View.GONE);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(0)).into(alertView.leftIcon);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(1)).into(alertView.rightIcon);
                    alertView.arrowIcon.setImageDrawable(null);
                    break;
                case 3:
                    alertView.iconView.setImageDrawable(VectorDrawableCompat.create(
                            alertView.getResources(), R.drawable.i1, null));
                    alertView.bodyContainer.setVisibility(View.VISIBLE);
                    alertView.footerText.setVisibility(View.GONE);
                    alertView.appLogo.setVisibility(View.VISIBLE);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(0)).into(alertView.leftIcon);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(1)).into(alertView.rightIcon);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(2)).into(alertView.arrowIcon);
                    break;
                default:
                    alertView.iconView.setImageDrawable(VectorDrawableCompat.create(
                            alertView.getResources(), R.drawable.i1, null));
                    alertView.bodyContainer.setVisibility(View.VISIBLE);
                    alertView.footerText.setVisibility(View.GONE);
                    alertView.appLogo.setVisibility(View.VISIBLE);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(0)).into(alertView.leftIcon);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(1)).into(alertView.rightIcon);
                    GlideApp.with(alertView.getContext()).load(hitPackages.get(2)).into(alertView.arrowIcon);
                    break;
            }
        }
        // Adding a view that is already attached would fail, so isShowing guards the add. The flag
        // is set only after addView succeeds.
        if (!alertView.isShowing) {
            alertView.setTranslationY(0);
            try {
                alertView.windowManager.addView(alertView, alertView.windowParams);
                alertView.isShowing = true;
                EventTracker.logEvent("NotiOrganizer_Alert_Viewed");
                alertView.getViewTreeObserver().addOnGlobalLayoutListener(alertView.getListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
