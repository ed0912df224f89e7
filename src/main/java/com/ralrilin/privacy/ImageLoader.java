package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ImageLoader {
    /**
     * Builds the icon request from a string model, with no disk cache, a placeholder and a 120x120
     * size.
     */
    public static abj<String, String, Drawable, Drawable> buildIconRequest(Context context) {
        try {
            return abl.b(context).a(PassThroughLoader.getInstance(), String.class).a(String.class).a(Drawable.class).a(acq.NONE)
                    .a(AppIconDecoder.getInstance()).a(new FadeInAnimation()).a(R.mipmap.q).a(120, 120);
        } catch (Exception e) {
            // Debug builds rethrow the failure so it surfaces; release builds retry with the
            // application context.
            if (DebugHelper.isDebug()) {
                throw e;
            }
            e.printStackTrace();
            return abl.b(context.getApplicationContext()).a(PassThroughLoader.getInstance(), String.class).a(String.class).a(Drawable.class)
                    .a(acq.NONE).a(AppIconDecoder.getInstance()).a(new FadeInAnimation()).a(R.mipmap.q).a(120, 120);
        }
    }
}
