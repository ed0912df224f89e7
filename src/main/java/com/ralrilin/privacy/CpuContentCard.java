/*
 * Builds the CPU temperature recommendation card in two forms. createView inflates a compact view,
 * and a click on it registers CpuUserPresentDynamicContent and can notify a content URI.
 * createAppLockView inflates a fuller view with two targets that open a FastBoostOverlay and start
 * a MemoryCleaner scan handled by CpuContentScanListener. Both forms show the temperature sampled
 * in the constructor, report "Cpu" to the StringConsumer on click, log view and click events, and
 * save the display timestamp that CpuContentRule uses to throttle the card.
 */
package com.ralrilin.privacy;

import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.cpucooler.recommendrule.CpuUserPresentDynamicContent;
import com.bridazo.test.view.FlashButton;

/**
 * CPU recommendation card. createView builds the SmartLock content view and createAppLockView the
 * AppLock one. Both use the temperature read at construction.
 */
public final class CpuContentCard implements AppLockAdPresenter, ContentCard {
    /**
     * Read once when the card is built and truncated to a whole number, so a card shown later
     * still displays the reading from when it was created.
     */
    private int cpuValue;
    /**
     * Only createAppLockView sets this, and it stays null before that call; it is kept as a field
     * so refresh and onShown can reach the button later.
     */
    private FlashButton flashButton;

    String placementPrefix;
    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays
     * null, and the click handler skips the notifyChange.
     */
    String contentUri;

    public CpuContentCard(String placementPrefix) {
        this.cpuValue = (int) CpuCoolerManager.getCpuTemperature();
        this.placementPrefix = placementPrefix;
    }

    public CpuContentCard(String placementPrefix, String contentUri) {
        this.cpuValue = (int) CpuCoolerManager.getCpuTemperature();
        this.placementPrefix = placementPrefix;
        this.contentUri = contentUri;
    }

    @Override
    public final String getKey() {
        return "Cpu";
    }

    @Override
    public final View createView(final StringConsumer consumer) {
        String cpuValueString;
        if (DeviceUtils.isCelsiusTemperatureUnit(AppContext.getContext())) {
            // A Celsius reading is shown as is, for example 45 followed by the a_x suffix;
            // otherwise the value goes through toFahrenheit and is truncated to int before the a_y
            // suffix is added.
            cpuValueString = String.valueOf(this.cpuValue) + AppContext.getContext().getString(R.string.a_x);
        } else {
            cpuValueString = String.valueOf((int) CpuCoolerManager.toFahrenheit(this.cpuValue)) + AppContext.getContext().getString(R.string.a_y);
        }

        View view = View.inflate(AppContext.getContext(), R.layout.k3, null);
        ((ImageView) view.findViewById(R.id.l3)).setImageResource(R.drawable.tu);
        ((TextView) view.findViewById(R.id.lb)).setText(cpuValueString);
        ((TextView) view.findViewById(R.id.l5)).setText(R.string.hs);
        view.findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                UserPresentProvider.registerDynamicContent(new CpuUserPresentDynamicContent());

                // TextUtils.isEmpty treats null and "" alike, so a card built without a URI sends
                // no change notification.
                if (!TextUtils.isEmpty(contentUri)) {
                    AppContext.getContext().getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }

                reportPlacement(consumer);

                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", placementPrefix + "_" + "Cpu"});
            }
        });

        // Saving the time whenever a view is built restarts the interval that CpuContentRule waits
        // before it recommends the card again.
        saveDisplayTimestamp();

        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "SmartLock_Cpu"});
        return view;
    }

    /**
     * The consumer must be non-null, or accept throws NullPointerException.
     */
    static void reportPlacement(StringConsumer consumer) {
        consumer.accept("Cpu");
    }

    /**
     * Stores the current wall-clock time under the key that CpuContentRule subtracts from the
     * current time.
     */
    private static void saveDisplayTimestamp() {
        PreferenceStore.getInstance(AppContext.getContext(), "optimizer_cpu_content").putLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
    }

    @Override
    public final View createAppLockView(final StringConsumer consumer) {
        View view = View.inflate(AppContext.getContext(), R.layout.jl, null);
        TextView title = (TextView) view.findViewById(R.id.a93);
        TextView message = (TextView) view.findViewById(R.id.a91);
        AppCompatImageView icon = (AppCompatImageView) view.findViewById(R.id.a92);
        flashButton = (FlashButton) view.findViewById(R.id.a90);

        title.setText(R.string.i1);
        String cpuString;
        if (DeviceUtils.isCelsiusTemperatureUnit(AppContext.getContext())) {
            cpuString =  String.valueOf(this.cpuValue) + AppContext.getContext().getString(R.string.hu);
        } else {
            cpuString =  String.valueOf((int)CpuCoolerManager.toFahrenheit(this.cpuValue)) + AppContext.getContext().getString(R.string.hv);
        }
        // The hw format receives cpuString as its argument, and indexOf then finds where it landed
        // so that only that substring is coloured.
        String cpuMessage = AppContext.getContext().getString(R.string.hw, cpuString);
        int start = cpuMessage.indexOf(cpuString);
        // If the formatted text does not contain the argument, indexOf returns -1 and the message
        // is set unstyled instead of spanning an invalid range.
        if (start < 0) {
            message.setText(cpuMessage);
        } else {
            SpannableString spannableString = new SpannableString(cpuMessage);
            // For example, a 4-character cpuString found at index 10 colours characters 10 to 13
            // red.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), start, start + cpuString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            message.setText(spannableString);
        }
        icon.setImageResource(R.drawable.vy);

        // The ap8 area and the flash button run the same handler: they show the overlay, scan apps
        // with createFilter(false) and leave CpuContentScanListener to set the overlay message and
        // start the clean.
        view.findViewById(R.id.ap8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FastBoostOverlay overlay = new FastBoostOverlay();
                overlay.show("AppLock_Cpu", BitmapUtils.getString(R.string.iw), BitmapUtils.getString(R.string.w3), new CpuDialogListener(CpuContentCard.this, overlay));
                // Set just before startScan, so this scan uses createFilter(false) whatever filter
                // an earlier caller left on the MemoryCleaner instance.
                MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
                MemoryCleaner.getInstance().startScan(new CpuContentScanListener(CpuContentCard.this, overlay));

                reportPlacement(consumer);

                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content",
                        placementPrefix + "_" + "Cpu"});
            }
        });
        flashButton.setText(R.string.ht);

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FastBoostOverlay overlay = new FastBoostOverlay();
                overlay.show("AppLock_Cpu", BitmapUtils.getString(R.string.iw), BitmapUtils.getString(R.string.w3), new CpuDialogListener(CpuContentCard.this, overlay));
                MemoryCleaner.getInstance().setFilter(AppFilters.createFilter(false));
                MemoryCleaner.getInstance().startScan(new CpuContentScanListener(CpuContentCard.this, overlay));

                reportPlacement(consumer);

                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content",
                        placementPrefix + "_" + "Cpu"});
            }
        });
        flashButton.setRepeatCount(5);
        saveDisplayTimestamp();
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "AppLock_Cpu"});
        return view;
    }

    @Override
    public final void refresh() {
        // flashButton exists only after createAppLockView, hence the null checks here and in
        // startAnimation.
        if (flashButton != null) flashButton.flashing = false;
    }

    @Override
    public final void onShown() {
        // Does nothing when only createView has been used, because the button is created only by
        // createAppLockView.
        if (flashButton != null) flashButton.startFlash();
    }

}
