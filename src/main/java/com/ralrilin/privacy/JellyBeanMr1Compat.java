/*
 * Targets API 17: blurs background bitmaps with RenderScript, keeps a user agent cached in the
 * zzcpq field of the object from zzamn.zzsb(), and lets WebView media play without a user gesture.
 * getUserAgent fills that cache lazily through a zzamp task run by RemoteTaskRunner. syncUserAgent
 * compares the cache with the system default user agent, saves that default to the
 * admob_user_agent preferences when no remote context is found, and then replaces the cache with
 * it.
 */
package com.ralrilin.privacy;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.android.gms.internal.ads.zzamn;
import com.google.android.gms.internal.ads.zzamp;

import java.io.File;

@TargetApi(17)
public class JellyBeanMr1Compat extends JellyBeanCompat {
    @Override
    public final Drawable createBackgroundDrawable(Context context, Bitmap bitmap, boolean blur, float radius) {
        BitmapDrawable drawable;
        if (blur && !(radius <= 0.0f) && !(radius > 25.0f)) {
            try {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                Bitmap blurredBitmap = Bitmap.createBitmap(scaledBitmap);
                RenderScript renderScript = RenderScript.create(context);
                try {
                    // Element.U8_4 expects four 8-bit channels per pixel; the script reads the
                    // input allocation and writes the output one, and copyTo moves those pixels
                    // into blurredBitmap.
                    ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
                    Allocation input = Allocation.createFromBitmap(renderScript, scaledBitmap);
                    Allocation output = Allocation.createFromBitmap(renderScript, blurredBitmap);
                    blurScript.setRadius(radius);
                    blurScript.setInput(input);
                    blurScript.forEach(output);
                    output.copyTo(blurredBitmap);
                    input.destroy();
                    output.destroy();
                    blurScript.destroy();
                } finally {
                    // Releases the RenderScript context even when a step above throws.
                    renderScript.destroy();
                }
                drawable = new BitmapDrawable(context.getResources(), blurredBitmap);
            } catch (RuntimeException e) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } else {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return drawable;
    }

    @Override
    public final String getUserAgent(Context context) {
        zzamn userAgentHolder = zzamn.zzsb();
        if (TextUtils.isEmpty(userAgentHolder.zzcpq)) {
            Context remoteContext = RemoteContexts.getRemoteContext(context);
            userAgentHolder.zzcpq = RemoteTaskRunner.run(context, new zzamp(userAgentHolder, remoteContext, context));
        }
        return userAgentHolder.zzcpq;
    }

    @Override
    public final boolean configureWebSettings(Context context, WebSettings webSettings) {
        // Keeps every setting from the parent chain and returns true regardless of the parent's
        // result.
        super.configureWebSettings(context, webSettings);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        return true;
    }

    @Override
    public final void syncUserAgent(Context context) {
        zzamn userAgentHolder = zzamn.zzsb();
        DebugFeatureGate.isEnabled();
        String defaultUserAgent = WebSettings.getDefaultUserAgent(context);
        if (!defaultUserAgent.equals(userAgentHolder.zzcpq)) {
            Context remoteContext = RemoteContexts.getRemoteContext(context);
            if (remoteContext == null) {
                String currentUserAgent = WebSettings.getDefaultUserAgent(context);
                SharedPreferences.Editor editor = context.getSharedPreferences("admob_user_agent", 0).edit();
                editor.putString("user_agent", currentUserAgent);
                if (remoteContext == null) {
                    editor.apply();
                } else {
                    File file = new File(context.getApplicationInfo().dataDir, "shared_prefs");
                    File parentFile = file.getParentFile();
                    if (parentFile != null) {
                        parentFile.setExecutable(true, false);
                    }
                    file.setExecutable(true, false);
                    editor.commit();
                    new File(file, String.valueOf("admob_user_agent").concat(".xml")).setReadable(true, false);
                }
            }
            userAgentHolder.zzcpq = defaultUserAgent;
        }
        DebugFeatureGate.isEnabled();
    }
}
