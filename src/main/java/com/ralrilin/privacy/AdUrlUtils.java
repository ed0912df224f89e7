/*
 * URL helpers for ads. appendParam adds one query parameter, placing it just before an existing
 * adurl parameter when there is one. appendFbsAeid puts the analytics event id into a URL, either
 * by substituting a configured placeholder or by adding an fbs_aeid parameter.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.internal.ads.zzkb;
import com.google.android.gms.internal.ads.zznk;

@AdAnnotation
public final class AdUrlUtils {
    public static Uri appendParam(String str, String str2, String str3) {
        int indexOf = str.indexOf("&adurl");
        if (indexOf == -1) {
            indexOf = str.indexOf("?adurl");
        }
        // The cut falls just after the '&' or '?', so adurl and everything after it are left as
        // they are. For example, "x?a=1&adurl=y" with ("k", "v") gives "x?a=1&k=v&adurl=y". Here
        // the key and value are inserted as given, without the encoding that appendQueryParameter
        // applies below.
        if (indexOf != -1) {
            return Uri.parse(new StringBuilder(str.substring(0, indexOf + 1)).append(str2).append("=").append(str3).append("&").append(str.substring(indexOf + 1)).toString());
        }
        return Uri.parse(str).buildUpon().appendQueryParameter(str2, str3).build();
    }

    /**
     * str comes back unchanged unless zzs(context) is true, str is non-empty and zzab(context)
     * gives a non-null id. Only the first of zzcx or zzcy that matches calls zze or zzf and
     * triggers the rewrite.
     */
    public static String appendFbsAeid(String str, Context context) {
        if (AdServices.getAnalyticsHelper().zzs(context)) {
            if (!TextUtils.isEmpty(str)) {
                String eventId = AdServices.getAnalyticsHelper().zzab(context);
                if (eventId != null) {
                    // With the zzaxr flag on, String.replace swaps every occurrence of the zzaxs
                    // placeholder for the id. Otherwise fbs_aeid is appended, but only if the URL
                    // lacks it.
                    if (zzkb.zzik().zzd(zznk.zzaxr).booleanValue()) {
                        String str2 = zzkb.zzik().zzd(zznk.zzaxs);
                        if (str.contains(str2)) {
                            if (AdServices.getAdUtil().zzcx(str)) {
                                AdServices.getAnalyticsHelper().zze(context, eventId);
                                str = str.replace(str2, eventId);
                            } else if (AdServices.getAdUtil().zzcy(str)) {
                                AdServices.getAnalyticsHelper().zzf(context, eventId);
                                str = str.replace(str2, eventId);
                            }
                        }
                    } else if (!str.contains("fbs_aeid")) {
                        if (AdServices.getAdUtil().zzcx(str)) {
                            AdServices.getAnalyticsHelper().zze(context, eventId);
                            str = appendParam(str, "fbs_aeid", eventId).toString();
                        } else if (AdServices.getAdUtil().zzcy(str)) {
                            AdServices.getAnalyticsHelper().zzf(context, eventId);
                            str = appendParam(str, "fbs_aeid", eventId).toString();
                        }
                    }
                }
            }
        }
        return str;
    }
}
