/*
 * Builds the content card that warns the battery is hot and offers an optimize action. createView
 * logs a view and stores the last-display time that BatteryContentCardFactory.loadContent reads to
 * throttle the card. It then shows the temperature in red, in the device's unit. The button
 * registers a dynamic battery content, notifies observers of the card's content URI and passes the
 * card key to the caller's consumer.
 */
package com.ralrilin.privacy;

import android.graphics.Color;
import android.net.Uri;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.batterysaver.recommendrule.BatteryDynamicContent;

public final class BatteryContentCard implements ContentCard {

    String contentUri;

    public BatteryContentCard(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    public View createView(final StringConsumer contentClickConsumer) {
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "SmartLock_Battery"});
        // The factory compares this timestamp against TimeIntervalInHour, so each view restarts
        // the wait before the card can be offered again.
        PreferenceStore.getInstance(AppContext.getContext(), "optimizer_battery_content").putLong("PREF_KEY_BATTERY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());

        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View cardContentView = inflater.inflate(R.layout.k3, null);

        ImageView batteryImageView = (ImageView) cardContentView.findViewById(R.id.l3);
        batteryImageView.setImageDrawable(VectorDrawableCompat.create(AppContext.getContext().getResources(), R.drawable.tf, null));

        TextView tempTextView = (TextView) cardContentView.findViewById(R.id.lb);
        int batteryTemper = (int) BatteryMonitor.getInstance().batteryTemperature;
        // A negative reading falls back to 40, the same fallback the factory uses.
        if (batteryTemper < 0) {
            batteryTemper = 40;
        }
        String temperStr;
        if (DeviceUtils.isCelsiusTemperatureUnit(AppContext.getContext())) {
            temperStr = String.valueOf(batteryTemper) + AppContext.getContext().getString(R.string.a_x);
        } else {
            // The Fahrenheit value is truncated: 37 gives 98.6, shown as 98, and the fallback 40
            // gives 104.
            temperStr = String.valueOf((int) (batteryTemper * 1.8f + 32f)) + AppContext.getContext().getString(R.string.a_y);
        }
        SpannableString spannableTemperStr = new SpannableString(temperStr);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#f44336"));
        // The span covers the whole string, digits and unit alike.
        spannableTemperStr.setSpan(foregroundColorSpan, 0, temperStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tempTextView.setText(spannableTemperStr);

        TextView detailsTextView = (TextView) cardContentView.findViewById(R.id.l5);
        detailsTextView.setText(AppContext.getContext().getString(R.string.battery_card_hot));

        Button optBtn = (Button) cardContentView.findViewById(R.id.l1);
        optBtn.setText(AppContext.getContext().getString(R.string.in));
        optBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "SmartLock_Battery"});
                BatteryDynamicContent batteryDynamicContent = new BatteryDynamicContent((byte) 0);
                UserPresentProvider.registerDynamicContent(batteryDynamicContent);
                // Registration comes before the change notice on contentUri, and the key passed on
                // is the same as getKey.
                AppContext.getContext().getContentResolver().notifyChange(Uri.parse(contentUri), null);
                contentClickConsumer.accept("Battery");
            }
        });
        return cardContentView;
    }

    @Override
    public String getKey() {
        return "Battery";
    }

    @Override
    public void onShown() {
    }

    @Override
    public void refresh() {
    }
}
