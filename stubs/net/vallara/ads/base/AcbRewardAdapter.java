// The mediation SDK's base of its rewarded video ad adapters (the maker's library; missing from the first
// commit): an AdAdapter whose vendor loads rewarded video ads.
package net.vallara.ads.base;

import android.content.Context;

import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdPlacement;

public abstract class AcbRewardAdapter extends AdAdapter {
    protected AcbRewardAdapter(Context context, AdPlacement placement) {
        super(context, placement);
    }
}
