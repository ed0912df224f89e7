/*
 * Builds the Glide request that shows app icons. PassThroughLoader passes the string model on
 * unchanged, and AppIconDecoder turns it into a drawable. Disk caching is off, a placeholder shows
 * while loading, and the icon fades in at a 120x120 target.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class ImageLoader {
    public static GenericRequestBuilder<String, String, Drawable, Drawable> buildIconRequest(Context context) {
        try {
            // The 120x120 override arrives in AppIconDecoder.decode as width and height, where the
            // scaling bounds raise it to 300.
            return Glide.with(context).using(PassThroughLoader.getInstance(), String.class).from(String.class).as(Drawable.class).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .decoder(AppIconDecoder.getInstance()).animate(new FadeInAnimation()).placeholder(R.mipmap.q).override(120, 120);
        } catch (Exception e) {
            // Debug builds rethrow; otherwise the same chain is rebuilt on the application
            // context. Glide.with can throw for a context it cannot attach to, such as an activity
            // that is already destroyed.
            if (AppContext.debug) {
                throw e;
            }
            e.printStackTrace();
            return Glide.with(context.getApplicationContext()).using(PassThroughLoader.getInstance(), String.class).from(String.class).as(Drawable.class)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).decoder(AppIconDecoder.getInstance()).animate(new FadeInAnimation()).placeholder(R.mipmap.q).override(120, 120);
        }
    }

    /** The app icon request: load(packageName or APK path), then into(view). */
    public static GenericRequestBuilder<String, String, Drawable, Drawable> with(Context context) {
        return buildIconRequest(context);
    }
}
