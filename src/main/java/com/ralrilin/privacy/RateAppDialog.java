/*
 * Dialog showing a message built from the given app name. One button only dismisses it; the other
 * opens the Play Store listing of a fixed package and then dismisses.
 */
package com.ralrilin.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public final class RateAppDialog extends AlertDialogCompat {
    private String appName;

    public RateAppDialog(Context context, String appName) {
        super(context);

        this.appName = appName;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.f2);
        // Draws that view at 30% opacity.
        this.findViewById(R.id.b7).setAlpha(0.3F);
        ((TextView) this.findViewById(R.id.a2o)).setText(this.getContext()
                .getString(R.string.px, this.appName));
        this.findViewById(R.id.a36).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                RateAppDialog.this.dismiss();
            }
        });
        this.findViewById(R.id.a7d).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                try {
                    // First tries the Play Store app directly by starting its URL handler activity
                    // with a market: link. getLaunchIntentForPackage returns null when that app is
                    // absent, and the resulting exception, like any failure to start, sends
                    // control to the web URL below.
                    Intent intent = getContext().getPackageManager().
                            getLaunchIntentForPackage("com.android.vending");
                    intent.setComponent(new ComponentName("com.android.vending",
                            "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(Uri.parse("market://details?id=com.oneapp.max.security.pro"));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=com.oneapp.max.security.pro")));
                    } catch (Exception ignored) {
                    }
                }

                // The dialog closes whether or not either store link opened, because a failure of
                // the web fallback is swallowed too.
                RateAppDialog.this.dismiss();
            }
        });
    }
}
