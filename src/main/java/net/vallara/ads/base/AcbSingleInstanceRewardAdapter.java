/*
 * Abstract reward adapter that adds nothing of its own and passes the context and placement
 * straight to its parent.
 */
package net.vallara.ads.base;

import android.content.Context;

import com.ralrilin.privacy.AdPlacement;

public abstract class AcbSingleInstanceRewardAdapter extends AcbRewardAdapter {

    protected AcbSingleInstanceRewardAdapter(Context context, AdPlacement placement) {
        super(context, placement);
    }
}
