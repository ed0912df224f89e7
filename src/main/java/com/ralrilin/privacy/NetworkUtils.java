/*
 * Answers connectivity questions from ConnectivityManager's active network: whether any network is
 * usable, whether it is of a given type, and which generation a mobile network belongs to. The
 * overloads without a context take the context from AppContext. The isNetworkConnected variants
 * simply delegate to isNetworkAvailable.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Manage network related jobs
 */
public final class NetworkUtils {

    /**
     * @param context The context
     * @return The network connectivity. True if connected; otherwise, false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // Any exception here, including a NullPointerException from a missing manager, is
            // printed and treated as no network.
            info = connMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A network counts only when it exists and reports both connected and available.
        if ((info == null) || (!info.isConnected()) || (!info.isAvailable())) {
            return false;
        }
        return true;

    }

    /**
     * @param context The context
     * @param type    The network type
     * @return if is connected to the specific network type.
     */
    public static boolean isNetworkType(Context context, int type) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = connMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same test as isNetworkAvailable plus a type match. For example,
        // ConnectivityManager.TYPE_WIFI returns false while only mobile data is active.
        if ((info == null) || (info.getType() != type) || (!info.isConnected())  || (!info.isAvailable())) {
            return false;
        }
        return true;
    }

    /**
     * Utility method to get network's class
     *
     * @param context The context
     * @return 1 for a non-mobile network, 2, 3 or 4 for a 2G, 3G or 4G mobile network,
     * 0 for an unknown mobile network,<br>
     * -1 if not connected or it is not able to retrieve network type
     */
    public static int getNetworkClass(Context context) {

        int ret_val;

        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info;
        try {
            // Only a NullPointerException is caught here, so other exceptions from the manager
            // reach the caller.
            info = conManager.getActiveNetworkInfo();
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -1;
        }

        // Unlike isNetworkAvailable, this checks only the connection, not availability.
        if ((info == null) || (!info.isConnected())) {
            return -1;
        }
        // Every non-mobile type, such as Wi-Fi or Ethernet, maps to 1 without looking at the
        // subtype.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            ret_val = 1;
        } else {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN: {
                    ret_val = 2;
                    break;
                }
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP: {
                    ret_val = 3;
                    break;
                }
                case TelephonyManager.NETWORK_TYPE_LTE: {
                    ret_val = 4;
                    break;
                }
                // Mobile subtypes not listed above give 0, so a subtype constant missing from
                // these cases is reported as unknown.
                default: {
                    ret_val = 0;
                }
            }
        }
        return ret_val;
    }


    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected() {
        // Depends on AppContext.getContext returning a usable context.
        return isNetworkAvailable(AppContext.getContext());
    }

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the service is missing. Exceptions from getActiveNetworkInfo are not
        // caught here.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
