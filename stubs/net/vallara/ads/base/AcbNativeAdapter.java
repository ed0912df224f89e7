// The mediation SDK's base of its native ad adapters (the maker's library; missing from the first
// commit): an AdAdapter whose vendor loads native ads.
package net.vallara.ads.base;

import android.content.Context;

import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdPlacement;

public abstract class AcbNativeAdapter extends AdAdapter {
    protected AcbNativeAdapter(Context context, AdPlacement placement) {
        super(context, placement);
    }
}
