/*
 * Loads virus descriptions as maps from language code to text, using the keys in
 * VirDesRepository.SUPPORTED_LANGUAGES. loadLocalVirDes reads <dir>/<type>/<fileKey>.json for one
 * virus, loadCommonVirDes reads a shared category file under <dir>/common, and loadWebVirDes
 * fetches <downloadUrl><encoded name>.json. All three parse the same way: a language missing from
 * the JSON is logged and skipped, so a map can hold fewer entries than there are languages.
 */
package com.ralrilin.privacy;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VirDesLoader {
    private String dirPath;

    final VirDesRepository owner;

    public VirDesLoader(VirDesRepository virDesRepository, SdkContext sdkContext) {
        this.owner = virDesRepository;
        // dirPath is still null when this runs, so it is always set to the "kw" subdirectory from
        // the SDK context.
        dirPath = TextUtils.isEmpty(dirPath) ? sdkContext.getSubDir("kw") : "";
    }

    /**
     * Returns null for a missing file; otherwise returns the lines joined by "\n" with no trailing
     * newline. On a read error the exception is printed and the text read so far, possibly empty,
     * is returned.
     */
    private static String readFile(String filePath) {

        String str;
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        //read file
        StringBuffer sb = new StringBuffer();

        FileReader reader = null;
        BufferedReader bufReader = null;
        try {
            reader = new FileReader(file);
            bufReader = new BufferedReader(reader);

            String line = null;
            boolean isFirst = true;
            while ((line = bufReader.readLine()) != null) {
                // If it is the first line, do not add a newline character.
                if (isFirst) {
                    isFirst = false;
                } else {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (bufReader != null) {
                    bufReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        str = sb.toString();
        return str;
    }

    private String buildCommonPath(String name) {
        StringBuilder sb = new StringBuilder();
        sb.append(dirPath);
        sb.append(File.separator);
        sb.append("common");
        sb.append(File.separator);
        sb.append(name);
        sb.append(".json");
        return sb.toString();
    }

    private static boolean fileExists(String p) { return new File(p).exists(); }

    /**
     * Returns null when dirPath is empty, when type or fileKey is empty, or when the file is
     * missing or empty. Otherwise it returns a map, which is empty if the JSON cannot be parsed.
     * Example: type "Trojan" and fileKey "ABC" read <dir>/trojan/abc.json. Both fields must be
     * non-null, because they are lower-cased before the emptiness check.
     */
    public final Map loadLocalVirDes(VirusDescriptor virus) {
        HashMap hashMap = null;

        if (!TextUtils.isEmpty(dirPath)) {

            String props = virus.type.toLowerCase(Locale.US);
            String cName = virus.fileKey.toLowerCase(Locale.US);
            if (TextUtils.isEmpty(props) || TextUtils.isEmpty(cName)) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(dirPath);
            sb.append(File.separator);
            sb.append(props);
            sb.append(File.separator);
            sb.append(cName);
            sb.append(".json");
            String rFile = readFile((sb.toString()));
            if (TextUtils.isEmpty(rFile)) {
                return hashMap;
            }
            hashMap = new HashMap();
            try {
                JSONObject jSONObject = new JSONObject(rFile);
                // A missing language key throws inside the inner try, so the other languages are
                // still collected.
                for (String str3 : VirDesRepository.SUPPORTED_LANGUAGES) {
                    Object[] objArr = new Object[1];
                    String name2 = str3;

                    try {
                        objArr[0] = jSONObject.getString(name2);
                        String info = (String) objArr[0];
                        hashMap.put(name2, info);
                    } catch (JSONException e) {
                        Logger3.error("VirDesLoader", "getLocalVirDes", (Throwable) e);
                    }
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return hashMap;
    }

    /**
     * Picks one shared description file by category and returns its language map. It returns null
     * when virusName or dirPath is empty, or when the chosen file is missing or empty. Example:
     * "Adware.X" uses common/adware.json if that file exists; otherwise the payware test runs, and
     * after that ThreatClassifier decides: level 1 reads common/malicious.json and level 2 reads
     * common/risk.json.
     */
    public final Map loadCommonVirDes(String virusName) {

        if (TextUtils.isEmpty(virusName) || TextUtils.isEmpty(dirPath)) {
            return null;
        }

        String r = virusName.toLowerCase(Locale.US);
        String name = "";
        // A prefix match alone is not enough: the category file must also exist, otherwise the
        // next test is tried.
        if (!r.startsWith("adware".toLowerCase(Locale.US)) || !fileExists(buildCommonPath("adware"))) {
            if (!r.startsWith("payware".toLowerCase(Locale.US)) || !fileExists(buildCommonPath("payware"))) {
                int threatLevel = ThreatClassifier.getThreatLevel(r);
                switch (threatLevel) {
                    case 1:
                        r = "malicious";
                        break;
                    case 2:
                        r = "risk";
                        break;
                    // Any other level leaves an empty name, so the path becomes common/.json, and
                    // the result is null unless a file with that name exists.
                    default:
                        r = name;
                        break;
                }
            } else {
                r = "payware";
            }
        } else {
            r = "adware";
        }
        String rFile = readFile(buildCommonPath(r));
        if (TextUtils.isEmpty(rFile)) {
            return null;
        }
        HashMap hashMap = new HashMap();
        try {
            JSONObject jSONObject2 = new JSONObject(rFile);
            for (String str2 : VirDesRepository.SUPPORTED_LANGUAGES) {
                try {
                    String name2 = str2;
                    Object[] objArr = new Object[1];
                    objArr[0] = jSONObject2.getString(name2);
                    String str3 = (String) objArr[0];
                    hashMap.put(name2, str3);
                } catch (JSONException e) {
                    Logger3.error("VirDesLoader", "getLocalCommonVirDes", (Throwable) e);
                }
            }
        } catch (JSONException e2) {
            Logger3.error("VirDesLoader", "getLocalCommonVirDes", (Throwable) e2);
        }
        return hashMap;
    }


    /**
     * Never returns null: a null fetch, an IOException or an unparsable body leaves the map empty,
     * which VirDesTask treats as nothing to store. Example: the name "Trojan.Foo" requests
     * <downloadUrl>trojan.foo.json. virusName must be non-null.
     */
    public final Map loadWebVirDes(String virusName) {

        HashMap hashMap = new HashMap();
        try {
            // Lower-casing before URL encoding makes the remote file name independent of the
            // caller's case; URLEncoder turns spaces into "+".
            String query = URLEncoder.encode(virusName.toLowerCase(Locale.US), "utf-8");
            StringBuffer stringBuffer = new StringBuffer(owner.downloadUrl);
            stringBuffer.append(query);
            stringBuffer.append(".json");
            Object[] ool = new Object[]{stringBuffer.toString()};
            String get = PageFetcher.fetchText(stringBuffer.toString());

            if (get != null) {
                Object[] oolo = new Object[1];
                oolo[0] = get;

                JSONObject jSONObject = new JSONObject(get);
                for (String element : VirDesRepository.SUPPORTED_LANGUAGES) {
                    String opt = element;
                    String ty = null;
                    Object[] objArr = new Object[1];
                    try {
                        objArr[0] = jSONObject.getString(opt);
                        String info = (String) objArr[0];
                        ty = info;
                        hashMap.put(opt, ty);
                    } catch (JSONException one) {
                        Logger3.error("getWebVirDes", (Throwable) one);
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (JSONException jsexce){
            jsexce.printStackTrace();
        }
        return hashMap;
    }
}
