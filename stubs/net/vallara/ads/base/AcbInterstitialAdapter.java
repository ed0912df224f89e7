// The mediation SDK's base of its interstitial ad adapters (the maker's library; missing from the first
// commit): an AdAdapter whose vendor loads interstitial ads.
package net.vallara.ads.base;

import android.content.Context;

import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdPlacement;

public abstract class AcbInterstitialAdapter extends AdAdapter {
    protected AcbInterstitialAdapter(Context context, AdPlacement placement) {
        super(context, placement);
    }
}
