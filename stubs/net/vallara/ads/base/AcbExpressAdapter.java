// The mediation SDK's base of its express (banner) ad adapters (the maker's library; missing from the first
// commit): an AdAdapter whose vendor loads express (banner) ads.
package net.vallara.ads.base;

import android.content.Context;

import com.ralrilin.privacy.AdAdapter;
import com.ralrilin.privacy.AdPlacement;

public abstract class AcbExpressAdapter extends AdAdapter {
    protected AcbExpressAdapter(Context context, AdPlacement placement) {
        super(context, placement);
    }
}
