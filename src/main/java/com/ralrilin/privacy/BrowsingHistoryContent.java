/*
 * Builds a clickable card that shows how many browsing history entries were counted; tapping it
 * clears that history on a background thread and opens the boost result page. createView reads the
 * count that BrowsingHistoryContentCreator stored through ScanUtils and logs a view event. It also
 * records the promotion time that the creator later compares against its interval. The click
 * records the click time that makes the creator skip the card for the rest of that day.
 */
package com.ralrilin.privacy;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class BrowsingHistoryContent implements ContentCard {

    /**
     * Prefixes the event parameters and the boost page's EXTRA_KEY_TYPE_FROM, giving for example
     * "SmartLock_BrowsingHistory" when BrowsingHistoryContentCreator builds the card.
     */
    String placement;
    /**
     * Passed through unchanged to the boost page as EXTRA_KEY_CONTENT_URI.
     */
    String contentUri;

    BrowsingHistoryContent(String placement, String contentUri) {
        this.placement = placement;
        this.contentUri = contentUri;
    }

    @Override
    public final String getKey() {
        return "BrowsingHistory";
    }

    @Override
    public final void refresh() {

    }

    @Override
    public final void onShown() {

    }

    @Override
    public final View createView(final StringConsumer consumer) {
        int count = ScanUtils.getBrowsingHistoryCount(AppContext.getContext());
        // The count picks the plural form and is its format argument; it is also formatted on its
        // own so highlight can find that number inside the title and color it red.
        String cacheStringFormat = AppContext.getContext().getResources().getQuantityString(R.plurals.l, count, count);
        String countString = TextFormatter.formatLocalized(AppContext.getContext(), "%d", count);
        SpannableString titleText = TextFormatter.highlight(cacheStringFormat, countString, new ForegroundColorSpan(Color.parseColor("#f44336")), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.k1, null);

        ImageView icon = view.findViewById(R.id.l3);
        icon.setImageResource(R.drawable.tl);
        TextView title = view.findViewById(R.id.lb);
        title.setText(titleText);

        view.findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click time goes into the same preference file the creator reads, so the card
                // is not offered again on the same day.
                PreferenceStore.get(AppContext.getContext(), "optimizer_browsing_history_content").putLong("PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME", System.currentTimeMillis());

                // Clear history
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing runs off the main thread because it goes through a content
                        // resolver; the stored count is then set to 0 regardless of what
                        // clearChromeHistory returns.
                        SecurityUtil.clearChromeHistory();
                        ScanUtils.setBrowsingHistoryCount(AppContext.getContext(), 0);
                    }
                }).start();

                // To boost result page
                Resources resource = AppContext.getContext().getResources();
                // The boost page opens right away without waiting for the clearing thread;
                // NEW_TASK is needed because the application context starts it.
                Intent intent = new Intent(AppContext.getContext(), FastBoostActivity.class);
                intent.putExtra("EXTRA_KEY_TYPE_FROM", placement + "_BrowsingHistory")
                        .putExtra("EXTRA_BOOST_TITLE", resource.getString(R.string.a1b))
                        .putExtra("EXTRA_BOOST_MESSAGE", resource.getString(R.string.browsing_history_cleaned))
                        .putExtra("EXTRA_KEY_CONTENT_URI", contentUri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                AppContext.getContext().startActivity(intent);

                // The consumer, if given, receives the card key "BrowsingHistory" so the host can
                // react to the click.
                if (null != consumer) {
                    consumer.accept(BrowsingHistoryContent.this.getKey());
                }

                EventTracker.logEventWithParams("Content_Clicked", "Placement_Content", placement + "_" + getKey());
            }
        });

        // Update last time
        PreferenceStore.get(AppContext.getContext(), "optimizer_browsing_history_content").putLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME", System.currentTimeMillis());

        // A view event is logged on every createView call, next to the promotion timestamp written
        // just before it, which restarts the creator's TimeIntervalInHour wait.
        EventTracker.logEventWithParams("Content_Viewed", "Placement_Content", placement + "_" + getKey());

        return view;
    }

}
