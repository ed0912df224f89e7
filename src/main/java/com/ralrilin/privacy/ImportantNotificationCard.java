/*
 * Builds a card showing how many vital notifications are pending, and keeps that number current
 * while the card is alive. createView inflates the layout, shows the initial count, starts the
 * flashing button and registers two content observers on the notification-changed URI. Each
 * observer asks the provider for the count again and passes it to updateCount. createView also
 * stamps the last-promoted time that ImportantNotificationCreator checks, and logs a view event.
 * refresh stops the flash and unregisters both observers, so it only has an effect after
 * createView has run.
 */
package com.ralrilin.privacy;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public final class ImportantNotificationCard implements ContentCard {

    /**
     * Prefix of the placement value logged with view and click events, as placement +
     * "_ImportantNotification".
     */
    String placement;
    /**
     * Count shown when the view is first built, before any observer fires.
     */
    private int initialCount;
    private FlashButton flashButton;
    private View cardView;
    private ContentObserver notificationObserver;
    private ContentObserver countObserver;

    public ImportantNotificationCard(String placement, int initialCount) {
        this.placement = placement;
        this.initialCount = initialCount;
    }

    /**
     * Needs cardView, so it can only run after createView has inflated the layout. A count of 0
     * hides the whole card and leaves both texts unchanged. Example: 150 puts "99" in the badge,
     * picks the plural for 99 and inserts "99+" into the sentence; 7 shows "7" in both places.
     */
    final void updateCount(int count) {
        if (count == 0) {
            cardView.setVisibility(View.GONE);
            return;
        }
        int cappedCount = count;
        if (cappedCount > 99) {
            cappedCount = 99;
        }
        ((TextView) cardView.findViewById(R.id.a5d)).setText(String.valueOf(cappedCount));
        // The badge holds the capped number, but the sentence uses "99+" so that a large count is
        // not shown as exactly 99.
        String countText = count > 99 ? "99+" : String.valueOf(count);
        String quantityString = AppContext.getContext().getResources().getQuantityString(R.plurals.m, cappedCount, countText);
        SpannableString spannableString = new SpannableString(quantityString);
        // indexOf finds the first match of the count text; if the plural string does not contain
        // it, the result is -1 and no colour is applied.
        int countStart = quantityString.indexOf(countText);
        if (countStart >= 0) {
            // -65536 is 0xFFFF0000, opaque red, applied only to the characters of the count text.
            spannableString.setSpan(new ForegroundColorSpan(-65536), countStart, countText.length() + countStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        ((TextView) cardView.findViewById(R.id.a5b)).setText(spannableString);
    }

    @Override
    @SuppressLint("NewApi")
    public final View createView(final StringConsumer consumer) {
        cardView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.jg, null);
        updateCount(initialCount);
        flashButton = (FlashButton) cardView.findViewById(R.id.a5a);
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With a null consumer a click does nothing and no click event is logged.
                if (consumer != null) {
                    consumer.accept("ImportantNotification");
                    EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", placement + "_ImportantNotification"});
                }
            }
        });
        // The handler uses the main looper, so onChange runs on the UI thread where updateCount
        // may touch views. A null provider reply gives 0, which hides the card.
        AppContext.getContext().getContentResolver().registerContentObserver(ObservedUris.getNotificationChangedUri(), true, notificationObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public final void onChange(boolean selfChange) {
                int count = 0;
                Bundle countReply = ProviderCaller.call(NotificationOrganizerProvider.getVitalNotificationUri(), "METHOD_GET_NOTIFICATION_COUNT", null, null);
                if (countReply != null) {
                    count = countReply.getInt("EXTRA_KEY_NOTIFICATIONS", 0);
                }
                updateCount(count);
            }
        });
        // A second observer on the same URI with the same body; refresh unregisters both.
        AppContext.getContext().getContentResolver().registerContentObserver(ObservedUris.getNotificationChangedUri(), true, countObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public final void onChange(boolean selfChange) {
                int count = 0;
                Bundle countReply = ProviderCaller.call(NotificationOrganizerProvider.getVitalNotificationUri(), "METHOD_GET_NOTIFICATION_COUNT", null, null);
                if (countReply != null) {
                    count = countReply.getInt("EXTRA_KEY_NOTIFICATIONS", 0);
                }
                updateCount(count);
            }
        });
        // This timestamp restarts the interval that ImportantNotificationCreator.loadContent waits
        // out before offering the card again.
        PreferenceStore.get(AppContext.getContext(), "optimizer_vital_notifications_content")
                .putLong("PREF_KEY_VITAL_NOTIFICATION_LAST_PROMOTED_TIME", System.currentTimeMillis());
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", placement + "_ImportantNotification"});
        return cardView;
    }

    @Override
    public final void onShown() {
    }

    /**
     * Stops the flashing by clearing the button's running flag, then detaches both observers so
     * later notification changes no longer update this view.
     */
    @Override
    public final void refresh() {
        if (flashButton != null) {
            flashButton.running = false;
        }
        if (countObserver != null) {
            AppContext.getContext().getContentResolver().unregisterContentObserver(countObserver);
        }
        if (notificationObserver != null) {
            AppContext.getContext().getContentResolver().unregisterContentObserver(notificationObserver);
        }
    }

    @Override
    public final String getKey() {
        // Same string that the click passes to the consumer and that the creator reports as its
        // content name.
        return "ImportantNotification";
    }
}
