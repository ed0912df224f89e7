/*
 * Maps a threat name to a risk level by case-insensitive prefix: 1 for high-risk families, 0 for
 * an explicit safe list, and 2 for everything else. Empty or null names count as 0.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.Locale;

/**
 * A threat classifier
 */
public final class ThreatClassifier {

    /**
     * Get risk level by threat name.
     *
     * @param threatName the threat name
     * @return risk level
     */
    public static int getThreatLevel(String threatName) {
        int threatLevel = 0;
        if (!TextUtils.isEmpty(threatName)) {
            // Lower-casing both sides with Locale.US makes "TROJAN.x" match "trojan".
            threatName = threatName.toLowerCase(Locale.US);
            String trojan = "Trojan".toLowerCase(Locale.US);
            String virus = "Virus".toLowerCase(Locale.US);
            String worm = "Worm".toLowerCase(Locale.US);
            String avTest = "AvTest".toLowerCase(Locale.US);
            String gWare = "G-Ware".toLowerCase(Locale.US);
            String malClick = "RiskWare/Android.MTracker.a".toLowerCase(Locale.US);
            String white = "White".toLowerCase(Locale.US);

            // High-risk prefixes are tested first. For example, "Worm/Foo" gives 1, "White/app"
            // gives 0 and "Adware/ads" gives 2.
            if (threatName.startsWith(trojan) || threatName.startsWith(virus)
                    || threatName.startsWith(worm)
                    || threatName.startsWith(avTest)
                    || threatName.startsWith(gWare)) {
                threatLevel = 1;//HIGH_RISK
            } else if (threatName.startsWith(malClick)
                    || threatName.startsWith(white)) {
                threatLevel = 0;//SAFE
            } else {
                threatLevel = 2;//MIDDLE_RISK
            }
        }
        return threatLevel;
    }

}
