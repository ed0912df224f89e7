/*
 * Finds the device's country code from the SIM, then the mobile network, then an IP lookup,
 * falling back to the default Locale. countryCode is volatile shared state written by
 * CountryDetectorThread, the IP listener and getCountry3. Codes found by detection or by IP lookup
 * are persisted in AutopilotPrefs when non-empty. context and locator are set by outside code and
 * used without null checks.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class CountryDetector {
    private static CountryDetector instance = new CountryDetector();
    public TelephonyManager telephonyManager;
    public Context context;
    public IpRegionLocator locator;
    public volatile String countryCode;
    /**
     * On a successful IP lookup, a new thread takes the upper-cased IP locale if it is non-empty
     * and different. A non-empty SIM or network code still overrides it before saving.
     */
    IpRegionLocator.Listener locatorListener = new IpRegionLocator.Listener() {
        @Override
        public final void onLocateFinished(boolean isAvailable, IpRegionLocator locationManager) {
            if (isAvailable) {
                new Thread() {
                    @Override
                    public final void run() {
                        String ipLocale = AutopilotPrefs.getRegionIpLocale(locationManager.context);
                        if (!TextUtils.isEmpty(ipLocale) && !TextUtils.equals(ipLocale, CountryDetector.this.countryCode)) {
                            CountryDetector.this.countryCode = ipLocale.toUpperCase();
                            String detectedCountry = CountryDetector.this.detectCountry();
                            if (!TextUtils.isEmpty(detectedCountry)) {
                                CountryDetector.this.countryCode = detectedCountry;
                            }
                            CountryDetector.this.saveCountry(CountryDetector.this.countryCode);
                        }
                    }
                }.start();
            }
        }
    };

    private CountryDetector() {
    }

    public static synchronized CountryDetector getInstance() {
        return instance;
    }

    /**
     * Skips empty codes, so a failed detection never overwrites a saved country.
     */
    private void saveCountry(String cc) {
        if (!TextUtils.isEmpty(cc)) {
            AutopilotPrefs.setRegionCountryCode(this.context, cc);
        }
    }

    /**
     * Returns the trimmed SIM ISO, else the trimmed network ISO, else an empty string, which is
     * also the result when telephonyManager is null. The case is left as reported.
     */
    final String detectCountry() {
        String simIso = "";
        if (this.telephonyManager != null) {
            if (!TextUtils.isEmpty(this.telephonyManager.getSimCountryIso())) {
                simIso = this.telephonyManager.getSimCountryIso().trim();
            } else if (!TextUtils.isEmpty(this.telephonyManager.getNetworkCountryIso())) {
                simIso = this.telephonyManager.getNetworkCountryIso().trim();
            }
        }
        saveCountry(simIso);
        return simIso;
    }

    /**
     * Detects lazily, then falls back to the default Locale without storing it, and upper-cases
     * the result: a SIM ISO of "us" gives "US".
     */
    final String getCountry3() {
        if (TextUtils.isEmpty(this.countryCode)) {
            this.countryCode = detectCountry();
        }
        String result = this.countryCode;
        if (TextUtils.isEmpty(this.countryCode)) {
            result = Locale.getDefault().getCountry().trim();
        }
        return result.toUpperCase();
    }
}
