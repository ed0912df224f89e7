/*
 * Fetches one virus's descriptions from the web and caches them. run builds a VirDesLoader and
 * asks loadWebVirDes for the language map. When that map is non-empty, run stores an encrypted
 * JSON of the zh, en and in texts in VirDesDatabase, under the descriptor's family, type and var
 * columns that getDescription later queries.
 */
package com.ralrilin.privacy;

import android.content.ContentValues;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VirDesTask implements Runnable {
    final VirDesRepository repository;
    final VirusDescriptor query;

    public VirDesTask(VirDesRepository repository, VirusDescriptor descriptor) {
        this.repository = repository;
        this.query = descriptor;
    }

    @Override
    public final void run() {

        VirDesLoader virDesLoader = new VirDesLoader(repository, repository.sdkModule);
        Map loadWebVirDes = virDesLoader.loadWebVirDes(query.virusName);
        // An empty map means the fetch or parse failed or no language was present, so nothing is
        // written.
        if (!loadWebVirDes.isEmpty()) {
            VirDesDatabase virDesDatabase = VirDesDatabase.getInstance(repository.sdkModule.getContext());
            if (!loadWebVirDes.isEmpty()) {
                ContentValues contentValues = new ContentValues();
                String str = (String) loadWebVirDes.get("zh");
                String str2 = (String) loadWebVirDes.get("en");
                String str3 = (String) loadWebVirDes.get("in");
                JSONObject jSONObject2 = new JSONObject();
                try {
                    // A language missing from the map gives a null value, and org.json's put drops
                    // the key for null, so the stored JSON lists only the languages that were
                    // fetched.
                    jSONObject2.put("zh", str);
                    jSONObject2.put("en", str2);
                    jSONObject2.put("in", str3);
                } catch (JSONException e) {
                    Logger3.error("DesDB", "insertVirDes JSONException", (Throwable)e);
                }

                contentValues.put("des", VirDesDatabase.crypt(jSONObject2.toString(), true));
                Object[] logArgs = new Object[]{jSONObject2.toString()};
                contentValues.put("family", query.family);
                contentValues.put("type", query.type);
                contentValues.put("var", query.variant);
                virDesDatabase.activeUsers.getAndIncrement();
                virDesDatabase.insert(contentValues);
                virDesDatabase.activeUsers.getAndDecrement();
            }

            virDesDatabase.close();
        }

    }
}
