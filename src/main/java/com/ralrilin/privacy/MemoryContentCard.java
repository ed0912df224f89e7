/*
 * Builds memory-usage cards for two placements from a used-memory percentage. createView serves
 * the smart lock placement: the percentage is highlighted, and the button registers dynamic
 * content, reports "Memory" to the consumer, and can notify a content URI. createAppLockView
 * serves the app lock placement: two click targets each show a fast boost overlay, scan memory,
 * show the freed size, and then clean what the scan found. Both views store a display timestamp,
 * which MemoryContentFactory and MemoryContentRule use to space out showings.
 */
package com.ralrilin.privacy;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.memoryboost.recommendrule.MemoryDynamicContent;
import com.bridazo.test.view.FlashButton;

import java.util.List;

/**
 * Memory content card.
 *
 */
public final class MemoryContentCard implements AppLockAdPresenter, ContentCard {
    /**
     * Used-memory percentage supplied by the factory or rule. It only affects the displayed text.
     */
    private int percent;
    /**
     * May be null. When set, clicking the smart lock button notifies observers of this URI.
     */
    String uriString;

    /**
     * Used by MemoryContentRule, which has no URI to pass.
     */
    public MemoryContentCard(final int percent) {
        this.percent = percent;
    }

    public MemoryContentCard(final int percent, final String uriString) {
        this.percent = percent;
        this.uriString = uriString;
    }

