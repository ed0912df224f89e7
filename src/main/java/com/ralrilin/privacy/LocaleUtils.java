/*
 * Stores a user-chosen language and country in the optimizer_setting_language preferences and
 * turns them into a Locale, falling back to the device default when nothing is stored. getLocale
 * also writes that locale into the application Resources configuration, so calling it changes
 * which localized resources load afterwards. resolveLocalizedValue reads localized RemoteConfig
 * strings with a language-region, then language, then English fallback. The remaining methods only
 * delegate to these.
 */
package com.ralrilin.privacy;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public final class LocaleUtils
{
    /**
     * An empty stored value means no choice was saved, so the device default language is returned.
     */
    public static String getLanguage()
    {
        String language = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_setting_language").getString("PREF_KEY_LANGUAGE_LOCALE", "");
        if(TextUtils.isEmpty(language))
            language = Locale.getDefault().getLanguage();
        return language;
    }

    /**
     * The country falls back independently of the language, so a stored language can come back
     * paired with the device country.
     */
    public static String getCountry()
    {
        String country = PreferenceStore.getInstance(AppContext.getContext(), "optimizer_setting_language").getString("PREF_KEY_LANGUAGE_COUNTRY", "");
        if(TextUtils.isEmpty(country))
            country = Locale.getDefault().getCountry();
        return country;
    }

    /**
     * Either value may be empty. An empty language later makes getLocale ignore the stored country
     * as well.
     */
    public static void saveLocale(String language, String country)
    {
        Context context = AppContext.getContext();
        PreferenceStore.getInstance(context, "optimizer_setting_language").putString("PREF_KEY_LANGUAGE_LOCALE", language);
        PreferenceStore.getInstance(context, "optimizer_setting_language").putString("PREF_KEY_LANGUAGE_COUNTRY", country);
    }

    public static Locale getLocale()
    {
        Resources resources;
        Locale locale;
        Context context = AppContext.getContext().getApplicationContext();
        String language = PreferenceStore.getInstance(context, "optimizer_setting_language").getString("PREF_KEY_LANGUAGE_LOCALE", "");
        String country = PreferenceStore.getInstance(context, "optimizer_setting_language").getString("PREF_KEY_LANGUAGE_COUNTRY", "");
        // With no stored language, both parts come from the device default and any stored country
        // is discarded.
        if(TextUtils.isEmpty(language))
        {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
            // Chinese with a region other than CN or HK, including an empty one, is mapped to HK.
            // For example, zh_TW becomes zh_HK, while zh_CN is kept.
            if(TextUtils.equals("zh", language) && !TextUtils.equals("CN", country) && !TextUtils.equals("HK", country))
                country = "HK";
        }
        resources = context.getResources();
        // Without Resources, the device default is returned and no configuration is changed.
        if(resources == null)
        {
            return Locale.getDefault();
        }

        Configuration configuration = resources.getConfiguration();
        // An empty country, such as a stored language with no stored country, builds a
        // language-only locale.
        if(TextUtils.isEmpty(country))
        {

            locale = new Locale(language);
        } else
        {
            locale = new Locale(language, country);
        }
        // From API 24 setLocale is used; older versions assign the deprecated locale field
        // directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            configuration.setLocale(locale);
        else
            configuration.locale = locale;
        // Pushes the change into the application resources, so lookups through them afterwards use
        // this locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return locale;

    }

    // Looks up the first four path parts plus a locale key, falling back from language-region to language to "en"
    public static String resolveLocalizedValue(String language, String country, String... path)
    {
        // Only path[0] to path[3] are copied. A path with fewer than four entries throws
        // ArrayIndexOutOfBoundsException, and extra entries are ignored.
        String keys[] = new String[5];
        for(int i = 0; i < 4; i++)
            keys[i] = path[i];
        String value;
        if(!TextUtils.isEmpty(language))
        {
            if(!TextUtils.isEmpty(country))
            {
                // The country is uppercased and joined with -r. So ("pt", "br") asks for pt-rBR
                // first, then pt, then en.
                keys[4] = (new StringBuilder()).append(language).append("-r").append(country.toUpperCase()).toString();
                value = RemoteConfig.getString(keys);
                if(!TextUtils.isEmpty(value))
                    return value;
            }
            keys[4] = language;
            value = RemoteConfig.getString(keys);
            if(!TextUtils.isEmpty(value))
                return value;
        }
        // The English lookup is returned as-is, even when it is empty.
        keys[4] = "en";
        return RemoteConfig.getString(keys);
    }

    public static String getLanguage2()
    {
        return getLanguage();
    }

    public static String getCountry2()
    {
        return getCountry();
    }

    public static void setLocale(String language, String country)
    {
        saveLocale(language, country);
    }

    public static Locale getCurrentLocale()
    {
        return getLocale();
    }

    public static String getLocalizedString(String language, String country, String... path)
    {
        return resolveLocalizedValue(language, country, path);
    }
}
