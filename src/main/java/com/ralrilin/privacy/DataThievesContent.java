/*
 * A content card that shows up to five icons of apps that used mobile data in the background, plus
 * a count sentence with the number highlighted. The constructor copies the given list, so later
 * changes to the caller's list do not alter the card. createView stamps the last-display time in
 * the same preference file that DataThievesContentCreator reads to throttle cards. The click
 * handler stamps that time again, hands the list to UserPresentProvider and, when a URI was given,
 * notifies it.
 */
package com.ralrilin.privacy;

import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.bridazo.test.module.whostealdata.recommendrule.DataThievesUserPresentDynamicContent;

import java.util.ArrayList;

public final class DataThievesContent implements ContentCard {
    final String notifyUri;
    final ArrayList<AppBackgroundUsageInfo> appUsageList;

    public DataThievesContent(String str, ArrayList<AppBackgroundUsageInfo> arrayList) {
        this.notifyUri = str;
        // A null list becomes an empty one, so createView can rely on size without a null check.
        if (arrayList == null) {
            this.appUsageList = new ArrayList<>();
        } else {
            this.appUsageList = new ArrayList<>(arrayList);
        }
    }

    @Override
    public final String getKey() {
        return "DataThieves";
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final View createView(final StringConsumer stringConsumer) {
        // Written on every view creation; DataThievesContentCreator.loadContent refuses a new card
        // until its configured interval has passed since this stamp.
        PreferenceStore.open(AppContext.getContext(), "optimizer_data_thieves_content").setLong("PREF_KEY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
        View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.k2, null);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.l3);
        TextView textView = (TextView) inflate.findViewById(R.id.lb);
        View findViewById = inflate.findViewById(R.id.l1);
        imageView.setImageResource(R.drawable.yx);
        int size = this.appUsageList.size();
        if (size > 0) {
            ((ImageView) inflate.findViewById(R.id.kp)).setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(0).packageName));
        }
        if (size > 1) {
            ((ImageView) inflate.findViewById(R.id.kq)).setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(1).packageName));
        }
        if (size > 2) {
            ((ImageView) inflate.findViewById(R.id.kr)).setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(2).packageName));
        }
        if (size > 3) {
            ((ImageView) inflate.findViewById(R.id.ks)).setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(3).packageName));
        }
        // The fifth slot shows the fifth app's icon only when there are exactly five apps. With
        // six or more it shows a generic drawable instead, so seven apps give four icons plus the
        // drawable.
        if (size > 4) {
            ImageView imageView2 = (ImageView) inflate.findViewById(R.id.kt);
            if (size == 5) {
                imageView2.setImageDrawable(AppIconLoader.getAppIcon(this.appUsageList.get(4).packageName));
            } else {
                imageView2.setImageResource(R.drawable.vz);
            }
        }
        // The plural sentence is picked by size, then the localized number inside it is styled
        // bold (StyleSpan 1 is Typeface.BOLD) and red (-65536 is Color.RED).
        textView.setText(SpanUtils.highlightAll(AppContext.getContext().getResources().getQuantityString(R.plurals.o, size, new Object[]{Integer.valueOf(size)}), SpanUtils.formatLocalized(AppContext.getContext(), "%1$d", Integer.valueOf(size)), new Object[]{new StyleSpan(1), new ForegroundColorSpan(-65536)}, 33));
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The consumer is optional; when it is null the card's key is simply not reported.
                if (stringConsumer != null) {
                    stringConsumer.accept("DataThieves");
                }
                // The display stamp is refreshed on click as well, restarting the throttle window
                // checked in DataThievesContentCreator.
                PreferenceStore.open(AppContext.getContext(), "optimizer_data_thieves_content").setLong("PREF_KEY_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
                UserPresentProvider.registerDynamicContent(new DataThievesUserPresentDynamicContent(DataThievesContent.this.appUsageList));
                // A null or empty URI skips the change notification.
                if (!TextUtils.isEmpty(DataThievesContent.this.notifyUri)) {
                    AppContext.getContext().getContentResolver().notifyChange(Uri.parse(DataThievesContent.this.notifyUri), null);
                }
                EventTracker.logEventWithParams("Content_Clicked", new String[]{"Placement_Content", "SmartLock_DataThieves"});
            }
        });
        EventTracker.logEventWithParams("Content_Viewed", new String[]{"Placement_Content", "SmartLock_DataThieves"});
        return inflate;
    }
}