    @Override
    public View createView(StringConsumer consumer) {
        // Every call logs a view and stores a new display timestamp, even if the view is never
        // attached.
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "SmartLock_Memory"});
        recordDisplayTime();
        // Inflated without a parent, so the caller must attach the returned view.
        View root = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.k1, null);

        // Set icon.
        ImageView icon = (ImageView) root.findViewById(R.id.l3);
        icon.setImageDrawable(VectorDrawableCompat.create(AppContext.getContext().getResources(),
                R.drawable.sr, null));

        // Set title and description.
        String desc = AppContext.getContext().getString(R.string.w5, String.valueOf(percent) + "%");
        SpannableString span = new SpannableString(desc);
        // The span only applies if the formatted string contains the literal percent text. For
        // example, 72 gives "72%", a span of length 3. If the text is not found, the title stays
        // plain.
        int textIndex = desc.indexOf(String.valueOf(percent) + "%");
        if (textIndex >= 0) {
            span.setSpan(new TypefaceSpan("sans-serif-medium"), textIndex,
                    textIndex + (String.valueOf(percent) + "%").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(AppContext.getContext().getResources().getColor(R.color.hk)),
                    textIndex, textIndex + (String.valueOf(percent) + "%").length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        TextView titleTextView = (TextView) root.findViewById(R.id.lb);
        titleTextView.setText(span);

        // Set button.
        Button accessButton = (Button) root.findViewById(R.id.l1);
        String buttonTitle = AppContext.getContext().getString(R.string.rt);
        accessButton.setText(buttonTitle);
        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "SmartLock_Memory"});
                // Register MemoryDynamicContent.
                UserPresentProvider.registerDynamicContent(new MemoryDynamicContent());
                consumer.accept("Memory");
                // Only cards created with a URI send a change notification.
                if (uriString != null) {
                    AppContext.getContext().getContentResolver().notifyChange(Uri.parse(uriString), null);
                }
            }
        });

        return root;
    }


    /**
     * Record the timestamp when we display memory content.
     */
    private static void recordDisplayTime() {
        // Written by both createView and createAppLockView. The interval checks in
        // MemoryContentFactory and MemoryContentRule read this same key.
        PreferenceStore.getPreferences(AppContext.getContext(), "optimizer_memory_content")
                .putLong("PREF_KEY_MEMORY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
    }

    @Override
    public String getKey() {
        return "Memory";
    }

    @Override
    public View createAppLockView(StringConsumer consumer) {
        View root = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.jl, null);

        TextView titleTextView = (TextView) root.findViewById(R.id.a93);
        TextView subTitleTextView = (TextView) root.findViewById(R.id.a91);
        AppCompatImageView closeImage = (AppCompatImageView) root.findViewById(R.id.a92);
        FlashButton accessButton = (FlashButton) root.findViewById(R.id.a90);
        titleTextView.setText(R.string.i1);

        // The number is joined with the R.string.hz text, and that combined text is searched for
        // below.
        String desc = AppContext.getContext().getString(R.string.i0, percent + AppContext.getContext().getString(R.string.hz));
        SpannableString text = null;
        int textIndex = desc.indexOf(percent + AppContext.getContext().getString(R.string.hz));
        // If the combined text is not found, the subtitle is set without any color span.
        if (textIndex < 0){
            subTitleTextView.setText(desc);
        }else {
            text = new SpannableString(desc);
            text.setSpan(new ForegroundColorSpan(Color.RED),  textIndex,
                    textIndex + (percent + AppContext.getContext().getString(R.string.hz)).length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subTitleTextView.setText(text);
        }
        closeImage.setImageResource(R.drawable.w0);
        // The whole R.id.ap8 area runs the same flow as the flash button below.
        root.findViewById(R.id.ap8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final FastBoostOverlay fastBoostOverlay = new FastBoostOverlay();
                // The overlay is shown before scanning starts. Either overlay button just hides
                // it.
                fastBoostOverlay.show("AppLock_Memory", BitmapUtils.getResString(R.string.rs), BitmapUtils.getResString(R.string.w3), new FastBoostView.FastBoostCallback(){

                    @Override
                    public void onPrimaryClick() {
                        fastBoostOverlay.hide();
                    }

                    @Override
                    public void onSecondaryClick() {
                        fastBoostOverlay.hide();
                    }
                });

                // MemoryCleaner is a shared instance, so this filter also applies to any later
                // scan it runs.
                MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
                MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgressUpdated(int progress, int totalCount, HSAppMemory cleaningItem) {
                    }

                    // On a scan failure, the overlay message is cleared instead of showing a size.
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        fastBoostOverlay.setMessage("");
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> cleanedItems, long releaseSize) {
                        CharSequence message = "";
                        // An empty scan result leaves the message empty. Otherwise the message is
                        // the size text, a space and R.string.w1, with only the size in bold.
                        if (!cleanedItems.isEmpty()) {
                            String size = new FileSize(releaseSize).display;
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(size + " " + BitmapUtils.getResString(R.string.w1));
                            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                    size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            message = spannableStringBuilder;
                        }
                        fastBoostOverlay.setMessage(message);
                        // The items the scan returned are cleaned. Because this listener ignores
                        // the result, the overlay keeps showing the scanned size.
                        MemoryCleaner.getInstance().startClean(cleanedItems, new MemoryCleaner.CleanListener() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onProgressUpdated(int progress, int totalCount, HSAppMemory cleaningItem) {

                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {

                            }

                            @Override
                            public void onSucceeded(List<HSAppMemory> cleanedItems, long releaseSize) {

                            }
                        }, null);
                    }
                });

                // Called as soon as startScan returns, without waiting for scan callbacks.
                consumer.accept("Memory");
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "AppLock_Memory"});
            }
        });
        accessButton.setText(R.string.hy);
        // Repeats the R.id.ap8 flow, so tapping either target behaves the same.
        accessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final FastBoostOverlay fastBoostOverlay = new FastBoostOverlay();
                fastBoostOverlay.show("AppLock_Memory", BitmapUtils.getResString(R.string.rs), BitmapUtils.getResString(R.string.w3), new FastBoostView.FastBoostCallback(){

                    @Override
                    public void onPrimaryClick() {
                        fastBoostOverlay.hide();
                    }

                    @Override
                    public void onSecondaryClick() {
                        fastBoostOverlay.hide();
                    }
                });

                MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
                MemoryCleaner.getInstance().startScan(new MemoryCleaner.CleanListener() {
                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onProgressUpdated(int progress, int totalCount, HSAppMemory cleaningItem) {
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        fastBoostOverlay.setMessage("");
                    }

                    @Override
                    public void onSucceeded(List<HSAppMemory> cleanedItems, long releaseSize) {
                        CharSequence message = "";
                        if (!cleanedItems.isEmpty()) {
                            String size = new FileSize(releaseSize).display;
                            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(size + " " + BitmapUtils.getResString(R.string.w1));
                            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0,
                                    size.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            message = spannableStringBuilder;
                        }
                        fastBoostOverlay.setMessage(message);
                        MemoryCleaner.getInstance().startClean(cleanedItems, new MemoryCleaner.CleanListener() {
                            @Override
                            public void onStarted() {

                            }

                            @Override
                            public void onProgressUpdated(int progress, int totalCount, HSAppMemory cleaningItem) {

                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {

                            }

                            @Override
                            public void onSucceeded(List<HSAppMemory> cleanedItems, long releaseSize) {

                            }
                        }, null);
                    }
                });

                consumer.accept("Memory");
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "AppLock_Memory"});
            }
        });
        // The button flashes with a repeat count of 5.
        accessButton.setRepeatCount(5);
        accessButton.startFlash();
        // Like createView, this view is counted as displayed as soon as it is built.
        recordDisplayTime();
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "AppLock_Memory"});
        return root;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void refresh() {
    }
}
