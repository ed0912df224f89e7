/*
 * Turns numeric error codes into AdError values, giving known codes a fixed message, and packs
 * errors reported by a third-party SDK under code 90 with a map from a key to the vendor detail.
 * toLogString works the other way: it flattens an AdError2 into a short log token. The token is
 * the code alone, or for code 90 the code followed by each vendor detail, with every piece clipped
 * so the whole token stays short.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdErrorCodes {

    /**
     * Wraps the given pair as is; the message is not checked against the table in the
     * single-argument overload.
     */
    public static AdError createError(int errorCode, String errorString) {
        return new AdError(errorCode, errorString);
    }

    public static AdError createError(int errorCode) {
        String message = "";
        // Codes 1 to 4 and 11 to 22 have messages; any other code, such as 5 or 90, falls through
        // with the empty message set above.
        switch (errorCode) {
            case 1:
                message = "Calling load() method with null listener or count <= 0";
                break;
            case 2:
                message = "Placement name not found or is deactivated";
                break;
            case 3:
                message = "No adItem found in placement";
                break;
            case 4:
                message = "Loader loads timeout";
                break;
            case 11:
                message = "Adapter not imported or initialize failed";
                break;
            case 12:
                message = "Network not reachable";
                break;
            case 13:
                message = "Network type forbidden";
                break;
            case 14:
                message = "Reach the frequency cap";
                break;
            case 15:
                message = "App id or Ad id setting incorrect";
                break;
            case 16:
                message = "Unsupported banner AdSize";
                break;
            case 17:
                message = "Invalid mediateVendor config";
                break;
            case 18:
                message = "Adapter already loaded";
                break;
            case 19:
                message = "Adapter request timeout";
                break;
            case 20:
                message = "Request finished but no ad returned";
                break;
            case 21:
                message = "NativeAd resource load failed";
                break;
            case 22:
                message = "Adapter is initialize failed";
                break;
        }
        return createError(errorCode, message);
    }

    /**
     * Builds a code-90 error whose vendor map holds one entry, key to vendor; an empty or null key
     * leaves the map null.
     */
    public static AdError createInternalError(String key, String vendor) {
        Map<String, Object> vendorErrorMap = null;
        if (!TextUtils.isEmpty(key)) {
            vendorErrorMap = new HashMap<>();
            vendorErrorMap.put(key, vendor);
        }
        return new AdError(90, "3rd SDK internal error", vendorErrorMap);
    }

    /**
     * Codes 1, 2 and 3 become short vendor messages, and any other code keeps the default text.
     * Unlike the other overload, the map is always created, even for an empty or null key, since
     * HashMap accepts a null key.
     */
    public static AdError createInternalError(String key, int errorCode) {
        String message = "Internal error";
        switch (errorCode) {
            case 1:
                message = "Invalid request";
                break;
            case 2:
                message = "Network error";
                break;
            case 3:
                message = "No fill";
                break;
        }
        Map<String, Object> vendorErrorMap = new HashMap<>();
        vendorErrorMap.put(key, message);
        return new AdError(90, "3rd SDK internal error", vendorErrorMap);
    }

    public static String toLogString(AdError2 adError) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(adError.code);

        // Only code 90 with at least one vendor entry gets details appended; every other error
        // logs as its code alone, so code 12 gives 12.
        if (adError.getVendorErrors() == null || adError.getVendorErrors().isEmpty() || adError.code != 90) {
            return stringBuilder.toString();
        }

        for (Map.Entry<String, Object> entry : adError.getVendorErrors().entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                stringBuilder.append("@#null");
            } else if (value.toString().length() >= 30) {
                stringBuilder.append("@#").append(value.toString(), 0, 30);
            } else {
                stringBuilder.append("@#").append(value);
            }
        }
        // The whole token is capped at 35 characters: adding a second entry, @#No fill, to the
        // 34-character example gives 43, which is cut back to the first 35.
        if (stringBuilder.toString().length() >= 35) {
            return stringBuilder.toString().substring(0, 35);
        }
        return stringBuilder.toString();
    }
}
