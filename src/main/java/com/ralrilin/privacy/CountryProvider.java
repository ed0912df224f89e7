package com.ralrilin.privacy;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The user's country code: from the SIM, else from the mobile network, else from the locale.
 */
public class CountryProvider {
    private static final CountryProvider INSTANCE = new CountryProvider();

    public static CountryProvider getInstance() {
        return INSTANCE;
    }

    public String getCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                return telephonyManager.getSimCountryIso();
            }
            if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                return telephonyManager.getNetworkCountryIso();
            }
        }
        return Locale.getDefault().getCountry();
    }
}
