package com.ralrilin.privacy;

import net.vallara.ads.base.NormalAd;

/** A native ad shown in a view, kept so that the view can release it when it goes. */
public class AdSession {
    public NormalAd nativeAd;
}
