/*
 * Builds the security card shown among content recommendations. createView inflates the card, logs
 * a view event and stamps the current time under PREF_KEY_SECURITY_LAST_PROMOTED_TIME, the value
 * SecurityContentProvider.loadContent later compares with its hour interval. The card's button
 * reports "Security" to the optional callback, registers a SecurityUserPresentDynamicContent,
 * notifies observers of the content URI and logs a click.
 */
package com.ralrilin.privacy;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.security.recommendrule.SecurityUserPresentDynamicContent;

public final class SecurityContent implements ContentCard {
    String contentUri;

    SecurityContent(String contentUri) {
        this.contentUri = contentUri;
    }

    @Override
    public final View createView(final StringConsumer callback) {
        View itemView = LayoutInflater.from(AppContext.get()).inflate(R.layout.k1, null);
        ((ImageView) itemView.findViewById(R.id.l3)).setImageResource(R.drawable.x8);
        ((TextView) itemView.findViewById(R.id.lb)).setText(R.string.a1y);
        itemView.findViewById(R.id.l1).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (callback != null) {
                    callback.accept("Security");
                }
                UserPresentProvider.registerDynamicContent(new SecurityUserPresentDynamicContent());
                // A null or empty URI skips only the change notification; the other click steps
                // still run.
                if (!TextUtils.isEmpty(contentUri)) {
                    AppContext.get().getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                Analytics2.logEventWithParams("Content_Clicked", "Placement_Content", "SmartLock_Security");
            }
        });
        Analytics2.logEventWithParams("Content_Viewed", "Placement_Content", "SmartLock_Security");
        // The stamp is taken when the view is built, not when it is clicked, so just building the
        // card restarts the provider's wait.
        PreferenceStore.get(AppContext.get(), "optimizer_security_content").putLong("PREF_KEY_SECURITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
        return itemView;
    }

    @Override
    public final void refresh() {

    }

    @Override
    public final void onShown() {

    }

    @Override
    public final String getKey() {
        return "Security";
    }
}
