/*
 * Resolves which virus description to show for a VirusDescriptor. Construction reads the download
 * URL and display language from configuration. getDescription first tries a local JSON file
 * through VirDesLoader; when that yields nothing, it reads an encrypted row in VirDesDatabase
 * matched on family, type and var. These are the same columns VirDesTask writes after a web fetch
 * on executor.
 */
package com.ralrilin.privacy;

import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public final class VirDesRepository {
    /**
     * Language codes that the loaders and VirDesTask read from description JSON.
     */
    static String[] SUPPORTED_LANGUAGES = {"en", "zh", "in"};
    public String language;
    public final ExecutorService executor = VirDesExecutorHolder.EXECUTOR;
    String downloadUrl;
    public final SdkContext sdkModule;

    public VirDesRepository(SdkContext sdkContext) {
        if (sdkContext == null) {
            throw new IllegalArgumentException("sdkModule is null");
        }
        this.sdkModule = sdkContext;
        init();
    }

    /**
     * Uses the configured av.downloadUrl.virusDes, falling back to a built-in encoded address. The
     * language comes from the SDK config. When that is empty, the device locale's language is
     * matched by suffix against SUPPORTED_LANGUAGES, the first match wins, and "en" is the
     * default. Example: a locale language of "zh" gives "zh", and "fr" gives "en".
     */
    private void init() {
        String lang;
        ConfReader confReader;

        confReader = sdkModule.getConf();
        String k = "av.downloadUrl.virusDes";
        ValueAdapter valueAdapter = new ValueAdapter(confReader);
        downloadUrl = valueAdapter.getStringValue(k);

        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = StringCodec.decode("68747470733a2f2f7669722e61766c7975abed0bfdfdb141932dd7");
        }
        if (sdkModule == null) {
            lang = SdkState.getToken();
        } else {
            lang = sdkModule.getInfo().getConfig().getLanguage();
        }

        if (TextUtils.isEmpty(lang)) {
            Configuration config = sdkModule.getContext().getResources().getConfiguration();
            String s = config.locale.getLanguage();
            for (String sLang : SUPPORTED_LANGUAGES) {
                if (s.endsWith(sLang)) {
                    lang = sLang;
                    language = lang;
                    return;
                }
            }
            lang = "en";
        }
        language = lang;
    }

    /**
     * Returns the text for the current language, or null when neither source has it. A non-empty
     * local map wins even if it lacks that language; in that case the result is null and the
     * database is not consulted.
     */
    public final String getDescription(VirDesLoader virDesLoader, VirusDescriptor virusDescriptor) {

        String str4;
        if (language == null) {
            init();
        }

        String str3;
        if (TextUtils.isEmpty(language)) {
            str3 = "en";
        }
        else {
            str3 = language;
        }
        Map loadLocalVirus = virDesLoader.loadLocalVirDes(virusDescriptor);
        if (loadLocalVirus == null || loadLocalVirus.isEmpty()) {
            VirDesDatabase virDesDatabase = VirDesDatabase.getInstance(sdkModule.getContext());
            StringBuilder sb = new StringBuilder();
            // Each value is SQL-escaped, and a null field is matched with IS NULL so it finds
            // rows holding SQL NULL.
            sb.append(eqClause("family", virusDescriptor.family));
            sb.append(" and ");
            sb.append(eqClause("type", virusDescriptor.type));
            sb.append(" and ");
            sb.append(eqClause("var", virusDescriptor.variant));
            String cstr3 = sb.toString();
            String[] des = new String[]{"des"};
            // activeUsers is raised before the query and lowered only after the cursor is closed,
            // the same bracketing VirDesTask uses around insert.
            virDesDatabase.activeUsers.getAndIncrement();
            Cursor cursor = virDesDatabase.query(cstr3, des);
            String str2 = "";
            if (cursor != null && cursor.moveToNext()) {
                String des2 = cursor.getString(cursor.getColumnIndex("des"));
                // Empty and "none" values skip decryption; crypt with false reverses what
                // VirDesTask stored with true. A stored "none" then fails JSON parsing below and
                // yields null.
                if (TextUtils.isEmpty(des2) || "none".equals(des2)) {
                    str2 = des2;
                }
                else {
                    str2 = VirDesDatabase.crypt(des2, false);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            virDesDatabase.activeUsers.getAndDecrement();
            if (TextUtils.isEmpty(str2)) {
                str4 = null;
            }
            else {
                try {
                    JSONObject jSONObject = new JSONObject(str2);
                    String key=str3;
                    str4 = jSONObject.getString(key);
                }
                catch (JSONException e) {
                    Logger3.error("VirDesLoader", "getLocalAndDbVirDes", (Throwable) e);
                    str4 = null;
                }
                virDesDatabase.close();
            }
        }
        else {
            str4 = (String) loadLocalVirus.get(str3);
        }
        return str4;
    }

    /**
     * Example: ("type", "O'Neil") gives type = 'O''Neil', and ("var", null) gives var IS NULL.
     */
    private static String eqClause(String column, Object value) {
        if (value == null) {
            return column + " IS NULL";
        }
        return column + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
